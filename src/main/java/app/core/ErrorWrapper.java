/*
 * Stands in place of a result when a step threw; callers test for it with instanceof.
 */
package app.core;

public final class ErrorWrapper {
    public final Throwable exception;

    public ErrorWrapper(Throwable exception) {
        this.exception = exception;
    }
}
