/*
 * Carries an argument list and an ignoreCase flag, and renders itself as the name of its class's
 * first generic interface.
 */
package app.regex;

import java.io.Serializable;
import java.util.List;

import app.runtime.Checks;
import app.check.ReflectionSupport;

public final class RenderedLambda implements Serializable {
    public final List arguments;
    public final boolean ignoreCase;

    public RenderedLambda(List arguments, boolean ignoreCase) {
        this.arguments = arguments;
        this.ignoreCase = ignoreCase;
    }

    public final String toString() {
        ReflectionSupport.instance.getClass();
        String rendered = getClass().getGenericInterfaces()[0].toString();
        if (rendered.startsWith("kotlin.jvm.functions.")) {
            // 21 is the length of the kotlin.jvm.functions. prefix, so
            // kotlin.jvm.functions.Function1<...> becomes Function1<...>.
            rendered = rendered.substring(21);
        }
        Checks.checkExpressionNotNull(rendered, "renderLambdaToString(...)");
        return rendered;
    }
}
