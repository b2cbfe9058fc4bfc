/*
 * Common request fields with setters only; Gson reads the private fields directly when it builds
 * the request body.
 */
package com.seltatra.hider.gamebox.api.model;

/**
 * Fields every request carries; RequestDefaults.fillCommonFields sets them.
 */
public class BaseRequest {
    private String pkg;
    private int versionCode;
    private String channel;
    private String language;

    public void setPkg(String pkg) {
        this.pkg = pkg;
    }

    public void setVersionCode(int versionCode) {
        this.versionCode = versionCode;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public void setLanguage(String language) {
        this.language = language;
    }
}
