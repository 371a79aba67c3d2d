/*
 * Throwable.addSuppressed looked up by reflection, or null where the runtime lacks it.
 */
package app.reflect;

import java.lang.reflect.Method;

public final class ReflectMethods {
    public static final Method addSuppressed = find();

    private ReflectMethods() {
    }

    private static Method find() {
        try {
            return Throwable.class.getMethod("addSuppressed", Throwable.class);
        } catch (NoSuchMethodException e) {
            return null;
        }
    }
}
