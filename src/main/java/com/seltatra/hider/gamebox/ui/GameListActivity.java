/*
 * Shows one server-defined game list as a paged grid. onCreate reads the GameListParam that start
 * put into the intent, titles the screen with its name, and builds a GameGridAdapter with loadMore
 * as its page loader and openGame as its click handler. loadMore asynchronously requests PAGE_SIZE
 * games from an offset. It reports the games, or an error message, through the adapter's
 * LoadCallback with the same offset. Resume and pause are forwarded to the ActivityDelegate
 * obtained from ExtensionFactory.
 */
package com.seltatra.hider.gamebox.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;

import com.android.launcher3.R;
import com.android.launcher3.extension.ExtensionFactory;
import com.seltatra.commons.download.DensityUtils;
import com.seltatra.commons.download.LogTagUtils;
import com.seltatra.commons.ui.ActivityDelegate;
import com.seltatra.hider.gamebox.PortalTracker;
import com.seltatra.hider.gamebox.api.GameBoxApiClient;
import com.seltatra.hider.gamebox.api.RequestDefaults;
import com.seltatra.hider.gamebox.api.model.BaseResponse;
import com.seltatra.hider.gamebox.api.model.Game;
import com.seltatra.hider.gamebox.api.model.GameListRequest;
import com.seltatra.hider.gamebox.api.model.GameListResponse;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class GameListActivity extends AppCompatActivity {

  private static final String TAG = LogTagUtils.getTag(GameListActivity.class.getSimpleName());


  /**
   * Number of games asked for in each loadMore request.
   */
  private static final int PAGE_SIZE = 10;

  /**
   * Key under which start stores the Serializable GameListParam that onCreate reads back.
   */
  public static final String GAME_LIST_EXTRA_KEY = "EXTRA_KEY_GAME_LIST";

  private GameListParam listParam;

  private GameGridAdapter gameAdapter;

  private ActivityDelegate activityDelegate;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.hider_activity_game_list);
    Toolbar toolbar = findViewById(R.id.toolbar);
    setSupportActionBar(toolbar);
    getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    // The delegate is created here, before onResume and onPause use it.
    activityDelegate = ExtensionFactory.getActivityDelegate();
    activityDelegate.onCreate(this);

    // The activity must be launched with this extra, as start does; the title, the tracking and
    // every request's list id come from it.
    listParam = (GameListParam) getIntent().getSerializableExtra(GAME_LIST_EXTRA_KEY);

    setTitle(listParam.getListName());

    PortalTracker.onListShow(this, listParam.getListName());

    gameAdapter = new GameGridAdapter(this, this::loadMore, this::openGame);

    // 8dp converted to pixels for the screen density replaces only the top padding; the other
    // sides keep their values.
    int topPadding = DensityUtils.dpToPx(this, 8);
    RecyclerView recyclerView = gameAdapter.getRecyclerView();
    recyclerView.setPadding(recyclerView.getPaddingLeft(), topPadding,
        recyclerView.getPaddingRight(),
        recyclerView.getPaddingBottom());

    // refresh hands control to the adapter, which was given loadMore as its page loader.
    gameAdapter.refresh();
  }

  /**
   * start is an offset into the list: with PAGE_SIZE 10, start 20 asks for the games from position
   * 20 up to 29. The same start is passed back unchanged on success, on a bad status and on a
   * network failure.
   */
  private void loadMore(int start, GameGridAdapter.LoadCallback loadCallback) {
    Log.d(TAG, "loadMore: " + start);
    GameListRequest request = new GameListRequest();
    RequestDefaults.fillCommonFields(request);
    request.setListId(listParam.getListId());
    request.setNum(PAGE_SIZE);
    request.setStart(start);

    Call<GameListResponse> gameListCall = GameBoxApiClient.getService().fetchGameList(request);

    gameListCall.enqueue(new Callback<GameListResponse>() {
      @Override
      public void onResponse(Call<GameListResponse> call, Response<GameListResponse> response) {
        GameListResponse gameListResponse = response.body();
        BaseResponse.ResponseStatus status = gameListResponse.getStatus();
        if (BaseResponse.SUCCESS.equalsCode(status)) {
          Log.d(TAG, "loadmore success");
          List<Game> gameList = gameListResponse.getGameList();
          // An empty page marks the end of the list, but it is still passed to onLoaded so the
          // adapter finishes the load.
          if (gameList.size() == 0) {
            gameAdapter.setNoMoreData();
          }
          loadCallback.onLoaded(gameList, start);
        } else {
          String errorMsg = "response status not success: " + status.getCode();
          Log.e(TAG, errorMsg);
          loadCallback.onLoadFailed(errorMsg, start);
        }
      }

      @Override
      public void onFailure(Call<GameListResponse> call, Throwable throwable) {
        Log.e(TAG, "request error:", throwable);
        loadCallback.onLoadFailed("request error", start);
      }
    });
  }


  /**
   * Selecting a game only records the click with its package name.
   */
  private void openGame(Game game) {
    PortalTracker.onListGameClick(this, game.getPkg());
  }


  public void onRetryClick(View view) {
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    // Up finishes the activity. Every item returns true as handled.
    if (item.getItemId() == android.R.id.home) {
      finish();
    }
    return true;
  }

  public static void start(Context context, GameListParam param) {
    Intent intent = new Intent(context, GameListActivity.class);
    intent.putExtra(GAME_LIST_EXTRA_KEY, param);
    context.startActivity(intent);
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
  }


}
