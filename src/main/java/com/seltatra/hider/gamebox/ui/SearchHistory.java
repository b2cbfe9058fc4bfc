/*
 * Keeps recent search queries keyed by their exact text, each with its last query time, and caps
 * the set at twenty entries by evicting the oldest on each record. Reads return arrays sorted
 * oldest first by that time, holding either every entry or those whose text contains a filter,
 * ignoring case. loadFromJson replaces the whole set from a JSON array and toJson writes it back
 * in map iteration order.
 */
package com.seltatra.hider.gamebox.ui;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * store a set of search history items
 */
public final class SearchHistory {

  /**
   * Keys are the exact query strings, so queries that differ only in case are separate entries.
   */
  private Map<String, SearchHistoryItem> items = new ConcurrentHashMap<>();

  private static int compareByLastQueryTime(SearchHistoryItem lhs, SearchHistoryItem rhs) {
    return Long.compare(lhs.getLastQueryTime(), rhs.getLastQueryTime());
  }

  private Comparator<SearchHistoryItem> recencyComparator = SearchHistory::compareByLastQueryTime;

  private int maxSize = 20;

  public synchronized void recordQuery(String query) {

    SearchHistoryItem item = items.get(query);

    if (item == null) {
      item = new SearchHistoryItem(System.currentTimeMillis(), query);
      items.put(item.getQuery(), item);
    } else {
      item.setLastQueryTime(System.currentTimeMillis());
    }

    // For example, after a new query makes 21 entries, the one with the smallest last query time
    // is removed, leaving 20. A repeated query has just had its time refreshed, so it is not the
    // one removed.
    while (items.size() > maxSize) {
      SearchHistoryItem leastCurrent = Collections.min(items.values(), recencyComparator);
      if (leastCurrent != null) {
        items.remove(leastCurrent.getQuery());
      }
    }

  }

  public SearchHistoryItem[] getSortedItems() {
    SearchHistoryItem[] array = items.values().toArray(new SearchHistoryItem[0]);
    Arrays.sort(array, recencyComparator);
    return array;
  }

  public SearchHistoryItem[] search(String filterString) {
    // The filter is lower-cased once. A null filter throws, and an empty filter matches every
    // entry.
    String lowerFilterString = filterString.toLowerCase();
    List<SearchHistoryItem> matches = new ArrayList<>();
    for (SearchHistoryItem candidate : items.values()) {
      if (candidate.getQuery().toLowerCase().contains(lowerFilterString)) {
        matches.add(candidate);
      }
    }
    SearchHistoryItem[] array = matches.toArray(new SearchHistoryItem[0]);
    Arrays.sort(array, recencyComparator);
    return array;
  }

  public synchronized void loadFromJson(String json) throws JSONException {

    JSONArray arr = new JSONArray(json);

    // Clearing happens only after the array parses, so a malformed string leaves the current
    // entries as they were. Loading does not apply the twenty-entry cap; that happens on the next
    // recordQuery.
    items.clear();

    for (int i = 0; i < arr.length(); i++) {
      Object entry = arr.get(i);
      // Elements that are not JSON objects are skipped, and a later element with the same query
      // replaces an earlier one.
      if (entry instanceof JSONObject) {
        SearchHistoryItem item = SearchHistoryItem.fromJson((JSONObject) entry);
        items.put(item.getQuery(), item);
      }
    }

  }

  public synchronized String toJson() throws JSONException {
    JSONArray arr = new JSONArray();
    for (SearchHistoryItem item : items.values()) {
      arr.put(SearchHistoryItem.toJson(item));
    }
    return arr.toString();
  }


}
