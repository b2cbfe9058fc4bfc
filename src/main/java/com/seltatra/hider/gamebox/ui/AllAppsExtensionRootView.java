/*
 * A RelativeLayout that serves as the launcher's all-apps extension panel, showing a scrollable
 * game portal. init looks up the child views, wires the header buttons to tracking calls and
 * launcher navigation, and must run before showPortal or shouldContainerScroll, since both
 * dereference the views it stores. showPortal turns a PortalResponse into a vertical RecyclerView
 * driven by PortalAdapter: row 0 is a grid of list entries, and each later row is one game list
 * with its own four-column grid. Tapping an entry, a "show all" link or a game opens
 * GameListActivity or GameDetailActivity after a PortalTracker call.
 */
package com.seltatra.hider.gamebox.ui;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.launcher3.Launcher;
import com.android.launcher3.LauncherState;
import com.android.launcher3.R;
import com.android.launcher3.allapps.AllAppsExtensionViewController;
import com.bumptech.glide.Glide;
import com.seltatra.commons.download.LogTagUtils;
import com.seltatra.hider.gamebox.PortalTracker;
import com.seltatra.hider.gamebox.api.model.Carousel;
import com.seltatra.hider.gamebox.api.model.Game;
import com.seltatra.hider.gamebox.api.model.GameList;
import com.seltatra.hider.gamebox.api.model.GameListEntry;
import com.seltatra.hider.gamebox.api.model.PortalResponse;
import com.seltatra.hider.modules.config.GameConfigRecorder;
import com.seltatra.hider.ui.SettingActivity;

import java.util.List;

public class AllAppsExtensionRootView extends RelativeLayout implements AllAppsExtensionViewController {

    /**
     * Log tag built through LogTagUtils from the simple class name.
     */
    private static final String TAG = LogTagUtils.getTag(AllAppsExtensionRootView.class.getSimpleName());
    /**
     * Set by init and given a new layout manager and adapter on every showPortal call; it stays
     * null until init has run.
     */
    private RecyclerView portalList;
    /**
     * Visible until showPortal hides it, and shouldContainerScroll picks its branch from this
     * visibility.
     */
    private View loadingMaskView;

    public AllAppsExtensionRootView(Context context) {
        super(context);
    }

    public AllAppsExtensionRootView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AllAppsExtensionRootView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Finds children by id on this view, so the layout must already be inflated into it. Each
     * listener captures the launcher passed here. Portal start is tracked before any view is
     * touched.
     */
    @Override
    public final void init(Launcher launcher) {
        PortalTracker.onPortalStart(launcher);
        loadingMaskView = findViewById(R.id.rl_loading_mast);
        Log.d(TAG, "loadingMaskView:" + loadingMaskView);
        portalList = findViewById(R.id.rv_portal);
        findViewById(R.id.iv_arrow_down).setOnClickListener(view -> onArrowDownClicked(launcher, view));
        ((TextView) findViewById(R.id.tv_title)).setText(R.string.app_name_inner);
        findViewById(R.id.iv_button_setting).setOnClickListener(view -> openSettings(launcher, view));
        findViewById(R.id.iv_button_search).setOnClickListener(view -> openSearch(launcher, view));
        findViewById(R.id.iv_button_downloaded).setOnClickListener(view -> onDownloadedClicked(launcher, view));
    }

    /**
     * Records the click, then asks the launcher's state manager to switch to LauncherState.NORMAL.
     */
    private static void onArrowDownClicked(Launcher launcher, View v) {
        PortalTracker.onDownArrowClick(launcher);
        launcher.getStateManager().goToState(LauncherState.NORMAL);
    }

    private static void openSettings(Launcher launcher, View view) {
        PortalTracker.onSettingClick(launcher);
        launcher.startActivity(new Intent(launcher, SettingActivity.class));
    }

    private static void openSearch(Launcher launcher, View view) {
        PortalTracker.onSearchClick(launcher);
        launcher.startActivity(new Intent(launcher, GameSearchActivity.class));
    }

    /**
     * Records a downloaded click, then switches the launcher to LauncherState.NORMAL, just as the
     * down arrow does.
     */
    private static void onDownloadedClicked(Launcher launcher, View v) {
        PortalTracker.onDownloadedClick(launcher);
        launcher.getStateManager().goToState(LauncherState.NORMAL);
    }

