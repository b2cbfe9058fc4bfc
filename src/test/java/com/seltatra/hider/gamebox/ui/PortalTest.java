/*
 * Drives the Launcher's game portal under Robolectric. The first test starts the Launcher with no
 * game-box server and waits for failed requests. It then starts a server through openPortal and
 * checks that the entry and game grids fill. The second test checks that the portal buttons and
 * downward drags move the Launcher to NORMAL or start activities. Each test sets the launcher
 * field first, since every helper reads views and state from it. The server field is set only by
 * openPortal and is stopped after each test.
 */
package com.seltatra.hider.gamebox.ui;

import static android.os.Looper.getMainLooper;
import static com.android.launcher3.LauncherState.ALL_APPS;
import static com.android.launcher3.LauncherState.NORMAL;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.SystemClock;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.launcher3.Launcher;
import com.android.launcher3.LauncherState;
import com.android.launcher3.R;
import com.seltatra.hider.gamebox.host.GameBoxServer;
import com.seltatra.hider.testing.Waits;
import com.seltatra.hider.ui.SettingActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

/**
 * The portal in the Launcher, started while the game-box server is down.
 */
@RunWith(RobolectricTestRunner.class)
public class PortalTest {
    /**
     * Null until openPortal runs, which is why stopServer checks it before stopping.
     */
    private GameBoxServer server;
    private Launcher launcher;

    /**
     * Runs after every test, so a server started in one test is never left running into the next.
     */
    @After
    public void stopServer() {
        if (server != null) {
            server.stop();
        }
    }

    @Test
    public void portalAppearsWhenServerComesUpAfterFailedAttempts() throws Exception {
        // No server runs yet, so the portal's requests fail; at least two "request server error"
        // lines show a retry happened while the loading mask stayed up.
        launcher = Robolectric.buildActivity(Launcher.class).setup().get();
        Waits.until("two failed attempts", () -> logs("request server error").size() >= 2);
        assertEquals(View.VISIBLE, launcher.findViewById(R.id.rl_loading_mast).getVisibility());
        // Starting the server only now checks that a later attempt succeeds and hides the mask.
        openPortal();

        RecyclerView entries = launcher.findViewById(R.id.rv_gamelist_entries);
        // texts gives the span count and then the cell texts, so this expects a 4-column grid
        // holding three entries.
        assertEquals("4 [Hot, New, Puzzle]", texts(entries, R.id.tv_entry));
        ImageView icon = entries.getChildAt(0).findViewById(R.id.iv_entry);
        // The icon arrives asynchronously, so it is polled rather than asserted at once.
        Waits.until("entry icon", () -> icon.getDrawable() != null);
        assertEquals("4 [Block Puzzle, Sky Racer, Tower Defense, Word Quest]",
                texts(launcher.findViewById(R.id.rv_games), R.id.tv_title));
        // The product is positive only when both the start event and the loaded event were logged
        // at least once.
        assertTrue(logs("onEvent gb_portal_start {}").size() * logs("onEvent gb_portal_loaded {}").size() > 0);
    }

