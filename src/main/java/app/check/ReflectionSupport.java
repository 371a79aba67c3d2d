/*
 * The shared reflection helper that RenderedLambda touches before it renders itself.
 */
package app.check;

public final class ReflectionSupport {
    public static final ReflectionSupport instance = new ReflectionSupport();

    private ReflectionSupport() {
    }
}
