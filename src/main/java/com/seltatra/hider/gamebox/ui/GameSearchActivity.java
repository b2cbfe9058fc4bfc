/*
 * Searches games by text and shows the results as a paged grid, offering past queries as
 * suggestions. The search bar asks searchHistory for suggestions while typing and on focus.
 * Submitting a query or picking a suggestion stores it in searchQuery, records it in the history
 * and refreshes the GameGridAdapter, whose page loader is search. search sends searchQuery with
 * the requested offset and reports the games or an error through LoadCallback. The history is read
 * from SearchHistoryPersister in onCreate and written back in onDestroy.
 */
package com.seltatra.hider.gamebox.ui;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.util.Log;

import com.android.launcher3.R;
import com.android.launcher3.extension.ExtensionFactory;
import com.arlib.floatingsearchview.FloatingSearchView;
import com.arlib.floatingsearchview.suggestions.model.SearchSuggestion;
import com.seltatra.commons.download.DensityUtils;
import com.seltatra.commons.download.LogTagUtils;
import com.seltatra.commons.ui.ActivityDelegate;
import com.seltatra.hider.gamebox.PortalTracker;
import com.seltatra.hider.gamebox.api.GameBoxApiClient;
import com.seltatra.hider.gamebox.api.RequestDefaults;
import com.seltatra.hider.gamebox.api.model.BaseResponse;
import com.seltatra.hider.gamebox.api.model.Game;
import com.seltatra.hider.gamebox.api.model.SearchGameRequest;
import com.seltatra.hider.gamebox.api.model.SearchGameResponse;

