/*
 * Presents the groups of the wrapped match's matcher as an indexed collection of strings.
 * Non-String arguments are rejected before lookups reach MatchBase.
 */
package app.regex;

public final class MatchGroupCollection extends MatchBase {
    public final RegexMatch match;

    public MatchGroupCollection(RegexMatch match) {
        this.match = match;
    }

    @Override
    public final int getSize() {
        return this.match.matcher.groupCount() + 1;
    }

    @Override
    public final boolean contains(Object group) {
        if (!(group instanceof String))
            return false;
        return super.contains((String) group);
    }

    @Override
    public final Object get(int index) {
        // A group that did not take part in the match yields an empty string instead of null, so
        // callers never receive null elements.
        String group = this.match.matcher.group(index);
        return group == null ? "" : group;
    }

    @Override
    public final int indexOf(Object str) {
        if (!(str instanceof String))
            return -1;
        return super.indexOf((String) str);
    }

    @Override
    public final int lastIndexOf(Object str) {
        if (!(str instanceof String))
            return -1;
        return super.lastIndexOf((String) str);
    }
}
