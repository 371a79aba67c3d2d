/*
 * One successful find of a Matcher over its input, with the group collection built on first use.
 */
package app.regex;

import java.util.regex.Matcher;

public final class RegexMatch {
    public final Matcher matcher;
    public final CharSequence input;
    public MatchGroupCollection groups;

    public RegexMatch(Matcher matcher, CharSequence input) {
        this.matcher = matcher;
        this.input = input;
    }
}
