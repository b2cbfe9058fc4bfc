/*
 * Reads and writes a SearchHistory as a JSON string under one key of a named preference store.
 * Callers use the single shared CachedPersister wrapper returned by getInstance. read builds a
 * fresh history from the stored string, and write serialises the given history back to the store.
 */
package com.seltatra.hider.gamebox.ui;

import android.content.Context;
import android.util.Log;

import com.seltatra.commons.download.CachedPersister;
import com.seltatra.commons.download.LogTagUtils;
import com.seltatra.commons.download.Persister;
import com.seltatra.commons.download.PreferenceStore;
import com.seltatra.commons.download.PreferenceValue;

import org.json.JSONException;

public class SearchHistoryPersister implements Persister<SearchHistory, Context> {

  private static final String TAG = LogTagUtils.getTag(SearchHistoryPersister.class.getSimpleName());

  private static final String PREF_FILE_NAME = "gamebox_search_history";
  private static final String PREF_KEY = "search_history";
  private static final int MAX_SIZE = 20;

  private PreferenceValue<String> storage;

  /**
   * Built lazily under the class lock on the first getInstance call; every later call returns the
   * same wrapper.
   */
  private static CachedPersister<SearchHistory, Context> instance = null;

  public static CachedPersister<SearchHistory, Context> getInstance() {
    if (instance == null) {
      synchronized (SearchHistoryPersister.class) {
        if (instance == null) {
          instance = new CachedPersister<>(new SearchHistoryPersister());
        }
      }
    }
    return instance;

  }

  private SearchHistoryPersister() {
    storage = PreferenceValue.create(PreferenceStore.get(PREF_FILE_NAME), PREF_KEY, "", String.class);
  }

  private SearchHistory load(Context context) {
    SearchHistory history = new SearchHistory();
    try {
      // A parse failure is logged and the still-empty new history is returned instead of the
      // exception.
      history.loadFromJson(storage.read(context));
    } catch (JSONException e) {
      Log.e(TAG, "load search history failed", e);
    }
    return history;
  }

  private void save(Context context, SearchHistory history) {
    String json;
    try {
      json = history.toJson();
    } catch (JSONException e) {
      Log.e(TAG, "save search history failed", e);
      // When serialising fails, the stored value is overwritten with an empty string rather than
      // keeping the previous history.
      json = "";
    }
    storage.write(context, json);

  }

  @Override
  public void write(Context context, SearchHistory history) {
    save(context, history);
  }

  @Override
  public SearchHistory read(Context context) {
    return load(context);
  }
}
