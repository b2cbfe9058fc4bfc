/*
 * Locale strategy for one Locale, which is written into a Configuration in whichever way the
 * running Android version supports.
 */
package com.seltatra.commons.locale;

import android.content.res.Configuration;
import android.os.Build;

import java.util.Locale;

public final class SingleLocaleStrategy extends LocaleStrategy {

    private Locale locale;

    public SingleLocaleStrategy(String mLocaleName, String mCountryName, Locale locale) {
        super(mLocaleName, mCountryName);
        this.locale = locale;
    }


    @Override
    public final String getLanguage() {
        return locale.getLanguage();
    }

    @Override
    public final void applyTo(Configuration configuration) {

        // From N, setLocale also replaces the configuration's locale list with just this locale;
        // earlier versions have only the public locale field.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            configuration.setLocale(locale);
        } else {
            configuration.locale = locale;
        }
    }
}
