/*
 * Opens GameListActivity for one list and checks the order of Umeng SDK calls, read back from
 * Robolectric's log under "UMLog". Init with the build's app key and channel comes first, then
 * enabled logging, then the list-show event. The screen's resume and pause follow under the
 * activity class name.
 */
package com.seltatra.hider.gamebox;

import static org.junit.Assert.assertEquals;
import android.content.Intent;

import com.android.launcher3.BuildConfig;
import com.seltatra.hider.gamebox.ui.GameListActivity;
import com.seltatra.hider.gamebox.ui.GameListParam;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Analytics as the app wires it at start: Umeng set up from the manifest's meta-data, a screen's
 * PortalTracker event with its params and the screen's resume/pause reach the Umeng SDK.
 */
@RunWith(RobolectricTestRunner.class)
public class PortalTrackerTest {

    @Test
    public void listScreenEventsReachUmeng() {
        // The param's second field, "Hot games", is what the event carries as its name; the first
        // field, "hot", does not appear in any call.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GameListActivity.class)
                .putExtra(GameListActivity.GAME_LIST_EXTRA_KEY, new GameListParam("hot", "Hot games"));
        // setup runs create, start and resume, and pause adds the onPause call.
        Robolectric.buildActivity(GameListActivity.class, intent).setup().pause();

        List<String> calls = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("UMLog")) {
            calls.add(item.msg);
        }
        String screen = GameListActivity.class.getName();
        // Init and log setup come before any screen call, and the list-show event comes before
        // onResume.
        assertEquals(Arrays.asList(
                "init appKey=" + BuildConfig.UMENG_APP_KEY + " channel=" + BuildConfig.UMENG_CHANNEL + " deviceType=1",
                "setLogEnabled true",
                "onEvent gb_list_show {name=Hot games}",
                "onResume " + screen,
                "onPause " + screen), calls);
    }
}
