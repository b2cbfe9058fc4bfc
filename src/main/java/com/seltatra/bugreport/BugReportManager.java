/*
 * Hands out one shared crash reporter, built on the first request as a Bugly-backed reporter and
 * returned unchanged on every later call.
 */
package com.seltatra.bugreport;

import com.seltatra.bugreport.bugly.BuglyReporter;
import com.seltatra.bugreport.commons.Reporter;

public class BugReportManager {

    private static Reporter instance;


    /**
     * The appId and channel of the first call are the ones used; arguments passed on any later
     * call are ignored.
     */
    public static Reporter getInstance(String appId, String channel){
        if(instance == null){
            synchronized (BugReportManager.class){
                if(instance == null){
                    instance = new BuglyReporter(appId, channel);
                }
            }
        }
        return instance;
    }

}
