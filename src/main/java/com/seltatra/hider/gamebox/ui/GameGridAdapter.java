/*
 * The constructor attaches the adapter to the activity's RecyclerView, with a span lookup that
 * gives the footer a whole row. loadNext records the requested start in loadingStart. The shared
 * callback accepts only the answer whose start matches that value, and then appends the games or
 * marks the page as failed. Binding the loading footer posts the next request, so pages follow the
 * scrolling.
 */
package com.seltatra.hider.gamebox.ui;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.launcher3.R;
import com.bumptech.glide.Glide;
import com.seltatra.hider.gamebox.api.model.Game;
import com.seltatra.hider.modules.config.GameConfigRecorder;

import java.util.ArrayList;
import java.util.List;

/**
 * Pages games into the activity's RecyclerView (rv_game_grid) as a 4-column grid. Each page is
 * asked from the loader by its start offset. A footer row below the games shows loading, a failed
 * page (a tap retries it) or the end of the list; when the footer shows, the next page is loaded.
 */
public class GameGridAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * The start passed back must equal the start given, or the callback drops the answer as stale.
     */
    public interface Loader {
        /**
         * Loads the page that begins at start and reports it to the callback with that start.
         */
        void load(int start, LoadCallback callback);
    }

    public interface OnGameClickListener {
        void onGameClick(Game game);
    }

    /**
     * Both methods change adapter state and notify the RecyclerView, so they are meant to be
     * called on the main thread.
     */
    public interface LoadCallback {
        void onLoaded(List<Game> games, int start);

        void onLoadFailed(String msg, int start);
    }

    private static final int COLUMNS = 4;
    private static final int TYPE_GAME = 0;
    private static final int TYPE_FOOTER = 1;

    private final Activity activity;
    private final Loader loader;
    private final OnGameClickListener onGameClick;
    private final RecyclerView recyclerView;
    private final List<Game> games = new ArrayList<>();
    /**
     * False until the first refresh(): no footer shows and nothing is loaded before it.
     */
    private boolean started;
    /**
     * Set when a page fails; it blocks loading until retry() clears it or refresh() resets it.
     */
    private boolean failed;
    private boolean noMoreData;
    /**
     * Start of the page being loaded, -1 when none; answers for any other start are stale.
     */
    private int loadingStart = -1;

    private final LoadCallback callback = new LoadCallback() {
        @Override
        public void onLoaded(List<Game> page, int start) {
            // Stale answers are dropped. For example, after refresh restarts at 0, a late answer
            // for start 40 no longer matches.
            if (start != loadingStart) {
                return;
            }
            loadingStart = -1;
            // Appending keeps games.size() equal to the next start: pages of 20, 20 and 12 make
            // the next start 52. An empty page leaves the count unchanged, so the footer asks for
            // the same start again unless setNoMoreData was called.
            games.addAll(page);
            notifyDataSetChanged();
        }

        @Override
        public void onLoadFailed(String msg, int start) {
            if (start != loadingStart) {
                return;
            }
            loadingStart = -1;
            failed = true;
            // Only the footer, at position games.size(), needs to be rebound to show the failure
            // text.
            notifyItemChanged(games.size());
        }
    };

    public GameGridAdapter(Activity activity, Loader loader, OnGameClickListener onGameClick) {
        this.activity = activity;
        this.loader = loader;
        this.onGameClick = onGameClick;
        // The activity's layout must already contain rv_game_grid, so build the adapter after
        // setContentView.
        recyclerView = activity.findViewById(R.id.rv_game_grid);
        GridLayoutManager layoutManager = new GridLayoutManager(activity, COLUMNS);
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                return getItemViewType(position) == TYPE_FOOTER ? COLUMNS : 1;
            }
        });
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(this);
    }

    public RecyclerView getRecyclerView() {
        return recyclerView;
    }

    /**
     * Drops the shown games and loads again from start 0.
     */
    public void refresh() {
        started = true;
        games.clear();
        failed = false;
        noMoreData = false;
        // Clearing loadingStart abandons any page in flight, because its answer can no longer
        // match, and lets loadNext start at 0 right away.
        loadingStart = -1;
        notifyDataSetChanged();
        loadNext();
    }

    /**
     * No further page is asked for; the footer shows the end of the list.
     */
    public void setNoMoreData() {
        // The adapter is not notified, so the footer text changes only the next time it is bound.
        noMoreData = true;
    }

    private void loadNext() {
        // At most one page is in flight at a time; a failure or the end of the list also stops
        // requests.
        if (loadingStart >= 0 || failed || noMoreData) {
            return;
        }
        loadingStart = games.size();
        loader.load(loadingStart, callback);
    }

    private void retry() {
        if (failed) {
            // failed must be cleared before loadNext, or loadNext returns at once; the footer is
            // then rebound to show the loading text.
            failed = false;
            loadNext();
            notifyItemChanged(games.size());
        }
    }

    @Override
    public int getItemCount() {
        // One extra row for the footer: 20 games give 21 items.
        return started ? games.size() + 1 : 0;
    }

    @Override
    public int getItemViewType(int position) {
        return position == games.size() ? TYPE_FOOTER : TYPE_GAME;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        int layout = viewType == TYPE_FOOTER ? R.layout.layout_item_game_footer : R.layout.layout_item_game;
        View view = LayoutInflater.from(activity).inflate(layout, parent, false);
        return new RecyclerView.ViewHolder(view) {
        };
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        View view = holder.itemView;
        if (getItemViewType(position) == TYPE_FOOTER) {
            // The footer layout's root must be a TextView for this cast.
            bindFooter((TextView) view);
            return;
        }
        Game game = games.get(position);
        // Glide loads the icon asynchronously and replaces any earlier request for this recycled
        // view.
        Glide.with(activity).load(game.getIconUrl()).into((ImageView) view.findViewById(R.id.iv_icon));
        ((TextView) view.findViewById(R.id.tv_title)).setText(game.getName());
        view.setOnClickListener(v -> openGame(game));
    }

    private void bindFooter(TextView footer) {
        // Set in every state, but retry() acts only while failed is true.
        footer.setOnClickListener(v -> retry());
        if (noMoreData) {
            footer.setText(R.string.gamebox_no_more_games);
        } else if (failed) {
            footer.setText(R.string.gamebox_load_failed);
        } else {
            footer.setText(R.string.gamebox_loading);
            // The end of the grid shows: the next page is asked for after this layout pass, unless
            // a page arrived meanwhile (the footer has moved down, maybe out of sight).
            int start = games.size();
            // Requesting from inside binding could notify the adapter while RecyclerView computes
            // its layout, which it rejects with an IllegalStateException.
            recyclerView.post(() -> {
                // For example, if the size grew from 20 to 40 before this ran, the request is
                // skipped; the moved footer's next bind asks for 40.
                if (start == games.size()) {
                    loadNext();
                }
            });
        }
    }

    /**
     * As the portal does: the click callback, the detail page, then the game is registered.
     */
    private void openGame(Game game) {
        onGameClick.onGameClick(game);
        // Every Game field is copied into the parameter that GameDetailActivity receives.
        GameDetailParam gameDetail = new GameDetailParam();
        gameDetail.setName(game.getName());
        gameDetail.setIconUrl(game.getIconUrl());
        gameDetail.setProducer(game.getProducer());
        gameDetail.setScore(game.getScore());
        gameDetail.setDesc(game.getDesc());
        gameDetail.setSize(game.getSize());
        gameDetail.setApkUrl(game.getApkUrl());
        gameDetail.setPkg(game.getPkg());
        gameDetail.setScreenshotUrls(game.getScreenshotUrls());
        GameDetailActivity.start(activity, gameDetail);
        GameConfigRecorder.addGameModule(activity, game);
    }
}
