/*
 * Opens SettingActivity under Robolectric and uses its entries as a user would. It covers entry
 * visibility, switches that store prefs and change window flags, recent tasks and toasts, the
 * notification radio buttons, and dynamic shortcuts that follow imported guests. Language choice,
 * links, the reinstall dialog, contact entries from remote config and the icon selector are
 * checked too. The static helpers locate controls, read checked state and text, test FLAG_SECURE,
 * and click then return the latest dialog.
 */
package com.seltatra.hider.ui;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.content.Context;
import android.content.Intent;
import android.content.pm.*;
import android.net.Uri;
import android.view.*;
import android.widget.*;

import com.android.launcher3.Launcher;
import com.android.launcher3.R;
import com.seltatra.gaia.client.ipc.NotificationSettingsClient;
import com.seltatra.gaia.client.stub.*;
import com.seltatra.hider.extension.HiderServiceLocator;
import com.seltatra.hider.gamebox.host.GameBoxServer;
import com.seltatra.hider.gamebox.ui.GameSearchActivity;
import com.seltatra.hider.guest.GuestManager;
import com.seltatra.hider.launch.PackageLauncher;
import com.seltatra.hider.testing.Waits;
import com.seltatra.hider.utils.prefs.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.*;

import java.io.*;
import java.util.Collections;
import java.util.Locale;
import java.util.zip.*;

