/*
 * Collects parameters for one Umeng event and reports it through MobclickAgent when send() runs.
 * Each add method stores a string value in a map under its key and returns this for chaining.
 * setValue() switches send() to the valued form of the report. State stays in the object, so
 * calling send() again reports the same parameters.
 */
package com.seltatra.analytics.umeng;

import android.content.Context;
import android.util.Log;

import com.seltatra.analytics.api.EventTracker;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

public class UmengEventTracker implements EventTracker {
    private static final String TAG = "h";
    /**
     * Every value is stored as a string: booleans and ints are converted when added, and a
     * repeated key replaces the earlier value.
     */
    private Map<String, String> params = new HashMap<>();
    private Context context;
    private String eventId;
    /**
     * Boxed so that null can mean no value was set; send() checks this to choose the SDK call.
     */
    private Integer value;

    /**
     *
     * @param context context used for reporting
     * @param eventId event id in umeng
     */
    public UmengEventTracker(Context context, String eventId) {
        this.context = context;
        this.eventId = eventId;
    }

    @Override
    public final void send() {
        Log.d(TAG, "log umeng event");
        // Without setValue() the plain event is sent; after setValue(5), onEventValue receives 5
        // along with the parameters.
        if(null == value) {
            MobclickAgent.onEvent(this.context, this.eventId, this.params);
        } else {
            MobclickAgent.onEventValue(this.context, this.eventId, this.params, this.value);
        }
    }

    @Override
    public final EventTracker addParam(String key, String value) {
        params.put(key, value);
        return this;
    }

    @Override
    public final EventTracker addBoolParam(String key, boolean value) {
        // Stored as the text "true" or "false".
        params.put(key, Boolean.toString(value));
        return this;
    }
    
    @Override
    public final EventTracker addIntParam(String key, int value) {
        // For example, 42 is stored as "42".
        params.put(key, Integer.toString(value));
        return this;
    }

    @Override
    public final EventTracker setValue(int value) {
        this.value = value;
        return this;
    }
}
