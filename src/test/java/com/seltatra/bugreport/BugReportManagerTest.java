/*
 * Checks that the first getInstance call builds a BuglyReporter and that later calls return that
 * same reporter, whatever different arguments they pass.
 */
package com.seltatra.bugreport;

import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.seltatra.bugreport.bugly.BuglyReporter;
import com.seltatra.bugreport.commons.Reporter;

import org.junit.Test;

public class BugReportManagerTest {

    @Test
    public void firstCallMakesTheOneReporter() {
        Reporter reporter = BugReportManager.getInstance("app-1", "channel-1");
        assertTrue(reporter instanceof BuglyReporter);
        assertSame(reporter, BugReportManager.getInstance("app-2", "channel-2"));
    }
}