    /**
     * Tells the launcher whether the gesture belongs to the enclosing container rather than to
     * this panel's content. While the loading mask shows, the answer is true only when the event
     * lies over the mask. Once the portal has loaded, the answer is true only when the list cannot
     * scroll further up. For example, a downward drag with the list at its top goes to the
     * container, while the same drag halfway down the list scrolls the list.
     */
    @Override
    public final boolean shouldContainerScroll(Launcher launcher, MotionEvent ev) {
        if (loadingMaskView.getVisibility() == View.VISIBLE) {
            return launcher.getDragLayer().isEventOverView(loadingMaskView, ev);
        } else {
            return !portalList.canScrollVertically(-1);
        }
    }

    /**
     * May be called more than once; each call replaces the layout manager and the adapter rather
     * than updating them. The size() calls in the logs throw if the response returns a null list.
     * Hiding the mask here switches shouldContainerScroll to its list branch.
     */
    public final void showPortal(PortalResponse response) {
        Context ctx = getContext();
        Log.d(TAG, "getCarousels: " + response.getCarousels().size());
        List<GameListEntry> gameListEntries = response.getGameListEntries();
        Log.d(TAG, "getGameListEntries: " + gameListEntries.size());
        List<GameList> gameLists = response.getGameLists();
        Log.d(TAG, "gameLists: " + gameLists.size());
        // Vertical by default; each portal row is a full-width section.
        LinearLayoutManager layoutManager = new LinearLayoutManager(ctx);
        portalList.setLayoutManager(layoutManager);
        PortalAdapter portalAdapter = new PortalAdapter(ctx, response.getCarousels(), gameListEntries, gameLists);
        portalList.setAdapter(portalAdapter);
        loadingMaskView.setVisibility(View.GONE);
        PortalTracker.onPortalLoaded(ctx);
    }


    /**
     * Maps adapter positions to sections: position 0 is the entry grid and position n is
     * gameLists.get(n - 1). For example, three game lists give four rows, and position 2 binds
     * gameLists.get(1). An empty gameLists still yields the single entry row. The carousels are
     * stored but play no part in the row count or binding.
     */
    private final class PortalAdapter extends RecyclerView.Adapter {

        private static final int TYPE_ENTRY_LIST = 1;
        private static final int TYPE_GAME_LIST = 2;
        private LayoutInflater inflater;
        private List<Carousel> carousels;
        private List<GameList> gameLists;
        private List<GameListEntry> gameListEntries;

        public PortalAdapter(Context context, List<Carousel> carousels, List<GameListEntry> gameListEntries, List<GameList> gameLists) {
            inflater = LayoutInflater.from(context);
            this.carousels = carousels;
            this.gameLists = gameLists;
            this.gameListEntries = gameListEntries;
        }


        @Override
        @NonNull
        public final RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // The view type only chooses the layout; both types share SectionHolder because
            // binding finds its views by id.
            if (viewType == TYPE_GAME_LIST) {
                View v = inflater.inflate(R.layout.layout_item_gamelist, parent, false);
                return new SectionHolder(v);
            } else if (viewType == TYPE_ENTRY_LIST) {
                View v = inflater.inflate(R.layout.layout_item_gamelist_entry_list, parent, false);
                return new SectionHolder(v);
            } else {
                // getItemViewType returns only the two known types, so this is reached only if a
                // new type is added without a layout here.
                throw new IllegalStateException("unsupported item type " + viewType);
            }
        }

        @Override
        public final void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            // The type is derived again from the position, which matches what onCreateViewHolder
            // received for this holder.
            int viewType = getItemViewType(position);
            View itemView = holder.itemView;
            Context context = itemView.getContext();