    @Test
    public void buttonsAndDownwardDragOverMaskOrListTopGoToDesktop() throws Exception {
        launcher = Robolectric.buildActivity(Launcher.class).setup().get();
        click(R.id.iv_arrow_down);
        assertEquals(NORMAL, state());
        // The state is put back to ALL_APPS so that the downloaded button's move to NORMAL can be
        // seen.
        launcher.getStateManager().goToState(ALL_APPS);
        click(R.id.iv_button_downloaded);
        assertEquals(NORMAL, state());
        // started() takes the next started intent off the queue, so each button's activity is read
        // exactly once and in click order.
        click(R.id.iv_button_setting);
        assertEquals(SettingActivity.class.getName(), started());
        click(R.id.iv_button_search);
        assertEquals(GameSearchActivity.class.getName(), started());
        // logs returns every line that matches any of the prefixes, so 4 is the total across the
        // four click events.
        assertEquals(4, logs("onEvent gb_portal_click_downarrow {}", "onEvent gb_portal_click_downloaded {}",
                "onEvent gb_portal_click_setting {}", "onEvent gb_portal_click_search {}").size());

        launcher.getStateManager().goToState(ALL_APPS);
        // A drag over the header must leave the Launcher in ALL_APPS, while the same drag over the
        // loading mask goes to NORMAL.
        drag(launcher.findViewById(R.id.ll_portal_header));
        assertEquals(ALL_APPS, state());
        drag(launcher.findViewById(R.id.rl_loading_mast));
        assertEquals(NORMAL, state());
        launcher.getStateManager().goToState(ALL_APPS);
        openPortal();
        RecyclerView portal = launcher.findViewById(R.id.rv_portal);
        // Once scrolled off the top, a downward drag scrolls the list back instead of leaving;
        // canScrollVertically(-1) confirms the list is not at its top.
        portal.scrollBy(0, 200);
        assertTrue(portal.canScrollVertically(-1));
        drag(portal);
        assertEquals(ALL_APPS, state());
        portal.scrollToPosition(0);
        // Idling runs the layout pass that scrollToPosition requests before the next drag tests
        // the top-of-list case.
        shadowOf(getMainLooper()).idle();
        drag(portal);
        assertEquals(NORMAL, state());
    }

    /**
     * Must be called after launcher is set. It waits until the mask is anything but VISIBLE, so
     * both GONE and INVISIBLE count as the portal being shown.
     */
    private void openPortal() throws Exception {
        server = new GameBoxServer();
        server.start();
        View mask = launcher.findViewById(R.id.rl_loading_mast);
        Waits.until("portal", () -> mask.getVisibility() != View.VISIBLE);
    }

    private void click(int id) {
        launcher.findViewById(id).performClick();
    }

    /**
     * getNextStartedActivity returns null when nothing was started since the last read, and this
     * call then fails with a NullPointerException.
     */
    private String started() {
        return shadowOf(launcher).getNextStartedActivity().getComponent().getClassName();
    }

    private LauncherState state() {
        return launcher.getStateManager().getState();
    }

    /**
     * A finger put down near the top of the view and moved 100 px down, through the window.
     */
    private void drag(View over) {
        // The gesture starts in window coordinates at the view's horizontal centre, 10 px below
        // its top.
        int[] at = new int[2];
        over.getLocationInWindow(at);
        float x = at[0] + over.getWidth() / 2f;
        float y = at[1] + 10;
        long t = SystemClock.uptimeMillis();
        // i = 0 sends DOWN, i = 1 to 5 send MOVE in 20 px and 10 ms steps, reaching 100 px below
        // the start at i = 5, and i = 6 sends UP.
        for (int i = 0; i <= 6; i++) {
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == 6 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            // Dispatching through the decor view lets every parent on the touch path, including
            // ones that intercept, see the gesture as a real finger would.
            launcher.getWindow().getDecorView().dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, action, x, y + i * 20, 0));
        }
        // Runs state changes that the gesture posted, so the caller's assertion sees their result.
        shadowOf(getMainLooper()).idle();
    }

    /**
     * Logged messages (UMLog: analytics events) starting with one of these.
     */
    static List<String> logs(String... prefixes) {
        // Scans every line ShadowLog captured since the test began; a line that matches two
        // prefixes is added twice.
        List<String> out = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            for (String p : prefixes) {
                if (item.msg.startsWith(p)) {
                    out.add(item.msg);
                }
            }
        }
        return out;
    }

    /**
     * Columns of a grid and the texts of its cells.
     */
    private static String texts(RecyclerView grid, int id) {
        List<String> out = new ArrayList<>();
        // Only children currently laid out are read, so cells scrolled off screen are not listed.
        for (int i = 0; i < grid.getChildCount(); i++) {
            out.add(((TextView) grid.getChildAt(i).findViewById(id)).getText().toString());
        }
        // Casts the layout manager to GridLayoutManager; for example, 4 columns and three cells
        // give "4 [Hot, New, Puzzle]".
        return ((GridLayoutManager) grid.getLayoutManager()).getSpanCount() + " " + out;
    }
}
