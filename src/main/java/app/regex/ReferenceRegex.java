/*
 * Compiles a pattern that finds a JSON-style "ref" field whose quoted value is 4 to 12 digits.
 * toString returns that pattern's source.
 */
package app.regex;

import java.io.Serializable;
import java.util.regex.Pattern;

import app.runtime.Checks;

public final class ReferenceRegex implements Serializable {
    public final Pattern pattern;

    public ReferenceRegex() {
        // For "ref": "123456" group 1 captures 123456; "ref":"123" does not match because it has
        // fewer than four digits.
        Pattern compiled = Pattern.compile("\"ref\"\\s*:\\s*\"([0-9]{4,12})\"");
        Checks.checkExpressionNotNull(compiled, "compile(...)");
        this.pattern = compiled;
    }

    public final String toString() {
        String text = this.pattern.toString();
        Checks.checkExpressionNotNull(text, "toString(...)");
        return text;
    }
}
