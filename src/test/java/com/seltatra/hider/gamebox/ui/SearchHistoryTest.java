/*
 * Checks SearchHistory through loadFromJson, recordQuery, getSortedItems, search and toJson. Each
 * test builds its history from JSON objects that carry a time "lqt" and a query "q", so times can
 * be set exactly. The helpers flatten item arrays into query lists or "query@time" strings for
 * comparison.
 */
package com.seltatra.hider.gamebox.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import org.json.JSONException;
import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

/**
 * SearchHistory's rules: at most 20 queries with the least recent dropped, oldest-first sorting,
 * case-insensitive matching, and its JSON form.
 */
public class SearchHistoryTest {

    @Test
    public void recordingKeepsTwentyDroppingLeastRecent() throws Exception {
        // Builds q1 to q20 with times 1 to 20, so q1 is the least recent and q2 the next.
        StringBuilder json = new StringBuilder("[");
        for (int i = 1; i <= 20; i++) {
            json.append(i > 1 ? "," : "").append("{\"lqt\":").append(i).append(",\"q\":\"q").append(i).append("\"}");
        }
        SearchHistory history = new SearchHistory();
        history.loadFromJson(json.append("]").toString());

        // Recording q1 moves it to the current time rather than adding a copy. Recording "new"
        // then makes 21 entries, so q2, now the oldest, is dropped and q3 to q20 remain first.
        history.recordQuery("q1");
        history.recordQuery("new");

        List<String> expected = new ArrayList<>();
        for (int i = 3; i <= 20; i++) {
            expected.add("q" + i);
        }
        List<String> sorted = queries(history.getSortedItems());
        assertEquals(expected, sorted.subList(0, 18));
        // Both recorded now: possibly in the same millisecond, so their order is open.
        assertEquals(new HashSet<>(Arrays.asList("q1", "new")), new HashSet<>(sorted.subList(18, 20)));
    }

    @Test
    public void searchMatchesSubstringIgnoringCaseOldestFirst() throws Exception {
        SearchHistory history = new SearchHistory();
        history.loadFromJson("[{\"lqt\":30,\"q\":\"Sky Racer\"},{\"lqt\":10,\"q\":\"sky\"},"
                + "{\"lqt\":20,\"q\":\"Chess\"}]");

        // "SK" matches "sky" and "Sky Racer" ignoring case, and they are returned by time: 10
        // before 30.
        assertEquals("[sky, Sky Racer]", queries(history.search("SK")).toString());
        // An empty query matches every entry, ordered by time 10, 20, 30.
        assertEquals("[sky, Chess, Sky Racer]", queries(history.search("")).toString());
    }

    @Test
    public void jsonRoundTripKeepsQueriesAndTimes() throws Exception {
        SearchHistory history = new SearchHistory();
        history.loadFromJson("[{\"lqt\":7,\"q\":\"b\"},{\"lqt\":5,\"q\":\"a\"}]");
        // "c" gets the current time, so the round trip must keep a real timestamp and not only the
        // small preset ones.
        history.recordQuery("c");

        SearchHistory read = new SearchHistory();
        read.loadFromJson(history.toJson());

        assertEquals(describe(history.getSortedItems()), describe(read.getSortedItems()));
    }

    @Test
    public void malformedJsonLeavesHistoryAndOddEntriesAreSkipped() throws Exception {
        SearchHistory history = new SearchHistory();
        // The number, the string and the null are skipped; only the object becomes an item.
        history.loadFromJson("[1, \"x\", null, {\"lqt\":5,\"q\":\"a\"}]");
        assertEquals("[a@5]", describe(history.getSortedItems()).toString());

        try {
            // Truncated JSON throws, and the earlier content survives, so a failed load does not
            // clear the history.
            history.loadFromJson("[{\"lqt\":5,");
            fail("malformed JSON accepted");
        } catch (JSONException expected) {
            assertEquals("[a@5]", describe(history.getSortedItems()).toString());
        }
    }

    private static List<String> queries(SearchHistoryItem[] items) {
        List<String> out = new ArrayList<>();
        for (SearchHistoryItem item : items) {
            out.add(item.getQuery());
        }
        return out;
    }

    private static List<String> describe(SearchHistoryItem[] items) {
        List<String> out = new ArrayList<>();
        for (SearchHistoryItem item : items) {
            out.add(item.getQuery() + "@" + item.getLastQueryTime());
        }
        return out;
    }
}
