/*
 * Stamps a request with the package, version code and channel from BuildConfig and the current
 * language from LocaleUtils. Call it before sending, or those fields keep their defaults of null
 * and 0.
 */
package com.seltatra.hider.gamebox.api;

import com.android.launcher3.BuildConfig;
import com.seltatra.commons.download.LocaleUtils;
import com.seltatra.hider.gamebox.api.model.BaseRequest;

/**
 * Fills the fields every game-box request carries.
 */
public final class RequestDefaults {

    public static void fillCommonFields(BaseRequest request) {
        request.setPkg(BuildConfig.APPLICATION_ID);
        request.setVersionCode(BuildConfig.VERSION_CODE);
        request.setChannel(BuildConfig.UMENG_CHANNEL);
        request.setLanguage(LocaleUtils.getLanguageStr());
    }
}
