/*
 * Forwards activity resume and pause notifications, with their Context, straight to MobclickAgent.
 */
package com.seltatra.analytics.umeng;

import android.content.Context;

import com.seltatra.analytics.api.LifecycleTracker;
import com.umeng.analytics.MobclickAgent;

public final class UmengLifecycleTracker implements LifecycleTracker {
    @Override
    public void onResume(Context context) {
        MobclickAgent.onResume(context);
    }

    @Override
    public void onPause(Context context) {
        MobclickAgent.onPause(context);
    }
}
