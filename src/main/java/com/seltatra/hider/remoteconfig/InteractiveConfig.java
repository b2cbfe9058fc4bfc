/*
 * Parses the interactive_config remote value into plain records and offers lookups on a list of
 * them: by language, and the first entry of each of three type strings. load reads the value on
 * every call, passing "[]" as the default, and returns whatever entries were read before any parse
 * error. The filter and find helpers never modify the list they are given.
 */
package com.seltatra.hider.remoteconfig;

import android.util.Log;

import com.seltatra.commons.download.LogTagUtils;
import com.seltatra.remoteconfig.RemoteConfigManager;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * A contact channel from the remote config key interactive_config: a JSON array of
 * {"type": "qq"|"whatsapp"|"tiktok", "language": "en", "info": QQ number or link}.
 */
public class InteractiveConfig {

    private static final String TAG = LogTagUtils.getTag(InteractiveConfig.class.getSimpleName());

    public String type;
    public String language;
    public String info;

    /**
     * Every config of the remote config; empty when the value is not a JSON array.
     */
    public static ArrayList<InteractiveConfig> load() {
        ArrayList<InteractiveConfig> configs = new ArrayList<>();
        String json = RemoteConfigManager.getInstance().getConfig().getString("interactive_config", "[]");
        try {
            JSONArray array = new JSONArray(json);
            for (int i = 0; i < array.length(); i++) {
                // getJSONObject throws for a non-object element, ending the loop; entries parsed
                // before it are still returned.
                JSONObject o = array.getJSONObject(i);
                InteractiveConfig c = new InteractiveConfig();
                // optString gives an empty string for a missing key, so type and language are
                // never null, while info stays null when the key is absent or JSON null.
                c.type = o.optString("type");
                c.language = o.optString("language");
                c.info = o.isNull("info") ? null : o.getString("info");
                configs.add(c);
            }
        } catch (JSONException e) {
            Log.e(TAG, "bad interactive_config: " + json, e);
        }
        return configs;
    }

    /**
     * The configs whose language equals language (ignoring case).
     */
    public static ArrayList<InteractiveConfig> getConfigsByLanguage(ArrayList<InteractiveConfig> configs, String language) {
        ArrayList<InteractiveConfig> ret = new ArrayList<>();
        for (InteractiveConfig c : configs) {
            // Entries from load always have a non-null language; a null language argument matches
            // nothing.
            if (c.language.equalsIgnoreCase(language)) {
                ret.add(c);
            }
        }
        return ret;
    }

    public boolean isQQ() {
        return "qq".equals(type);
    }

    public boolean isWhatsApp() {
        return "whatsapp".equals(type);
    }

    public boolean isTikTok() {
        return "tiktok".equals(type);
    }

    /**
     * The first config of that type, or null.
     */
    private static InteractiveConfig find(ArrayList<InteractiveConfig> configs, String type) {
        for (InteractiveConfig c : configs) {
            // Calling equals on the given type means an entry with a null type is skipped rather
            // than throwing.
            if (type.equals(c.type)) {
                return c;
            }
        }
        return null;
    }

    public static InteractiveConfig getQQConfig(ArrayList<InteractiveConfig> configs) {
        return find(configs, "qq");
    }

    public static InteractiveConfig getWhatsappConfig(ArrayList<InteractiveConfig> configs) {
        return find(configs, "whatsapp");
    }

    public static InteractiveConfig getTiktokConfig(ArrayList<InteractiveConfig> configs) {
        return find(configs, "tiktok");
    }
}
