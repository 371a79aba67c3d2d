/*
 * A deferred call whose result is an Object. As a Function0 it also goes wherever Kotlin takes a
 * block: invoke runs call.
 */
package app.func;

import kotlin.jvm.functions.Function0;

public interface Task extends Function0 {
    Object call();

    @Override
    default Object invoke() {
        return call();
    }
}
