/*
 * Sends game-box analytics events for the portal, search, list and detail pages. Each public
 * static method builds an event through newEvent with one of the fixed event names below,
 * optionally attaches a package name or a single string field, and sends it at once. No state is
 * kept between calls apart from the lazily created singleton.
 */
package com.seltatra.hider.gamebox;

import android.content.Context;

import com.seltatra.hider.analytics.AnalyticsEvent;
import com.seltatra.hider.tracking.AnalyticsManager;

public class PortalTracker {
    private static volatile PortalTracker instance;

    /**
     * Double-checked locking: the volatile field lets the unlocked first check see a fully built
     * instance, and the second check inside the lock stops two racing threads from each
     * constructing one. None of the static tracking methods in this class go through this
     * instance.
     */
    public static PortalTracker getInstance() {
        if (instance == null) {
            synchronized (PortalTracker.class) {
                if (instance == null) {
                    instance = new PortalTracker();
                }
            }
        }
        return instance;
    }

    // page portal
    private static final String EVENT_PORTAL_START = "gb_portal_start";
    private static final String EVENT_PORTAL_LOADED = "gb_portal_loaded";
    private static final String EVENT_PORTAL_CLICK_GAME = "gb_portal_click_game";
    private static final String EVENT_PORTAL_CLICK_ENTRY = "gb_portal_click_entry";
    private static final String EVENT_PORTAL_CLICK_MORE = "gb_portal_click_more";
    private static final String EVENT_PORTAL_CLICK_SEARCH = "gb_portal_click_search";
    private static final String EVENT_PORTAL_CLICK_SETTING = "gb_portal_click_setting";
    private static final String EVENT_PORTAL_CLICK_DOWNLOADED = "gb_portal_click_downloaded";
    private static final String EVENT_PORTAL_CLICK_DOWNARROW = "gb_portal_click_downarrow";

    // page search
    private static final String EVENT_SEARCH_SEARCH = "gb_search_search";
    private static final String EVENT_SEARCH_CLICK_GAME = "gb_search_click_game";

    // page list
    private static final String EVENT_LIST_SHOW = "gb_list_show";
    private static final String EVENT_LIST_CLICK_GAME = "gb_list_click_game";

    // page detail
    private static final String EVENT_GAME_SHOW = "gb_game_show";
    private static final String EVENT_GAME_CLICK_START = "gb_game_click_start";

    /**
     * Private, so getInstance is the only way to obtain an instance.
     */
    private PortalTracker() {
    }

    /**
     * Wraps the event that AnalyticsManager's tracker creates for this context and name. Every
     * public method starts here, so a change to how events are created reaches all of them.
     */
    private static AnalyticsEvent newEvent(Context context, String event) {
        AnalyticsManager logger = AnalyticsManager.getInstance();
        return new AnalyticsEvent(logger.getTracker().createEvent(context, event));
    }

    //--------------------portal-----------------------------
    public static void onPortalStart(Context context) {
        newEvent(context, EVENT_PORTAL_START).send();
    }

    public static void onPortalLoaded(Context context) {
        newEvent(context, EVENT_PORTAL_LOADED).send();
    }


    public static void onGameClick(Context context, String pkg) {
        // Events about a specific game attach the package through withPackage. Section-level
        // events such as entry, more and list show carry a plain "name" field instead.
        newEvent(context, EVENT_PORTAL_CLICK_GAME).withPackage(pkg).send();
    }

    public static void onEntryClick(Context context, String name) {
        newEvent(context, EVENT_PORTAL_CLICK_ENTRY).put("name", name).send();
    }


    public static void onMoreClick(Context context, String name) {
        newEvent(context, EVENT_PORTAL_CLICK_MORE).put("name", name).send();
    }

    public static void onSearchClick(Context context) {
        newEvent(context, EVENT_PORTAL_CLICK_SEARCH).send();
    }

    public static void onSettingClick(Context context) {
        newEvent(context, EVENT_PORTAL_CLICK_SETTING).send();
    }

    public static void onDownloadedClick(Context context) {
        newEvent(context, EVENT_PORTAL_CLICK_DOWNLOADED).send();
    }

    public static void onDownArrowClick(Context context) {
        newEvent(context, EVENT_PORTAL_CLICK_DOWNARROW).send();
    }

    //--------------------search-----------------------------
    public static void onSearch(Context context, String query) {
        // The query is sent under the "query" key exactly as the caller passes it.
        newEvent(context, EVENT_SEARCH_SEARCH).put("query", query).send();
    }

    public static void onSearchGameClick(Context context, String pkg) {
        newEvent(context, EVENT_SEARCH_CLICK_GAME).withPackage(pkg).send();
    }

    //--------------------list-----------------------------
    public static void onListShow(Context context, String name) {
        // Uses the same "name" key as the portal entry and more clicks.
        newEvent(context, EVENT_LIST_SHOW).put("name", name).send();
    }

    public static void onListGameClick(Context context, String pkg) {
        newEvent(context, EVENT_LIST_CLICK_GAME).withPackage(pkg).send();
    }

    //--------------------detail-----------------------------
    public static void onGameShow(Context context, String pkg) {
        // Detail-page events are keyed by package, like the click events on the portal, search and
        // list pages.
        newEvent(context, EVENT_GAME_SHOW).withPackage(pkg).send();
    }

    public static void onGameStartClick(Context context, String pkg) {
        newEvent(context, EVENT_GAME_CLICK_START).withPackage(pkg).send();
    }
}
