/*
 * A past search query with the time it was last run, used as a search-bar suggestion whose shown
 * text is the query, and stored as JSON under short keys.
 */
package com.seltatra.hider.gamebox.ui;

import android.os.Parcel;

import com.arlib.floatingsearchview.suggestions.model.SearchSuggestion;

import org.json.JSONException;
import org.json.JSONObject;

public class SearchHistoryItem implements SearchSuggestion {

  private long lastQueryTime;
  private String query;

  public SearchHistoryItem(long lastQueryTime, String query) {
    this.lastQueryTime = lastQueryTime;
    this.query = query;
  }

  public long getLastQueryTime() {
    return lastQueryTime;
  }

  public String getQuery() {
    return query;
  }

  /**
   * Only the time can change after construction; the query text stays fixed.
   */
  public void setLastQueryTime(long lastQueryTime) {
    this.lastQueryTime = lastQueryTime;
  }

  /**
   * toJson and fromJson use the same keys, lqt for the time and q for the query. fromJson throws
   * JSONException if either key is missing or has the wrong type.
   */
  public static JSONObject toJson(SearchHistoryItem item) throws JSONException {
    JSONObject object = new JSONObject();
    object.put("lqt", item.lastQueryTime);
    object.put("q", item.query);
    return object;
  }

  public static SearchHistoryItem fromJson(JSONObject object) throws JSONException {
    long lastQueryTime = object.getLong("lqt");
    String query = object.getString("q");
    return new SearchHistoryItem(lastQueryTime, query);
  }

  @Override
  public String getBody() {
    return query;
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {

  }


}
