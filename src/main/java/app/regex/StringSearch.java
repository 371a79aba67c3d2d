/*
 * Finds the first index of a search string in a text at or after a start index, optionally
 * ignoring case; -1 means no match.
 */
package app.regex;

import app.runtime.Checks;
import app.range.Progression;

public abstract class StringSearch extends StringSearchBase {
    public static final int indexOf(String text, String string, int startIndex, boolean ignoreCase) {
        Checks.checkParameterNotNull(string, "string");
        if (!ignoreCase) {
            // A case-sensitive search defers to String.indexOf, which treats a negative start as 0
            // and returns -1 when nothing matches.
            startIndex = text.indexOf(string, startIndex);
        } else {
            int length = text.length();
            startIndex = startIndex < 0 ? 0 : startIndex;
            int textLength;
            // Candidate positions run from the start, clamped to 0, up to last, which comes from
            // a Progression that ends at the text length.
            int last = new Progression(startIndex, length > (textLength = text.length()) ? textLength : length, 1).last;
            if (startIndex <= last) {
                while (true) {
                    int searchLength = string.length();
                    // Each position is tested with a case-insensitive regionMatches. Searching
                    // ledger-app in Ledger-App ok from 0 returns 0 on the first step.
                    if (!ignoreCase ? string.regionMatches(0, text, startIndex, searchLength)
                            : string.regionMatches(ignoreCase, 0, text, startIndex, searchLength)) {
                        return startIndex;
                    }
                    if (startIndex == last) {
                        break;
                    }
                    startIndex++;
                }
            }
            startIndex = -1;
        }
        return startIndex;
    }
}
