/*
 * Manages the app's language setting. A fixed table maps each language id to a LocaleStrategy, in
 * the order the dialog shows them. applyLanguage reads the stored id from LanguagePref and applies
 * its strategy to the application's resources and to the default Locale. showLanguageDialog lists
 * the strategies, stores a newly picked id, applies it and starts the given intent so the UI can
 * reload in the new language.
 */
package com.seltatra.commons.download;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;

import com.android.launcher3.R;
import com.seltatra.commons.locale.LocaleListStrategy;
import com.seltatra.commons.locale.LocaleStrategy;
import com.seltatra.commons.locale.SingleLocaleStrategy;
import com.seltatra.hider.utils.prefs.LanguagePref;

import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

/**
 * The app's language setting: follow the system, English or Simplified Chinese, stored by id in
 * LanguagePref.
 */
public final class LocaleUtils {

    public static final String LANGUAGE_SYSTEM = "system";

    /** Language ids in dialog order. */
    private static final Map<String, LocaleStrategy> STRATEGIES = new LinkedHashMap<>();

    static {
        // The system entry is built once, when the class loads, from the system configuration of
        // that moment. On N and later it keeps the whole locale list. Before N it keeps the single
        // locale, labelled with its own name in its own language.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            STRATEGIES.put(LANGUAGE_SYSTEM, new LocaleListStrategy(LANGUAGE_SYSTEM, null,
                    Resources.getSystem().getConfiguration().getLocales()));
        } else {
            Locale system = Resources.getSystem().getConfiguration().locale;
            STRATEGIES.put(LANGUAGE_SYSTEM, new SingleLocaleStrategy(system.getDisplayName(system), null, system));
        }
        STRATEGIES.put("en", new SingleLocaleStrategy("English", null, Locale.ENGLISH));
        STRATEGIES.put("zh_CN", new SingleLocaleStrategy("简体中文", null, Locale.SIMPLIFIED_CHINESE));
    }

    private LocaleUtils() {
    }

    /**
     * The strategy of a language id, or null for an unknown id.
     */
    public static LocaleStrategy getLocaleStrategy(String languageId) {
        return STRATEGIES.get(languageId);
    }

    /**
     * Language code of the locale in use, e.g. "en" or "zh".
     */
    public static String getLanguageStr() {
        return Locale.getDefault().getLanguage();
    }

    /**
     * Applies the stored language to the app's resources and the default locale.
     */
    public static void applyLanguage(Context context) {
        LocaleStrategy strategy = getLocaleStrategy(LanguagePref.get(context).getValue());
        // An unknown or unmapped stored id leaves the resources and the default locale unchanged.
        if (strategy == null) {
            return;
        }
        Resources res = context.getApplicationContext().getResources();
        // A copy is changed, not the live configuration. updateConfiguration then applies the
        // copy.
        Configuration config = new Configuration(res.getConfiguration());
        strategy.applyTo(config);
        // The default locale is set from the configuration after applyTo has run, so the default
        // Locale matches what the resources use.
        Locale.setDefault(config.locale);
        res.updateConfiguration(config, res.getDisplayMetrics());
    }

    /**
     * Single-choice dialog of the languages. Picking another one stores it, applies it and starts
     * reloadIntent.
     */
    public static void showLanguageDialog(final Activity activity, final Intent reloadIntent) {
        final String[] ids = STRATEGIES.keySet().toArray(new String[0]);
        String[] labels = new String[ids.length];
        String current = LanguagePref.get(activity).getValue();
        // Stays -1 when the stored id matches no entry, so no row is checked.
        int checked = -1;
        for (int i = 0; i < ids.length; i++) {
            labels[i] = STRATEGIES.get(ids[i]).getLabel(activity);
            if (ids[i].equals(current)) {
                checked = i;
            }
        }
        new AlertDialog.Builder(activity)
                .setTitle(R.string.commons_language_title)
                .setSingleChoiceItems(labels, checked, (dialog, which) -> {
                    dialog.dismiss();
                    // Picking the language that is already set only closes the dialog. Nothing is
                    // stored and nothing is reloaded.
                    if (!ids[which].equals(current)) {
                        LanguagePref.set(activity, ids[which]);
                        applyLanguage(activity);
                        // The current activity is not finished here. Only reloadIntent is started.
                        activity.startActivity(reloadIntent);
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }
}