import java.util.Arrays;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class GameSearchActivity extends AppCompatActivity {

  private static final int PAGE_SIZE = 10;
  private static final String TAG = LogTagUtils.getTag(GameSearchActivity.class.getSimpleName());
  private GameGridAdapter gameAdapter;
  private ActivityDelegate activityDelegate;

  private SearchHistory searchHistory;
  private String searchQuery;

  /**
   * The delegate is obtained in the constructor, so it exists before onCreate, onResume and
   * onPause use it.
   */
  public GameSearchActivity() {
    activityDelegate = ExtensionFactory.getActivityDelegate();
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.hider_activity_game_search);
    activityDelegate.onCreate(this);
    // The history is loaded before the adapter and the listeners that read it are set up.
    searchHistory = SearchHistoryPersister.getInstance().read(this);
    gameAdapter = new GameGridAdapter(this, this::search, this::openGame);
    RecyclerView recyclerView = gameAdapter.getRecyclerView();
    // Turning off clip-to-padding, with 70dp of top padding, lets the grid scroll under the
    // floating search bar while the first row starts below it.
    recyclerView.setClipToPadding(false);
    int topPadding = DensityUtils.dpToPx(this, 70);
    recyclerView.setPadding(recyclerView.getPaddingLeft(), topPadding,
        recyclerView.getPaddingRight(),
        recyclerView.getPaddingBottom());

    final FloatingSearchView searchView = (FloatingSearchView) findViewById(
        R.id.floating_search_view);

    searchView.setOnQueryChangeListener(new FloatingSearchView.OnQueryChangeListener() {
      @Override
      public void onSearchTextChanged(String oldQuery, String newQuery) {
        // Each edit replaces the suggestion list with the history matches for the new text.
        SearchSuggestion[] suggestions = searchHistory.search(newQuery);
        searchView.swapSuggestions(Arrays.asList(suggestions));
      }
    });

    searchView.setOnSearchListener(new FloatingSearchView.OnSearchListener() {
      @Override
      public void onSuggestionClicked(SearchSuggestion searchSuggestion) {
        // A chosen suggestion is searched, shown as the bar title, and the bar's focus is cleared.
        applyQuery(searchSuggestion.getBody());
        searchView.setSearchBarTitle(searchSuggestion.getBody());
        searchView.setSearchFocused(false);
      }

      @Override
      public void onSearchAction(String query) {
        applyQuery(query);
      }

      // searchQuery must be set before refresh, because search reads the field when the adapter
      // asks for a page. The query is recorded in the history after the refresh starts.
      private void applyQuery(String query) {
        searchQuery = query;
        gameAdapter.refresh();

        searchHistory.recordQuery(query);
      }
    });

    searchView.setOnHomeActionClickListener(new FloatingSearchView.OnHomeActionClickListener() {
      @Override
      public void onHomeClicked() {
        finish();
      }
    });

    searchView.setSearchFocused(true);

    searchView.setOnFocusChangeListener(new FloatingSearchView.OnFocusChangeListener() {
      @Override
      public void onFocus() {
        List<SearchSuggestion> suggestionList;
        // A non-empty bar shows only matching history items, as onSearchTextChanged does; an empty
        // bar shows the whole history in sorted order.
        String query = searchView.getQuery();
        if (query != null && !query.isEmpty()) {
          SearchSuggestion[] suggestions = searchHistory.search(query);
          suggestionList = Arrays.asList(suggestions);
        } else {
          suggestionList = Arrays.asList(searchHistory.getSortedItems());
        }
        searchView.swapSuggestions(suggestionList);
      }

      @Override
      public void onFocusCleared() {

      }
    });

  }

  private void search(int start, final GameGridAdapter.LoadCallback loadCallback) {
    Log.d(TAG, "Search: " + start);

    // Only the first page, at offset 0, is tracked as a new search; later pages continue the same
    // query.
    if (start == 0) {
      PortalTracker.onSearch(this, searchQuery);
    }

    SearchGameRequest gameRequest = new SearchGameRequest();
    RequestDefaults.fillCommonFields(gameRequest);
    gameRequest.setSearchStr(searchQuery);
    gameRequest.setNum(PAGE_SIZE);
    gameRequest.setStart(start);

    Call<SearchGameResponse> searchCall = GameBoxApiClient.getService().searchGame(gameRequest);
    searchCall.enqueue(new Callback<SearchGameResponse>() {
      @Override
      public void onResponse(Call<SearchGameResponse> call, Response<SearchGameResponse> response) {
        SearchGameResponse gameResponse = response.body();
        BaseResponse.ResponseStatus status = gameResponse.getStatus();
        if (BaseResponse.SUCCESS.equalsCode(status)) {
          Log.d(TAG, "loadmore success");
          List<Game> games = gameResponse.getGames();
          // Unlike the list screen, the end of the results comes from the response's isLastPage
          // flag, not from an empty page, and the last page's games are still delivered.
          if (gameResponse.isLastPage()) {
            gameAdapter.setNoMoreData();
          }
          loadCallback.onLoaded(games, start);
        } else {
          String errorMsg = "response status not success: " + status.getCode();
          Log.e(TAG, errorMsg);
          loadCallback.onLoadFailed(errorMsg, start);
        }
      }

      @Override
      public void onFailure(Call<SearchGameResponse> call, Throwable t) {
        Log.e(TAG, "request error:", t);
        loadCallback.onLoadFailed("request error", start);
      }
    });
  }


  /**
   * Only records the click with the game's package name.
   */
  private void openGame(Game game) {
    PortalTracker.onSearchGameClick(this, game.getPkg());
  }

  @Override
  protected void onResume() {
    super.onResume();
    activityDelegate.onResume(this);
  }

  @Override
  protected void onPause() {
    super.onPause();
    activityDelegate.onPause(this);
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();

    // The history is saved with the application context when the activity is destroyed, so queries
    // recorded in this session are kept.
    SearchHistoryPersister.getInstance().save(getApplicationContext(), searchHistory);
  }

  @Override
  public void onBackPressed() {
    // Back finishes the activity directly instead of calling the superclass.
    Log.d(TAG, "onBackPressed");
    finish();
  }

}