/**
 * The settings screen's entries, used as the user uses them.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {
    /**
     * Application context shared by the tests for preferences and system services.
     */
    private final Context app = RuntimeEnvironment.getApplication();

    private static SettingActivity open(Intent intent) {
        return Robolectric.buildActivity(SettingActivity.class, intent).setup().get();
    }

    /** The entry's switch, or the radio button itself. */
    private static View control(Activity a, int id) {
        View v = a.findViewById(id);
        // A row entry holds its switch as child 1; a radio button is Checkable itself and is
        // returned as is.
        return v instanceof Checkable ? v : ((ViewGroup) v).getChildAt(1);
    }

    private static boolean checked(Activity a, int id) {
        return ((Checkable) control(a, id)).isChecked();
    }

    private static String text(View v) {
        // Joins the text of every TextView in the subtree depth-first, each followed by ";", so
        // endsWith checks the last text, such as a summary.
        StringBuilder sb = new StringBuilder(v instanceof TextView ? ((TextView) v).getText() + ";" : "");
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            sb.append(text(((ViewGroup) v).getChildAt(i)));
        }
        return sb.toString();
    }

    private static boolean secure(Activity a) {
        return (a.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_SECURE) != 0;
    }

    private static AlertDialog click(View v) {
        v.performClick();
        shadowOf(getMainLooper()).idle();
        // Idling lets a dialog opened by the click show before the latest one is read.
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    @Test
    public void opensFromPortalWithOnlyItsEntriesAndUpFinishes() throws Exception {
        GameBoxServer server = new GameBoxServer();
        server.start();
        Launcher launcher = Robolectric.buildActivity(Launcher.class).setup().get();
        // The intent started by the portal's setting button is kept and used for both openings
        // below.
        launcher.findViewById(R.id.iv_button_setting).performClick();
        server.stop();
        Intent intent = shadowOf(launcher).getNextStartedActivity();
        SettingActivity a = open(intent);
        for (int id : new int[]{R.id.setting_vip, R.id.setting_protect, R.id.setting_reset_pin,
                R.id.setting_use_fingerprint, R.id.setting_select_icon, R.id.setting_contact_us_qq,
                R.id.setting_contact_us_whatsapp, R.id.setting_follow_tiktok}) {
            assertEquals(View.GONE, a.findViewById(id).getVisibility());
        }
        assertTrue(text(a.findViewById(R.id.setting_app_version)).endsWith(";2.4.2_8c8a6381(208900);"));
        assertTrue(text(a.findViewById(R.id.setting_launguage)).endsWith(";Follow system;"));
        shadowOf(a).clickMenuItem(android.R.id.home);
        assertTrue(a.isFinishing());

        // With "enable_iab" set to "1", the next opening shows the VIP entry.
        app.getSharedPreferences("remote_config", 0).edit().putString("enable_iab", "1").commit();
        assertEquals(View.VISIBLE, open(intent).findViewById(R.id.setting_vip).getVisibility());
    }

    @Test
    public void switchesStoreAndApplyTheirValues() {
        // One registered app task gives hide-from-recent something observable to exclude.
        ActivityManager.AppTask task = ShadowAppTask.newInstance();
        shadowOf(app.getSystemService(ActivityManager.class)).setAppTasks(Collections.singletonList(task));
        ActivityController<SettingActivity> c = Robolectric.buildActivity(SettingActivity.class).setup();
        SettingActivity a = c.get();

        assertTrue(checked(a, R.id.setting_allow_screen_capture));
        // Turning capture off sets FLAG_SECURE on this window and on activities opened later, and
        // a new SettingActivity shows the switch off.
        control(a, R.id.setting_allow_screen_capture).performClick();
        assertTrue(secure(a));
        assertTrue(secure(Robolectric.buildActivity(GameSearchActivity.class).setup().get()));
        assertFalse(checked(open(null), R.id.setting_allow_screen_capture));
        control(a, R.id.setting_allow_screen_capture).performClick();
        assertFalse(secure(a));

        control(a, R.id.setting_hide_from_recent).performClick();
        assertEquals(1, (int) HideFromRecentPref.get(a).getValue());
        // The preference is stored at once, but the task is excluded only when the activity
        // pauses.
        assertFalse(shadowOf(task).isExcludedFromRecents());
        c.pause();
        assertTrue(shadowOf(task).isExcludedFromRecents());

        // The first launch shows one tip toast; after the switch is turned off the second launch
        // shows none, so the count stays 1.
        PackageLauncher.launch(a, "com.game.a");
        control(a, R.id.setting_show_tips_when_launch_guest).performClick();
        PackageLauncher.launch(a, "com.game.a");
        assertEquals(1, ShadowToast.shownToastCount());
        assertFalse(ShowGuestLaunchTipsPref.get(a).getValue());
    }

    @Test
    public void notificationRadioShowsAndStoresMethod() {
        SettingActivity a = open(null);
        assertTrue(checked(a, R.id.radio_notification_all));
        a.findViewById(R.id.radio_notification_none).performClick();
        // "none" is stored as 2 and "number" as 1, and a new opening shows the stored choice.
        assertEquals(2, NotificationSettingsClient.getInstance().getNotifyMethod());
        a.findViewById(R.id.radio_notification_number).performClick();
        assertEquals(1, NotificationSettingsClient.getInstance().getNotifyMethod());
        assertTrue(checked(open(null), R.id.radio_notification_number));
    }

    @Test
    public void captureChangeReachesLauncherWhenItResumes() throws Exception {
        GameBoxServer server = new GameBoxServer();
        server.start();
        ActivityController<Launcher> c = Robolectric.buildActivity(Launcher.class).setup();
        server.stop();
        assertFalse(secure(c.get()));
        // The Launcher is stopped while the switch changes, and the flag must follow only when it
        // resumes.
        c.pause().stop();
        View capture = control(open(null), R.id.setting_allow_screen_capture);
        capture.performClick();
        c.restart().resume();
        assertTrue(secure(c.get()));
        c.pause().stop();
        capture.performClick();
        c.restart().resume();
        assertFalse(secure(c.get()));
    }

    private static String shortcutTargets(ShortcutManager manager) {
        String targets = "";
        for (ShortcutInfo info : manager.getDynamicShortcuts()) {
            Intent i = info.getIntent();
            // Writes "class:package " for each dynamic shortcut, in the manager's order.
            targets += i.getComponent().getClassName() + ":" + i.getStringExtra(GuestActivityStub.EXTRA_PACKAGE) + " ";
        }
        return targets;
    }

    @Test
    public void systemShortcutsFollowImportedGuestsWhileOn() throws Exception {
        File apk = new File(app.getCacheDir(), "g.apk");
        // A zip holding an empty classes.dex entry stands in as the apk file that importApk
        // receives.
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(apk))) {
            zip.putNextEntry(new ZipEntry("classes.dex"));
        }
        GuestManager guests = HiderServiceLocator.getInstance().getGuestManager();
        int[] events = new int[1];
        // Both listeners bump one counter, so the waits read total events: two imports, then
        // removals at 3 and 4.
        guests.addImportedListener(e -> events[0]++);
        guests.addRemovedListener(e -> events[0]++);
        for (String pkg : new String[]{"com.game.a", "com.game.b"}) {
            guests.importApk(pkg, apk.getPath());
        }
        Waits.until("imports", () -> events[0] == 2);
        ShortcutManager manager = app.getSystemService(ShortcutManager.class);
        String proxy = GuestShortcutActivityProxy.class.getName();
        assertEquals(proxy + ":com.game.a " + proxy + ":com.game.b ", shortcutTargets(manager));

        SettingActivity a = open(null);
        View shortcuts = control(a, R.id.setting_use_system_shortcut);
        assertTrue(checked(a, R.id.setting_use_system_shortcut));
        // Switching off stores false and clears every dynamic shortcut; a removal while off must
        // not bring any back.
        shortcuts.performClick();
        assertFalse(UseSystemShortcutPref.get(a).getValue());
        assertTrue(manager.getDynamicShortcuts().isEmpty());
        guests.confirmDelete("com.game.a", (pkg, ok) -> { });
        Waits.until("removal while off", () -> events[0] == 3);
        assertTrue(manager.getDynamicShortcuts().isEmpty());
        // Switching on again rebuilds the list from the guests that remain, now only com.game.b.
        shortcuts.performClick();
        assertTrue(UseSystemShortcutPref.get(a).getValue());
        assertEquals(proxy + ":com.game.b ", shortcutTargets(manager));
        guests.confirmDelete("com.game.b", (pkg, ok) -> { });
        Waits.until("removal while on", () -> events[0] == 4);
        assertTrue(manager.getDynamicShortcuts().isEmpty());
    }

    @Test
    public void languageChoiceStoresUpdatesSummaryAndReloads() {
        SettingActivity a = open(null);
        AlertDialog dialog = click(a.findViewById(R.id.setting_launguage));
        // Item 1 reads "English"; item 2 selects the "zh_CN" language.
        assertEquals("English", dialog.getListView().getAdapter().getItem(1));
        shadowOf(dialog).clickOnItem(2);
        assertEquals("zh_CN", LanguagePref.get(a).getValue());
        assertTrue(text(a.findViewById(R.id.setting_launguage)).endsWith(";简体中文;"));
        // The choice is applied both to the application's resources and to the default locale.
        assertEquals(Locale.SIMPLIFIED_CHINESE, app.getResources().getConfiguration().getLocales().get(0));
        assertEquals(Locale.SIMPLIFIED_CHINESE, Locale.getDefault());
        Intent reload = shadowOf(a).getNextStartedActivity();
        // filterEquals ignores flags and extras, so the flags are compared separately.
        assertTrue(reload.filterEquals(Launcher.getReloadIntent(a)));
        assertEquals(Launcher.getReloadIntent(a).getFlags(), reload.getFlags());
    }

    @Test
    public void linksRateUsAndReinstallDialog() {
        SettingActivity a = open(null);
        a.findViewById(R.id.setting_user_agreement).performClick();
        Intent web = shadowOf(a).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("User agreement file:///android_asset/user_agreement.html",
                web.getStringExtra(WebViewActivity.EXTRA_KEY_TITLE) + " " + web.getStringExtra(WebViewActivity.EXTRA_KEY_URL));
        a.findViewById(R.id.setting_privacy_policy).performClick();
        assertEquals("Privacy policy", shadowOf(a).getNextStartedActivity().getStringExtra(WebViewActivity.EXTRA_KEY_TITLE));

        View rate = a.findViewById(R.id.setting_rate_us);
        rate.performClick();
        // One tap clears ShowRatePref; without a handler for the market URI, the web store address
        // is opened instead.
        assertFalse(ShowRatePref.get(a).getValue());
        String market = "market://details?id=" + a.getPackageName();
        assertEquals("https://play.google.com/store/apps/details?id=" + a.getPackageName(),
                shadowOf(a).getNextStartedActivity().getDataString());
        // Once a handler for the market URI is registered, the same tap opens that URI instead.
        shadowOf(a.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(market)),
                ShadowResolveInfo.newResolveInfo("Store", "com.store"));
        rate.performClick();
        assertEquals(market, shadowOf(a).getNextStartedActivity().getDataString());

        AlertDialog reinstall = click(a.findViewById(R.id.setting_reinstall));
        // The negative button closes the dialog without finishing; the positive button closes it
        // and finishes the activity.
        click(reinstall.getButton(AlertDialog.BUTTON_NEGATIVE));
        assertFalse(reinstall.isShowing() || a.isFinishing());
        reinstall = click(a.findViewById(R.id.setting_reinstall));
        click(reinstall.getButton(AlertDialog.BUTTON_POSITIVE));
        assertFalse(reinstall.isShowing());
        assertTrue(a.isFinishing());
    }

    @Test
    public void contactEntriesFollowRemoteConfigOfTheLanguage() {
        app.getSharedPreferences("remote_config", Context.MODE_PRIVATE).edit().putString("interactive_config", "["
                + "{'type':'whatsapp','language':'en','info':'https://wa.me/g'},"
                + "{'type':'tiktok','language':'en','info':'https://tiktok.com/@g'},"
                + "{'type':'qq','language':'zh','info':'999'},{'type':'qq','language':'en','info':'12345'}]").commit();
        SettingActivity a = open(null);
        // Expected data in the order of ids; the third one is built from the "en" info 12345, and
        // the "zh" entry is ignored.
        String[] want = {"https://wa.me/g", "https://tiktok.com/@g", "mqqwpa://im/chat?chat_type=wpa&uin=12345"};
        int[] ids = {R.id.setting_contact_us_whatsapp, R.id.setting_follow_tiktok, R.id.setting_contact_us_qq};
        for (int i = 0; i < 3; i++) {
            assertEquals(View.VISIBLE, a.findViewById(ids[i]).getVisibility());
            a.findViewById(ids[i]).performClick();
            Intent intent = shadowOf(a).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW + " " + want[i], intent.getAction() + " " + intent.getDataString());
        }
    }

    @Test
    public void changeIconFlagOpensSelectorThatOnlyAsksForPurchase() {
        // With the flag extra set, the selector dialog is open as soon as the activity starts.
        SettingActivity a = open(new Intent(app, SettingActivity.class).putExtra(SettingActivity.CHANGE_ICON_FLAG_EXTRA, true));
        AlertDialog selector = ShadowAlertDialog.getLatestAlertDialog();
        // The icon row is the first child of the dialog's custom view.
        ViewGroup icons = (ViewGroup) ((ViewGroup) selector.findViewById(android.R.id.custom)).getChildAt(0);
        assertEquals(4, icons.getChildCount());
        // Tapping an icon only closes the selector and starts no activity.
        icons.getChildAt(2).performClick();
        assertFalse(selector.isShowing());
        assertNull(shadowOf(a).getNextStartedActivity());
    }
}