            if (viewType == TYPE_GAME_LIST) {
                Log.d(TAG, "bindView GameListParam");
                // The minus one skips the entry row at position 0.
                GameList gameList = gameLists.get(position - 1);
                ((TextView) itemView.findViewById(R.id.tv_gamelist_title)).setText(gameList.getTitle());
                RecyclerView gameRecyclerView = itemView.findViewById(R.id.rv_games);
                // Each bind builds a fresh four-column grid and adapter, so a recycled row never
                // shows the games of the list it held before.
                gameRecyclerView.setLayoutManager(new GridLayoutManager(context, 4));
                GameAdapter gameAdapter = new GameAdapter(context, gameList.getGames());
                gameRecyclerView.setAdapter(gameAdapter);
                // The listener is reset on every bind and captures this row's gameList, so a
                // recycled row opens the list it now shows.
                itemView.findViewById(R.id.tv_show_all).setOnClickListener(v -> {
                    openGameList(context, gameList, v);
                });
            } else if (viewType == TYPE_ENTRY_LIST) {
                RecyclerView gameListEntryRecyclerView = itemView.findViewById(R.id.rv_gamelist_entries);
                gameListEntryRecyclerView.setLayoutManager(new GridLayoutManager(context, 4));
                // The single entry row receives the whole entry list in one four-column grid.
                GameListEntryAdapter gameListEntryAdapter = new GameListEntryAdapter(context, gameListEntries);
                gameListEntryRecyclerView.setAdapter(gameListEntryAdapter);
            }
        }

        /**
         * Tracks the click by list title, then opens GameListActivity with the list's id and
         * title.
         */
        private void openGameList(Context context, GameList gameList, View v) {
            PortalTracker.onMoreClick(context, gameList.getTitle());
            GameListActivity.start(context, new GameListParam(gameList.getListId(), gameList.getTitle()));
        }

        @Override
        public final int getItemCount() {
            return gameLists.size() + 1;
        }

        // The first row holds the game list entries, every following row one game list
        @Override
        public final int getItemViewType(int position) {
            if (position == 0) {
                return TYPE_ENTRY_LIST;
            } else {
                return TYPE_GAME_LIST;
            }

        }
    }

    /**
     * Supplies one cell per GameListEntry, showing an icon loaded through Glide and a title.
     * Tapping a cell leads to the same GameListActivity as a section's "show all" link, keyed by
     * the entry's list id.
     */
    private final class GameListEntryAdapter extends RecyclerView.Adapter {
        private LayoutInflater inflater;
        private List<GameListEntry> entries;

        public GameListEntryAdapter(Context context, List<GameListEntry> entries) {
            inflater = LayoutInflater.from(context);
            this.entries = entries;
        }


        @NonNull
        @Override
        public final RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View v = inflater.inflate(R.layout.layout_item_gamelist_entry, parent, false);
            return new GameListHolder(v);
        }

        @Override
        public final void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            GameListEntry entry = entries.get(position);
            View itemView = holder.itemView;
            Context context = itemView.getContext();
            ImageView iconIv = itemView.findViewById(R.id.iv_entry);
            Glide.with(context).load(entry.getIconUrl()).into(iconIv);
            ((TextView) itemView.findViewById(R.id.tv_entry)).setText(entry.getTitle());
            // The lambda captures this position's entry and is replaced on rebind, so recycled
            // cells stay correct.
            itemView.setOnClickListener(v -> openGameListEntry(context, entry, v));
        }

        private void openGameListEntry(Context context, GameListEntry entry, View view) {
            PortalTracker.onEntryClick(context, entry.getTitle());
            GameListActivity.start(context, new GameListParam(entry.getListId(), entry.getTitle()));
        }

        @Override
        public final int getItemCount() {
            return entries.size();
        }
    }

    /**
     * Holders carry no fields; every bind finds its child views by id on itemView.
     */
    private final class SectionHolder extends RecyclerView.ViewHolder {
        public SectionHolder(@NonNull View itemView) {
            super(itemView);
        }
    }

    /**
     * Supplies one cell per Game in a single game list, showing an icon and a name. A tap opens
     * the game's detail screen.
     */
    private final class GameAdapter extends RecyclerView.Adapter {

        private LayoutInflater inflater;
        private List<Game> games;

        public GameAdapter(Context context, List<Game> games) {
            inflater = LayoutInflater.from(context);
            this.games = games;
        }


        @NonNull
        @Override
        public final RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = inflater.inflate(R.layout.layout_item_game, parent, false);
            return new GameHolder(view);
        }

        @Override
        public final void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            Game game = games.get(position);
            View view = holder.itemView;
            Context context = view.getContext();
            ImageView iconView = view.findViewById(R.id.iv_icon);
            Glide.with(context).load(game.getIconUrl()).into(iconView);
            TextView titleView = view.findViewById(R.id.tv_title);
            titleView.setText(game.getName());
            view.setOnClickListener(v -> openGameDetail(context, game, v));
        }

        /**
         * Copies the game into a Serializable GameDetailParam because GameDetailActivity receives
         * it as an Intent extra. The steps run in order: tracking by package, starting the
         * activity, then handing the game to GameConfigRecorder.
         */
        private void openGameDetail(Context context, Game game, View v) {
            PortalTracker.onGameClick(context, game.getPkg());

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
            GameDetailActivity.start(context, gameDetail);
            GameConfigRecorder.getInstance().addGameModule(v.getContext(), game);
        }


        @Override
        public final int getItemCount() {
            return games.size();
        }

    }

    private final class GameHolder extends RecyclerView.ViewHolder {
        public GameHolder(@NonNull View itemView) {
            super(itemView);
        }
    }


    private final class GameListHolder extends RecyclerView.ViewHolder {
        public GameListHolder(@NonNull View itemView) {
            super(itemView);
        }
    }
}
