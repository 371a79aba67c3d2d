package tech.tellaren.halkhata;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.NoSuchElementException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;

import app.range.Progression;
import app.regex.MatchGroupCollection;
import app.regex.MatchSequence;
import app.regex.ReferenceRegex;
import app.regex.RegexMatch;
import app.regex.RenderedLambda;
import app.regex.StringSearch;
import app.sequence.SequenceIterable;

public class HelpersTest {
    private static List<Object> pieces(int first, int last, boolean ignoreCase, String... delimiters) {
        return items(new SequenceIterable(new MatchSequence(first, last, new RenderedLambda(Arrays.asList(delimiters), ignoreCase))));
    }

    private static List<Object> items(Iterable<?> iterable) {
        List<Object> out = new ArrayList<>();
        iterable.forEach(out::add);
        return out;
    }

    @Test
    public void matchIteratorSplitsTheHostList() {
        assertEquals(Arrays.asList("ledger.example", "ledger.203-0-113-10.example"), pieces(0, 0, false, ","));
        assertEquals(Arrays.asList("ledger.example,ledger.203-0-113-10.example"), pieces(0, 1, false, ","));
        assertEquals(Arrays.asList("example", "ledger.203-0-113-10.example"), pieces(7, 0, false, ","));
        assertEquals(Arrays.asList("ledger", "example", "ledger", "203-0-113-10", "example"), pieces(0, 0, false, ",", "."));
        assertEquals(Arrays.asList("ledger.", ",ledger.203-0-113-10.", ""), pieces(0, 0, true, "EXAMPLE"));
        assertEquals(Arrays.asList("ledger.example,ledger.203-0-113-10.example"), pieces(0, 0, false, "EXAMPLE"));
    }

    @Test
    public void progressionStopsAtTheLastValueReached() {
        Progression up = new Progression(0, 10, 3);
        assertEquals(9, up.last);
        assertEquals(Arrays.asList(0, 3, 6, 9), items(up));
        Progression down = new Progression(10, 0, -3);
        assertEquals(1, down.last);
        assertEquals(Arrays.asList(10, 7, 4, 1), items(down));
        assertEquals(Arrays.asList(), items(new Progression(5, 0, 1)));
        Iterator<Integer> single = new Progression(4, 4, 1).iterator();
        assertEquals(Integer.valueOf(4), single.next());
        assertFalse(single.hasNext());
        assertThrows(NoSuchElementException.class, single::next);
    }

    @Test
    public void indexOfSearchesFromTheStart() {
        assertEquals(0, StringSearch.indexOf("Ledger-App ok", "ledger-app", 0, true));
        assertEquals(-1, StringSearch.indexOf("Ledger-App ok", "ledger-app", 0, false));
        assertEquals(4, StringSearch.indexOf("A,b,A", "a", 1, true));
        assertEquals(4, StringSearch.indexOf("a,b,a", "a", 1, false));
        assertEquals(0, StringSearch.indexOf("a,b", "A", -3, true));
        assertEquals(-1, StringSearch.indexOf("a,b", "c", 0, true));
        assertEquals(-1, StringSearch.indexOf("a,b", "a", 9, true));
    }

    @Test
    public void matchGroupsGiveEmptyForMissingGroupsAndRejectNonStrings() {
        Matcher matcher = Pattern.compile("(a)|(b)").matcher("b");
        assertTrue(matcher.find());
        MatchGroupCollection groups = new MatchGroupCollection(new RegexMatch(matcher, "b"));
        assertEquals(Arrays.asList("b", "", "b"), new ArrayList<Object>(groups));
        assertTrue(groups.contains("b"));
        assertEquals(1, groups.indexOf(""));
        assertEquals(2, groups.lastIndexOf("b"));
        assertFalse(groups.contains(1));
        assertEquals(-1, groups.indexOf(1));
        assertEquals(-1, groups.lastIndexOf(null));
    }

    @Test
    public void rendersAsTheirComments() {
        assertEquals("\"ref\"\\s*:\\s*\"([0-9]{4,12})\"", new ReferenceRegex().toString());
        assertEquals("interface java.io.Serializable", new RenderedLambda(Arrays.asList(), false).toString());
    }
}
