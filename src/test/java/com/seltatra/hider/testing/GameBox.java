/*
 * Test helper that runs the game-box server and a Launcher with its portal shown. start must come
 * first: it starts the server, opens the apk gate and waits for the portal. openGame finds a view
 * by text, taps its parent and builds GameDetailActivity from the intent the tap started. stop
 * releases held downloads and then stops the server.
 */
package com.seltatra.hider.testing;

import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.launcher3.Launcher;
import com.android.launcher3.R;
import com.seltatra.hider.gamebox.host.GameBoxServer;
import com.seltatra.hider.gamebox.ui.GameDetailActivity;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.concurrent.CountDownLatch;

/**
 * The game-box server and the app started on it as Android starts it (Launcher, portal shown).
 */
public final class GameBox {
    public final GameBoxServer server = new GameBoxServer();
    public Launcher launcher;

    public GameBox start() throws Exception {
        server.start();
        // A zero-count latch lets apk downloads pass at once; the field is public, so a test can
        // set a held latch in its place.
        server.apkGate = new CountDownLatch(0);
        launcher = Robolectric.buildActivity(Launcher.class).setup().get();
        View mask = launcher.findViewById(R.id.rl_loading_mast);
        Waits.until("portal", () -> mask.getVisibility() != View.VISIBLE);
        return this;
    }

    /**
     * Taps the game on the portal and opens the detail page the tap starts.
     */
    public ActivityController<GameDetailActivity> openGame(String name) {
        ((View) withText(launcher.findViewById(R.id.rv_portal), name).getParent()).performClick();
        return Robolectric.buildActivity(GameDetailActivity.class, shadowOf(launcher).getNextStartedActivity()).setup();
    }

    /**
     * Lets held downloads go, then stops the server.
     */
    public void stop() {
        // Counting down whatever latch is set releases waiting downloads before the server stops.
        server.apkGate.countDown();
        server.stop();
    }

    private static View withText(View view, String text) {
        // contentEquals compares the characters, so styled text still matches a plain String.
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        // Searches depth-first in child order and returns the first match.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = withText(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
