/*
 * Locale strategy for a whole LocaleList. applyTo writes the list into a Configuration,
 * getLanguage reports the language of the first locale, and getLabel reads a label from app
 * resources. LocaleList and setLocales exist only from Android N.
 */
package com.seltatra.commons.locale;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;
import android.os.LocaleList;

import com.seltatra.commons.AppStrings;

/**
 * TargetApi suppresses the lint warning but adds no runtime version check.
 */
@TargetApi(Build.VERSION_CODES.N)
public final class LocaleListStrategy extends LocaleStrategy {

    private LocaleList locales;


    public LocaleListStrategy(String mLocaleName, String mCountryName, LocaleList locales) {
        super(mLocaleName, mCountryName);
        this.locales = locales;
    }


    @Override
    public final String getLabel(Context context) {
        return context.getResources().getString(AppStrings.Strings.locale_list_label);
    }

    @Override
    public final String getLanguage() {
        // Only the first, highest-priority locale counts; an empty list has no first locale to
        // read.
        return locales.get(0).getLanguage();
    }

    @Override
    public final void applyTo(Configuration configuration) {
        configuration.setLocales(locales);
    }
}
