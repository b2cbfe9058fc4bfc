package com.android.launcher3;

import android.util.Pair;

import java.util.ArrayList;
import java.util.HashMap;

@SuppressWarnings("all")
public final class BuildConfig {
    public static final boolean DEBUG = false;
    public static final String APPLICATION_ID = "com.app.hider.master.gamebox";
    public static final String BUILD_TYPE = "release";
    public static final String FLAVOR = "gamebox";
    public static final int VERSION_CODE = 208900;
    public static final String VERSION_NAME = "2.4.2_8c8a6381";
    public static final boolean SKIP_LOAD_ALLAPPS = true;

    public static final String UMENG_APP_KEY = "YOUR_UMENG_APP_KEY";
    public static final String UMENG_PUSH_SECRET = null;
    public static final String UMENG_CHANNEL = "2323_gamebox";
    public static final boolean HOST_SPLASH_ADS = false;

    public static final int HOST_SPLASH_ADS_FREQUENCY = 2;
    public static final boolean ENABLE_TIPS_FOR_LAUNCHER_PLUS_BUTTON = false;

    public static final boolean ENABLE_SPLASH_OTHER = true;
    public static final boolean ENABLE_SPLASH_FINISH_WHEN_LEFT = true;

    public static final String BUGLY_PID = "YOUR_BUGLY_APP_ID";
    public static final String BUGLY_CHANNEL = "gamebox";
    public static final boolean BUGLY_DEBUG = false;

    public static final boolean INSTALL_GUEST_TO_OS_FROM_APK = true;

    public static final boolean WINDOW_FLAG_SECURE = false;

    public static final boolean MAINBOARD_BANNER_AD_FLAG = false;
    public static final String GALLERY_PROVERSION_PKG = "com.seltatra.hide.gallery";

    public static final boolean DEFAULT_ENABLE_SYSTEM_SHORTCUTS = true;

    public static final boolean ENABLE_BIG_SKIP = true;

    public static final boolean ENABLE_ICON_AD_FOR_PHOTO_HIDER = false;

    public static final boolean ENABLE_ICON_AD_FOR_APP_BROWSER = false;

    public static final boolean ENABLE_LAUNCH_TIP_SECONDARY_BUTTON = false;

    public static final boolean ENABLE_NO_ADS = true;

    public static final boolean WITH_VAULT = false;
    public static final boolean DEBUG_HIDER = false;

    public static final boolean WITH_SYSTEM_SHORTCUTS = true;

    public static final boolean WORKSPACE_INDICATOR_AUTOHIDE = false;

    public static final boolean ENSURE_SHORTCUT_FOR_GUEST = false;

    public static final boolean LINK_VAULT_WITH_ICON = false;

    public static final boolean LINK_VAULT_WITH_EXCLUDE_FROM_RECENT = false;

    public static final int DEFAULT_HIDE_FROM_RECENT = 0;

    public static final boolean NATIVE_VAULT_PROTECTION = false;

    public static final boolean NO_ITEM_OF_UNPROTECT = true;

    public static final boolean ENABLE_GUEST_VAULT = false;

    public static final String AUTH_LAUNCHER3_SETTINGS = APPLICATION_ID + ".provider.launcher3.settings";

    public static final boolean ENABLE_VAULT_TASK_DESCRIPTOR = ENABLE_GUEST_VAULT;

    public static final String GALLERY_STORAGE_PATH_ON_SDCARD = "/lockerGallery";

    public static final boolean SHOW_TIPS_WHEN_LAUNCHER_GUEST = true;

    public static final boolean ENABLE_SYSTEM_WALLPAPER = false;

    public static final boolean GOTO_STORE_PLAY_FIRST = false;

    public static final boolean SHOW_COMPLETE_HIDE_TIP_DIALOG = false;

    public static final boolean ENABLE_MINUS_SCREEN = false;

    public static final Object MAIN_BOARD_BANNER_AD = new ArrayList<Pair<String, String>>() {
        {
        }
    };
    public static final Object MAIN_BOARD_CARD_AD = new ArrayList<Pair<String, String>>() {
        {
            add(new Pair<>("com.seltatra.ads.admob2.AdAdmobCardNative", "YOUR_ADMOB_CARD_NATIVE_UNIT_ID"));
        }
    };
    public static final Object RESUME_APP_SPLASH_AD = new ArrayList<Pair<String, String>>() {
        {
            add(new Pair<>("com.seltatra.ads.admob2.AdAdmobNativeInterstitialV2", "YOUR_ADMOB_RESUME_SPLASH_UNIT_ID"));
        }
    };
    public static final Object OPEN_APP_SPLASH_AD = new ArrayList<Pair<String, String>>() {
        {
            add(new Pair<>("com.seltatra.ads.admob2.AdAdmobInterstitial", "YOUR_ADMOB_OPEN_SPLASH_UNIT_ID"));
        }
    };
    public static final Object OPEN_ALBUM_AD = new ArrayList<Pair<String, String>>() {
        {
        }
    };
    public static final Object GALLERY_MAIN_BOARD_BANNER_AD = new ArrayList<Pair<String, String>>() {
        {
            add(new Pair<>("com.seltatra.ads.admob2.AdAdmobBanner", "YOUR_ADMOB_GALLERY_BANNER_UNIT_ID"));
        }
    };
    public static final Object OPEN_GUEST_APP_AD = new ArrayList<Pair<String, String>>() {
        {
            add(new Pair<>("com.seltatra.ads.admob2.AdAdmobInterstitial", "YOUR_ADMOB_OPEN_GUEST_UNIT_ID"));
        }
    };
    public static final Object IMPORT_APP_INTERSTITIAL_AD_CONFIG = new ArrayList<Pair<String, String>>() {
        {
        }
    };
    public static final Object NETWORK_INITIALIZER = new HashMap<String, HashMap<String, String>>() {
        {
            put("com.seltatra.ads.admob2.AdAdmobInitializer", new HashMap<String, String>() {
                {
                }
            });
            put("com.seltatra.ads.inmobi2.AdInMobiInitializer", new HashMap<String, String>() {
                {
                }
            });
        }
    };
    public static final boolean ENABLE_IAB = false;

    public static final LauncherState LAUNCHER_INITIAL_STATE = LauncherState.ALL_APPS;
}
