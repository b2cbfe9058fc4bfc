/*
 * Starts the app through the GameBox harness and checks that the launcher opens in the all-apps
 * state on the portal list. The test expects that list's section titles to match the lists the
 * harness serves. The h1200dp qualifier makes the screen tall: a RecyclerView only creates views
 * for rows that fit, and all three titles must exist as views to be found. Titles are gathered by
 * walking the view tree for the title id.
 */
package com.seltatra.hider.gamebox;

import static org.junit.Assert.assertEquals;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.launcher3.Launcher;
import com.android.launcher3.LauncherState;
import com.android.launcher3.R;
import com.seltatra.hider.testing.GameBox;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/**
 * The app started as Android starts it opens on the portal with the lists the server serves.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1200dp")
public class PortalStartTest {
    private final GameBox gameBox = new GameBox();

    @After
    public void stop() {
        gameBox.stop();
    }

    @Test
    public void launcherOpensOnPortalWithServedLists() throws Exception {
        Launcher launcher = gameBox.start().launcher;

        assertEquals(LauncherState.ALL_APPS, launcher.getStateManager().getState());
        RecyclerView portal = launcher.findViewById(R.id.rv_portal);
        List<String> titles = new ArrayList<>();
        collect(portal, R.id.tv_gamelist_title, titles);
        assertEquals("[Hot games, New arrivals, Puzzle]", titles.toString());
    }

    /**
     * Walks the tree depth-first in child order, so titles come out in layout order; a view with
     * the id is taken as a TextView and is not searched further.
     */
    private static void collect(View view, int id, List<String> out) {
        if (view.getId() == id) {
            out.add(((TextView) view).getText().toString());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), id, out);
            }
        }
    }
}
