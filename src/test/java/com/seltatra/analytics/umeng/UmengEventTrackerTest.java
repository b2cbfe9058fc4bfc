/*
 * Checks that an event tracker backed by Umeng reports plain events until a value is attached, and
 * value events from then on. The Umeng calls are read back from Robolectric's captured log under
 * the "UMLog" tag, so the log is cleared before the sends and read after them.
 */
package com.seltatra.analytics.umeng;

import static org.junit.Assert.assertEquals;

import com.seltatra.analytics.api.EventTracker;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class UmengEventTrackerTest {

    @Test
    public void sendsPlainEventUntilValueIsSetThenValueEvents() {
        // Clearing first keeps log entries from earlier tests out of the compared list.
        ShadowLog.clear();
        EventTracker tracker = new UmengEventTracker(RuntimeEnvironment.getApplication(), "ev");
        tracker.addParam("k", "v").send();
        // addIntParam on the same key replaces the earlier "v" with 3, and setValue(7) turns this
        // send and later ones into value events.
        tracker.addIntParam("k", 3).setValue(7).send();
        // A bare send repeats the last params and value, which shows that send leaves the
        // tracker's state in place.
        tracker.send();

        List<String> calls = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("UMLog")) {
            calls.add(item.msg);
        }
        assertEquals(Arrays.asList("onEvent ev {k=v}", "onEventValue ev {k=3} value=7",
                "onEventValue ev {k=3} value=7"), calls);
    }
}
