/*
 * Adapts a MatchSequence to Iterable; every iterator() call goes to the sequence, which builds a
 * new MatchIterator over itself.
 */
package app.sequence;

import java.util.Iterator;

import app.regex.MatchSequence;

public final class SequenceIterable implements Iterable {
    public final MatchSequence sequence;

    public SequenceIterable(MatchSequence sequence) {
        this.sequence = sequence;
    }

    @Override
    public final Iterator iterator() {
        return this.sequence.iterator();
    }
}
