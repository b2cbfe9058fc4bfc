/*
 * Runs the portal launcher against a local GameBoxServer and follows taps into GameDetailActivity
 * and GameListActivity, checking the serialized params their intents carry. On a 300dp screen each
 * page of ten games fills the grid, so the helper scrollToFooter must scroll to the end to make
 * the adapter ask for more. The loadMore log lines record every start requested. The second test
 * covers an unreachable server, where a tap on the footer retries, and an unknown list, whose
 * non-success status also ends in the retry footer.
 */
package com.seltatra.hider.gamebox.ui;

import static com.seltatra.hider.gamebox.ui.PortalTest.logs;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.android.launcher3.Launcher;
import com.android.launcher3.R;
import com.seltatra.hider.gamebox.host.GameBoxServer;
import com.seltatra.hider.modules.config.ModuleRegistry;
import com.seltatra.hider.testing.Waits;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * Games and game lists opened from the portal; a short screen, so only scrolling shows a page's end.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h300dp")
public class GameListActivityTest {
    /**
     * A new server for each test. The failure test stops and restarts it to simulate an outage.
     */
    private final GameBoxServer server = new GameBoxServer();

    @Before
    public void startServer() throws Exception {
        server.start();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void portalOpensGamesAndListsThatPageToTheirEnd() throws Exception {
        Launcher launcher = Robolectric.buildActivity(Launcher.class).setup().get();
        View mask = launcher.findViewById(R.id.rl_loading_mast);
        // The portal's loading mask hides once the first portal data has arrived. Children of its
        // lists only exist after that.
        Waits.until("portal", () -> mask.getVisibility() != View.VISIBLE);
        ((RecyclerView) launcher.findViewById(R.id.rv_games)).getChildAt(1).performClick();
        GameDetailParam game = (GameDetailParam) started(launcher, GameDetailActivity.class)
                .getSerializableExtra(GameDetailActivity.EXTRA_GAME_DETAIL);
        assertEquals("Sky Racer|Jet Lab|3.8|Race planes through the clouds.|com.gamebox.demo.skyracer|3", game.getName()
                + "|" + game.getProducer() + "|" + game.getScore() + "|" + game.getDesc() + "|" + game.getPkg()
                + "|" + game.getScreenshotUrls().length);
        // Icon and APK URLs are absolute, ending in the served file names.
        assertTrue(game.getIconUrl().endsWith("/skyracer.png") && game.getApkUrl().endsWith("/skyracer.apk"));
        ((RecyclerView) launcher.findViewById(R.id.rv_gamelist_entries)).getChildAt(1).performClick();
        assertEquals("new New", param(started(launcher, GameListActivity.class)));
        launcher.findViewById(R.id.tv_show_all).performClick();
        Intent intent = started(launcher, GameListActivity.class);
        // "Show all" opens the list behind the portal's section, here id "hot" with the name "Hot
        // games".
        assertEquals("hot Hot games", param(intent));

        GameListActivity activity = Robolectric.buildActivity(GameListActivity.class, intent).setup().get();
        Toolbar toolbar = activity.findViewById(R.id.toolbar);
        assertEquals("Hot games", toolbar.getTitle());
        RecyclerView grid = activity.findViewById(R.id.rv_game_grid);
        // 11 items means 10 games plus the footer. Only start 0 has been requested so far.
        Waits.until("first page", () -> grid.getAdapter().getItemCount() == 11);
        assertEquals("[loadMore: 0]", logs("loadMore: ").toString());
        // The poll scrolls to the footer again each time, since every newly appended page pushes
        // it out of view.
        Waits.until("no more", () -> "No more games".equals(scrollToFooter(grid)));
        assertEquals(13, grid.getAdapter().getItemCount());
        // The list holds 12 games. Start 10 brought 2, and the request at 12 added none and ended
        // the list.
        assertEquals("[loadMore: 0, loadMore: 10, loadMore: 12]", logs("loadMore: ").toString());
        grid.scrollToPosition(0);
        // After scrolling back, position 2 only gets a view holder once the top is laid out again.
        Waits.until("top", () -> grid.findViewHolderForAdapterPosition(2) != null);
        grid.findViewHolderForAdapterPosition(2).itemView.performClick();
        started(activity, GameDetailActivity.class);
        for (String pkg : new String[]{"skyracer", "towerdefense"}) {
            // Opening either game registered an importremote module for its package.
            assertTrue(ModuleRegistry.getInstance().containsModule("importremote.com.gamebox.demo." + pkg));
        }
        // Each of the five events is expected once, so five log lines in all.
        assertEquals(5, logs("onEvent gb_portal_click_game {pkg=com.gamebox.demo.skyracer}",
                "onEvent gb_portal_click_entry {name=New}", "onEvent gb_portal_click_more {name=Hot games}",
                "onEvent gb_list_show {name=Hot games}", "onEvent gb_list_click_game {pkg=com.gamebox.demo.towerdefense}").size());

        for (int i = 0; i < toolbar.getChildCount(); i++) {
            // The navigation button is found by type, because the toolbar also holds the title
            // view.
            if (toolbar.getChildAt(i) instanceof ImageButton) {
                toolbar.getChildAt(i).performClick();
            }
        }
        assertTrue(activity.isFinishing());
    }

    @Test
    public void failedPageOffersRetryAndNonSuccessStatusFails() throws Exception {
        // The server is down before the list opens, so the first load of start 0 fails.
        server.stop();
        RecyclerView grid = open("hot");
        Waits.until("failed footer", () -> "Loading failed, tap to retry".equals(scrollToFooter(grid)));
        server.start();
        // The footer is the grid's only child, and tapping it retries the same start, as the two
        // "loadMore: 0" lines show.
        grid.getChildAt(0).performClick();
        Waits.until("page after retry", () -> grid.getAdapter().getItemCount() == 11);
        assertEquals("[loadMore: 0, loadMore: 0]", logs("loadMore: ").toString());

        // The server does not know "gone". Its 404 status is treated as a failed load, even though
        // the request itself succeeded.
        RecyclerView unknown = open("gone");
        Waits.until("failed footer", () -> "Loading failed, tap to retry".equals(scrollToFooter(unknown)));
        assertEquals(1, logs("response status not success: 404").size());
    }

    private static RecyclerView open(String listId) {
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        // Goes through GameListActivity.start, so the intent and extra are the ones the app
        // builds. A second activity is then built from that intent.
        GameListActivity.start(from, new GameListParam(listId, listId));
        return Robolectric.buildActivity(GameListActivity.class, started(from, GameListActivity.class))
                .setup().get().findViewById(R.id.rv_game_grid);
    }

    private static Intent started(Activity from, Class<?> activity) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(activity.getName(), intent.getComponent().getClassName());
        return intent;
    }

    private static String param(Intent intent) {
        GameListParam param = (GameListParam) intent.getSerializableExtra(GameListActivity.GAME_LIST_EXTRA_KEY);
        return param.getListId() + " " + param.getListName();
    }

    /**
     * Scrolls to the end of the grid as a user would; the footer's text.
     */
    private static String scrollToFooter(RecyclerView grid) {
        // A position that is not yet laid out has no view holder. The method then returns null,
        // and the polling Waits tries again.
        grid.scrollToPosition(grid.getAdapter().getItemCount() - 1);
        RecyclerView.ViewHolder footer = grid.findViewHolderForAdapterPosition(grid.getAdapter().getItemCount() - 1);
        return footer == null ? null : ((TextView) footer.itemView).getText().toString();
    }
}
