/*
 * Null, equality and initialisation checks that the bridge and helper classes run on their
 * arguments and results. Each failed check throws at once; sanitizeStackTrace drops this class's
 * own frames so a trace starts at the caller.
 */
package app.runtime;

import java.util.Arrays;
import java.util.Objects;

import kotlin.UninitializedPropertyAccessException;

public final class Checks {
    private Checks() {
    }

    public static void checkParameterNotNull(Object value, String name) {
        if (value == null) {
            throw sanitizeStackTrace(new NullPointerException("Parameter specified as non-null is null: " + name));
        }
    }

    public static void checkExpressionNotNull(Object value, String expression) {
        if (value == null) {
            throw sanitizeStackTrace(new NullPointerException(expression + " must not be null"));
        }
    }

    public static void throwUninitialized(String property) {
        throw sanitizeStackTrace(new UninitializedPropertyAccessException("lateinit property " + property + " has not been initialized"));
    }

    public static boolean areEqual(Object first, Object second) {
        return Objects.equals(first, second);
    }

    public static <T extends Throwable> T sanitizeStackTrace(T throwable) {
        StackTraceElement[] trace = throwable.getStackTrace();
        int start = 0;
        for (int i = 0; i < trace.length; i++) {
            if (Checks.class.getName().equals(trace[i].getClassName())) {
                start = i + 1;
            }
        }
        throwable.setStackTrace(Arrays.copyOfRange(trace, start, trace.length));
        return throwable;
    }
}
