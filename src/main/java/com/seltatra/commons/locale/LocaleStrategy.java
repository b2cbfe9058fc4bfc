/*
 * One choice of the language setting. It has a name, an optional country and a subclass rule that
 * writes its locale into a Configuration.
 */
package com.seltatra.commons.locale;

import android.content.Context;
import android.content.res.Configuration;

/**
 * One choice of the language setting: how it is named and how it sets a Configuration's locale.
 */
public abstract class LocaleStrategy {

    private final String mLocaleName;
    private final String mCountryName;

    public LocaleStrategy(String localeName, String countryName) {
        this.mLocaleName = localeName;
        this.mCountryName = countryName;
    }

    /**
     * The name in the language list.
     */
    public String getLabel(Context context) {
        // Gives only the name passed to the constructor. A subclass may override this.
        return mLocaleName;
    }

    /**
     * The label, followed by the country when there is one.
     */
    public String getDisplayName(Context context) {
        String label = getLabel(context);
        // For example, the label "English" with the country "UK" gives "English (UK)". A null
        // country gives "English" alone.
        return mCountryName == null ? label : label + " (" + mCountryName + ")";
    }

    public abstract String getLanguage();

    public abstract void applyTo(Configuration configuration);
}
