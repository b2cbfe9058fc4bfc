/*
 * Checks the two LocaleStrategy kinds. LocaleListStrategy carries a whole LocaleList, reports its
 * first locale's language and puts the list on a Configuration. SingleLocaleStrategy joins its
 * label and region for display and puts a one-locale list. LocaleUtils is also checked to find a
 * strategy for "en" but none for "fr".
 */
package com.seltatra.commons.locale;

import static org.junit.Assert.*;

import android.content.Context;
import android.content.res.Configuration;
import android.os.LocaleList;

import com.seltatra.commons.download.LocaleUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class LocaleStrategyTest {

    @Test
    public void strategiesNameAndApplyTheirLocales() {
        Context context = RuntimeEnvironment.getApplication();
        LocaleList list = LocaleList.forLanguageTags("fr-CA,en-US");
        LocaleStrategy system = new LocaleListStrategy("system", null, list);
        assertEquals("Follow system", system.getDisplayName(context));
        // The language comes from the list's first locale, fr-CA, giving "fr".
        assertEquals("fr", system.getLanguage());
        Configuration config = new Configuration();
        system.applyTo(config);
        assertEquals(list, config.getLocales());

        LocaleStrategy zh = new SingleLocaleStrategy("中文", "中国", Locale.SIMPLIFIED_CHINESE);
        assertEquals("中文", zh.getLabel(context));
        // The display name is the label followed by the region in parentheses: "中文" and "中国" give
        // "中文 (中国)".
        assertEquals("中文 (中国)", zh.getDisplayName(context));
        assertEquals("zh", zh.getLanguage());
        // Applying to the same Configuration replaces the list the previous strategy set.
        zh.applyTo(config);
        assertEquals(new LocaleList(Locale.SIMPLIFIED_CHINESE), config.getLocales());

        assertEquals("English", LocaleUtils.getLocaleStrategy("en").getDisplayName(context));
        assertNull(LocaleUtils.getLocaleStrategy("fr"));
    }
}
