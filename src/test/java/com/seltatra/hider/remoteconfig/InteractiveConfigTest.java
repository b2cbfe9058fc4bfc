/*
 * Writes JSON into the "remote_config" preferences under "interactive_config" and reads it through
 * InteractiveConfig.load. The test then checks the filtering by language and the getters that find
 * the first config of each type.
 */
package com.seltatra.hider.remoteconfig;

import static org.junit.Assert.*;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class InteractiveConfigTest {

    private static ArrayList<InteractiveConfig> load(String json, String language) {
        // commit is synchronous, so load sees the new value right away.
        RuntimeEnvironment.getApplication().getSharedPreferences("remote_config", Context.MODE_PRIVATE).edit()
                .putString("interactive_config", json).commit();
        return InteractiveConfig.getConfigsByLanguage(InteractiveConfig.load(), language);
    }

    @Test
    public void keepsTheLanguagesConfigsAndFindsTheFirstOfEachType() {
        assertTrue(InteractiveConfig.load().isEmpty());
        // Of the six entries, four have a language equal to "en" ignoring case; the "zh" entry and
        // the one without a language are dropped.
        ArrayList<InteractiveConfig> en = load("[{'type':'qq','language':'zh','info':'1'},"
                + "{'type':'qq','language':'EN','info':'2'},{'type':'tiktok','language':'en','info':null},"
                + "{'type':'whatsapp','language':'en'},{'type':'qq','language':'en','info':'3'},{'type':'qq'}]", "en");
        assertEquals(4, en.size());
        // The first qq entry in order wins, so "2" and not "3"; an entry with null or missing info
        // still counts, with info null.
        assertEquals("2", InteractiveConfig.getQQConfig(en).info);
        assertNull(InteractiveConfig.getTiktokConfig(en).info);
        assertNull(InteractiveConfig.getWhatsappConfig(en).info);
        // With no entry of that type, the getter returns null instead of an empty config.
        assertNull(InteractiveConfig.getTiktokConfig(load("[{'type':'qq','language':'en','info':'2'}]", "en")));
        // Malformed JSON gives an empty list rather than an exception.
        assertTrue(load("{'type':'qq'", "en").isEmpty());
    }
}
