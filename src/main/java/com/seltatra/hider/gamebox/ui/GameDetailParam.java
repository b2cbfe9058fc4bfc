/*
 * A Serializable carrier for one game's detail fields, letting GameAdapter pass them to
 * GameDetailActivity as a single Intent extra. It holds plain getters and setters with no
 * validation.
 */
package com.seltatra.hider.gamebox.ui;

import java.io.Serializable;

public class GameDetailParam implements Serializable {
    private String name;
    private String iconUrl;
    private String producer;
    /**
     * Read by showRating, where each whole point fills one of five stars.
     */
    private float score;
    private String desc;
    /**
     * Package name; the detail screen uses it for tracking events and to bind the download button.
     */
    private String pkg;
    private String apkUrl;
    private long size;
    /**
     * Stored as the array reference passed in. A null or empty array means the detail screen never
     * sets up its screenshot list.
     */
    private String[] screenshotUrls;

    public final String getName() {
        return name;
    }

    public final void setName(String name) {
        this.name = name;
    }

    public final String getIconUrl() {
        return iconUrl;
    }

    public final void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public final String getProducer() {
        return producer;
    }

    public final void setProducer(String producer) {
        this.producer = producer;
    }

    public final float getScore() {
        return score;
    }

    public final void setScore(float score) {
        this.score = score;
    }

    public final String getDesc() {
        return desc;
    }

    public final void setDesc(String desc) {
        this.desc = desc;
    }

    public final String getPkg() {
        return pkg;
    }

    public final void setPkg(String pkg) {
        this.pkg = pkg;
    }

    public final String getApkUrl() {
        return apkUrl;
    }

    public final void setApkUrl(String apkUrl) {
        this.apkUrl = apkUrl;
    }

    private long getSize() {
        return size;
    }

    public final void setSize(long size) {
        this.size = size;
    }

    public final String[] getScreenshotUrls() {
        return screenshotUrls;
    }

    public final void setScreenshotUrls(String[] screenshotUrls) {
        this.screenshotUrls = screenshotUrls;
    }
}
