/*
 * Walks a Progression from its first value to its last; hasMore tells whether a value is left.
 */
package app.range;

import java.util.Iterator;
import java.util.NoSuchElementException;

public final class ProgressionIterator implements Iterator<Integer> {
    public final int step;
    public final int last;
    public boolean hasMore;
    private int next;

    public ProgressionIterator(int first, int last, int step) {
        this.step = step;
        this.last = last;
        this.hasMore = step > 0 ? first <= last : first >= last;
        this.next = first;
    }

    @Override
    public final boolean hasNext() {
        return hasMore;
    }

    @Override
    public final Integer next() {
        int value = next;
        if (value == last) {
            if (!hasMore) {
                throw new NoSuchElementException();
            }
            hasMore = false;
        } else {
            next += step;
        }
        return value;
    }
}
