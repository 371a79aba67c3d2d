/*
 * Splits a MatchSequence's host list into pieces, starting at index first. A piece ends where the
 * nearest of the options' argument strings begins (case ignored when options.ignoreCase); with
 * last > 0, piece number last keeps all the rest of the text.
 */
package app.regex;

import java.util.Iterator;
import java.util.NoSuchElementException;

public final class MatchIterator implements Iterator<String> {
    public final MatchSequence sequence;
    private final String text;
    private int start;
    private int searchFrom;
    private int count;
    private boolean done;

    public MatchIterator(MatchSequence sequence) {
        this.sequence = sequence;
        this.text = sequence.hostList.toString();
        this.start = Math.min(Math.max(sequence.first, 0), text.length());
        this.searchFrom = start;
    }

    @Override
    public final boolean hasNext() {
        return !done;
    }

    @Override
    public final String next() {
        if (done) {
            throw new NoSuchElementException();
        }
        count++;
        int found = -1;
        int delimiterLength = 0;
        if ((sequence.last <= 0 || count < sequence.last) && searchFrom <= text.length()) {
            for (Object argument : sequence.options.arguments) {
                String delimiter = (String) argument;
                int index = StringSearch.indexOf(text, delimiter, searchFrom, sequence.options.ignoreCase);
                if (index >= 0 && (found < 0 || index < found)) {
                    found = index;
                    delimiterLength = delimiter.length();
                }
            }
        }
        if (found < 0) {
            done = true;
            return text.substring(start);
        }
        String piece = text.substring(start, found);
        start = found + delimiterLength;
        // An empty delimiter matches where it stands, so the search moves on by one.
        searchFrom = start + (delimiterLength == 0 ? 1 : 0);
        return piece;
    }
}
