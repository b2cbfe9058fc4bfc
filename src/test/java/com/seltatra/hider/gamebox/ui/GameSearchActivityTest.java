/*
 * Drives GameSearchActivity through its FloatingSearchView as a user would: typing into the bar's
 * EditText, sending the IME search action, and tapping suggestion rows. Results come from a local
 * GameBoxServer. Submitted queries go into a search history kept in SharedPreferences, read
 * through the SearchHistoryPersister singleton. Clearing that singleton's cached instance between
 * two screens checks that the history survives a restart. Helpers read the grid's result titles
 * and its footer, and order suggestion rows by their on-screen position.
 */
package com.seltatra.hider.gamebox.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.android.launcher3.R;
import com.arlib.floatingsearchview.FloatingSearchView;
import com.seltatra.hider.gamebox.host.GameBoxServer;
import com.seltatra.hider.testing.Waits;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;

/**
 * The search screen, driven through its FloatingSearchView as a user types, submits and picks
 * suggestions, against the game-box server.
 */
@RunWith(RobolectricTestRunner.class)
public class GameSearchActivityTest {
    private GameBoxServer server;

    @Before
    public void startServer() throws Exception {
        server = new GameBoxServer();
        server.start();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void searchPagesResultsAndKeepsHistoryAcrossRestart() throws Exception {
        // Unreadable stored history: the screen opens with an empty one.
        RuntimeEnvironment.getApplication().getSharedPreferences("gamebox_search_history", Context.MODE_PRIVATE).edit()
                .putString("search_history", "[{\"q\"").commit();
        // setup runs the whole lifecycle. The screen then has to focus its search bar by itself,
        // with the malformed stored history already in place.
        ActivityController<GameSearchActivity> controller =
                Robolectric.buildActivity(GameSearchActivity.class).setup();
        GameSearchActivity first = controller.get();
        assertTrue(bar(first).isSearchBarFocused());
        search(first, "Sky", "[Sky Racer]");
        // "e" in 9 names, case ignored by the server: one page, ended by isLastPage.
        search(first, "e", "[Block Puzzle, Sky Racer, Tower Defense, Word Quest, Space Shooter, "
                + "Jewel Match, Chess Master, Bubble Pop, Dungeon Hero]");
        // Destroying the first screen before building the second leaves only the saved history to
        // connect them.
        controller.pause().stop().destroy();

        // App restart: the history is read again from the preferences.
        Field cached = SearchHistoryPersister.class.getDeclaredField("instance");
        cached.setAccessible(true);
        // Nulling the static instance field forces a new SearchHistoryPersister. That is the only
        // way the second screen can get the history, which must be read again from the
        // preferences.
        cached.set(null, null);
        GameSearchActivity second = Robolectric.buildActivity(GameSearchActivity.class).setup().get();
        // With an empty query all saved queries show, oldest at the top.
        Waits.until("whole history, oldest first", () -> suggestions(second).equals("[Sky, e]"));
        // "K" matches only "Sky", which shows that history filtering ignores case.
        input(second).setText("K");
        Waits.until("matching history", () -> suggestions(second).equals("[Sky]"));

        pickSuggestion(second, "Sky");
        Waits.until("results of the picked query", () -> results(second).equals("[Sky Racer]"));
        // Picking a suggestion runs its query and also puts the text into the bar.
        assertEquals("Sky", input(second).getText().toString());
        grid(second).getChildAt(0).performClick();
        assertEquals(GameDetailActivity.class.getName(),
                shadowOf(second).getNextStartedActivity().getComponent().getClassName());
        // left_action is FloatingSearchView's left button, and with the bar in use it must close
        // the screen.
        second.findViewById(R.id.left_action).performClick();
        assertTrue(second.isFinishing());
    }

    private static void search(GameSearchActivity activity, String query, String expected) throws Exception {
        // Focus comes first, so the text and the search action go to an active bar, as when a user
        // types.
        input(activity).requestFocus();
        input(activity).setText(query);
        input(activity).onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // Results and footer are checked together. Only the "no more games" footer proves that the
        // paging ended after the page that was shown.
        Waits.until("results of " + query, () -> results(activity).equals(expected)
                && footer(activity).equals(activity.getString(R.string.gamebox_no_more_games)));
    }

    private static void pickSuggestion(GameSearchActivity activity, String body) {
        RecyclerView list = bar(activity).findViewById(R.id.suggestions_list);
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            // Matches on the row's body text, so the row's position in the list does not matter.
            if (body.equals(((TextView) row.findViewById(R.id.body)).getText().toString())) {
                row.performClick();
            }
        }
    }

    /**
     * Suggestion bodies from top to bottom as shown.
     */
    private static String suggestions(GameSearchActivity activity) {
        RecyclerView list = bar(activity).findViewById(R.id.suggestions_list);
        // Child order need not follow screen order, so rows are keyed by their top edge, and the
        // TreeMap returns them from top to bottom.
        TreeMap<Integer, String> byTop = new TreeMap<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            byTop.put(row.getTop(), ((TextView) row.findViewById(R.id.body)).getText().toString());
        }
        return byTop.values().toString();
    }

    private static String results(GameSearchActivity activity) {
        List<String> names = new ArrayList<>();
        // The last child is the footer and is skipped. All the results must fit on screen, or the
        // ones not laid out are missing from the list.
        for (int i = 0; i < grid(activity).getChildCount() - 1; i++) {
            names.add(((TextView) grid(activity).getChildAt(i).findViewById(R.id.tv_title)).getText().toString());
        }
        return names.toString();
    }

    private static String footer(GameSearchActivity activity) {
        RecyclerView grid = grid(activity);
        // Reads the last laid-out child, which is the footer only once the whole list is on
        // screen.
        return ((TextView) grid.getChildAt(grid.getChildCount() - 1)).getText().toString();
    }

    private static RecyclerView grid(GameSearchActivity activity) {
        return activity.findViewById(R.id.rv_game_grid);
    }

    private static FloatingSearchView bar(GameSearchActivity activity) {
        return activity.findViewById(R.id.floating_search_view);
    }

    private static EditText input(GameSearchActivity activity) {
        return activity.findViewById(R.id.search_bar_text);
    }
}
