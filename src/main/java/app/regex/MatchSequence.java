/*
 * Holds a fixed comma-separated host list, first and last bounds, and options. iterator() hands
 * the whole object to a new MatchIterator on each call.
 */
package app.regex;

import java.util.Iterator;

public final class MatchSequence {
    public final CharSequence hostList;
    public final int first;
    public final int last;
    public final RenderedLambda options;

    public MatchSequence(int first, int last, RenderedLambda options) {
        this.hostList = "ledger.example,ledger.203-0-113-10.example";
        this.first = first;
        this.last = last;
        this.options = options;
    }

    public final Iterator iterator() {
        return new MatchIterator(this);
    }
}
