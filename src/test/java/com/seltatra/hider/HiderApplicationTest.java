package com.seltatra.hider;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.tencent.bugly.crashreport.CrashReport;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Crash reporting as the app sets it up at start: an uncaught exception reaches Bugly with the
 * report's fields, then the handler that was there before the app sees it.
 */
@RunWith(RobolectricTestRunner.class)
public class HiderApplicationTest {
    /**
     * The list is thread-safe because the handler adds to it on the worker thread while the test
     * thread reads it.
     */
    private static final List<Throwable> handedOn = new CopyOnWriteArrayList<>();

    /**
     * Android installs its default handler before the application starts; this one stands in for
     * it (without it Bugly ends the process).
     */
    @BeforeClass
    public static void installRuntimeHandler() {
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> handedOn.add(e));
    }

    @Test
    public void uncaughtExceptionIsReportedThenHandedOn() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        IllegalStateException crash = new IllegalStateException("boom");
        // Throwing on a separate thread lets the default uncaught handler, not the test runner,
        // receive the exception.
        Thread worker = new Thread(() -> {
            throw crash;
        });
        worker.start();
        // The uncaught handler runs on the worker before it ends, so after join the report data
        // and the list can be read without waiting further.
        worker.join();

        assertEquals("crash", CrashReport.getUserData(app, "type"));
        // For a crash in the app's own process, guestPkg and processName both equal the app
        // package.
        assertEquals(app.getPackageName(), CrashReport.getUserData(app, "guestPkg"));
        assertEquals(app.getPackageName(), CrashReport.getUserData(app, "processName"));
        assertEquals(Collections.singletonList(crash), handedOn);
    }
}
