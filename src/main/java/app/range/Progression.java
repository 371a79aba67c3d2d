/*
 * The integers from first toward end in steps of step (negative to count down). last is the last
 * value actually reached: 0..10 by 3 ends at 9, and a range that runs the wrong way is empty.
 */
package app.range;

import java.util.Iterator;

public final class Progression implements Iterable<Integer> {
    public final int first;
    public final int end;
    public final int step;
    public final int last;

    public Progression(int first, int end, int step) {
        this.first = first;
        this.end = end;
        this.step = step;
        if (step > 0) {
            this.last = first >= end ? end : end - differenceModulo(end, first, step);
        } else {
            this.last = first <= end ? end : end + differenceModulo(first, end, -step);
        }
    }

    private static int differenceModulo(int a, int b, int c) {
        return Math.floorMod(Math.floorMod(a, c) - Math.floorMod(b, c), c);
    }

    @Override
    public final Iterator<Integer> iterator() {
        return new ProgressionIterator(first, last, step);
    }
}
