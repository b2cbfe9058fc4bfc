/*
 * Read-only Gson model of one game. Fields missing from the JSON stay null or 0, for example
 * screenshotUrls. GameGridAdapter copies every field into a GameDetailParam.
 */
package com.seltatra.hider.gamebox.api.model;

public class Game {
    private String pkg;
    private String name;
    private String iconUrl;
    private String producer;
    private float score;
    private String desc;
    private long size;
    private String apkUrl;
    private String[] screenshotUrls;

    public String getPkg() {
        return pkg;
    }

    public String getName() {
        return name;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public String getProducer() {
        return producer;
    }

    public float getScore() {
        return score;
    }

    public String getDesc() {
        return desc;
    }

    public long getSize() {
        return size;
    }

    public String getApkUrl() {
        return apkUrl;
    }

    public String[] getScreenshotUrls() {
        return screenshotUrls;
    }
}
