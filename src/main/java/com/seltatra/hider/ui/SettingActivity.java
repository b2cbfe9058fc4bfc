/*
 * Drives a settings screen: onCreate binds the entry views and hides or shows rows based on remote
 * config, stored preferences and interactive configs filtered by the current language. onResume
 * then hides the protection-related rows again and re-applies the switches that depend on stored
 * values. Each switch reads its stored preference first and then attaches a listener that writes
 * changes back, while the notification radio buttons map to method codes 0, 1 and 2 held by
 * NotificationSettingsClient. Click handlers open web pages, the store, contact links, dialogs and
 * the icon selector. The activity delegate, when present, is forwarded create, resume and pause,
 * and the language listener lives from onCreate to onDestroy.
 */
package com.seltatra.hider.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.RequiresApi;
import android.support.annotation.StringRes;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.android.launcher3.Launcher;
import com.android.launcher3.R;
import com.android.launcher3.extension.ExtensionFactory;
import com.seltatra.billing.BillingLoader;
import com.seltatra.commons.download.LocaleUtils;
import com.seltatra.commons.download.LogTagUtils;
import com.seltatra.commons.download.MarketUtils;
import com.seltatra.commons.locale.LocaleStrategy;
import com.seltatra.commons.ui.ActivityDelegate;
import com.seltatra.commons.ui.settings.SettingEntryLayout;
import com.seltatra.commons.ui.settings.SettingEntryRightIconLayout;
import com.seltatra.commons.ui.settings.SettingEntrySwitchLayout;
import com.seltatra.commons.observer.ValueListener;
import com.seltatra.gaia.client.GaiaPackageCache;
import com.seltatra.gaia.client.ipc.NotificationSettingsClient;
import com.seltatra.hider.remoteconfig.InteractiveConfig;
import com.seltatra.hider.shortcut.ShortcutHelper;
import com.seltatra.hider.utils.DialogUtils;
import com.seltatra.hider.utils.IconSelectHelper;
import com.seltatra.hider.utils.QQHelper;
import com.seltatra.hider.utils.prefs.AllowScreenCapturePref;
import com.seltatra.hider.utils.prefs.HideFromRecentPref;
import com.seltatra.hider.utils.prefs.LanguagePref;
import com.seltatra.hider.utils.prefs.ShowGuestLaunchTipsPref;
import com.seltatra.hider.utils.prefs.ShowRatePref;
import com.seltatra.hider.utils.prefs.UseSystemShortcutPref;
import com.seltatra.hider.vault.VaultManager;
import com.seltatra.hider.vault.commons.VaultInfo;
import com.seltatra.hider.vault.commons.security.LockScreenManager;
import com.seltatra.remoteconfig.RemoteConfigManager;

import java.util.ArrayList;

public class SettingActivity extends AppCompatActivity {

    private static final String TAG = LogTagUtils.getTag(SettingActivity.class.getSimpleName());
    /**
     * Boolean intent extra; when it is true, onCreate opens the icon selector straight away, as if
     * the select-icon row had been tapped.
     */
    public static final String CHANGE_ICON_FLAG_EXTRA = "change_icon_flag";
    public static String FLOAT_ENABLE_KEY = "FLOAT_ENABLE";
    SettingEntryLayout vipEntry;

    SettingEntrySwitchLayout protectSwitch;
    SettingEntryLayout resetPinEntry;
    SettingEntryLayout reinstallEntry;
    SettingEntrySwitchLayout fingerprintSwitch;
    SettingEntrySwitchLayout tipsSwitch;

    private SettingEntryLayout languageEntry;
    private SettingEntryRightIconLayout selectIconEntry;
    private SettingEntryRightIconLayout qqEntry;
    private SettingEntryRightIconLayout whatsappEntry;
    private SettingEntryRightIconLayout tiktokEntry;
    AlertDialog protectDialog;
    private AlertDialog reinstallDialog;

    ImageView iconImage;
    TextView titleText;
    /**
     * Set once in onCreate from the configs for the current language and read again by the three
     * contact handlers to find the link they open; it may be null when nothing matched.
     */
    private ArrayList<InteractiveConfig> interactiveConfigs;

    private static final String WHATSAPP_GROUP_URL_KEY = "url_whatsapp_group";

    /**
     * Taken from ExtensionFactory when the field initialises and may be null, which is why every
     * lifecycle forward below checks it before use.
     */
    ActivityDelegate activityDelegate = ExtensionFactory.getActivityDelegate();
    /**
     * An anonymous class, so it holds a reference to this activity through SettingActivity.this;
     * onDestroy removes it from LanguagePref for that reason.
     */
    private ValueListener<String> languageListener = new ValueListener<String>() {

        private void handleLanguageChange(String languageId) {
            Log.d(TAG, "languageId changed: " + languageId);
            LocaleStrategy localeStrategy = LocaleUtils.getLocaleStrategy(languageId);
            // An unknown language id gives no strategy, and the row summary then keeps whatever
            // text it already shows.
            if (localeStrategy != null) {
                languageEntry.setSummary(localeStrategy.getDisplayName(SettingActivity.this));
            }
        }

        @Override
        public void onValueChange(String newValue) {
            handleLanguageChange(newValue);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (activityDelegate != null) {
            activityDelegate.onCreate(this);
        }

        setContentView( R.layout.hider_activity_setting);

        // The toolbar becomes the support action bar, so getSupportActionBar returns it and the up
        // arrow enabled below is handled as android.R.id.home in onOptionsItemSelected.
        setSupportActionBar(findViewById(R.id.setting_toolbar));
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);

        vipEntry = findViewById(R.id.setting_vip);
        // Only an exact value of 1 shows the VIP row; the default 0 used when the key is absent,
        // and any other number, hide it.
        long enableIab = RemoteConfigManager.getInstance().getConfig().getLong("enable_iab", 0L);
        if(enableIab == 1) {
            vipEntry.setVisibility(View.VISIBLE);
        }else {
            vipEntry.setVisibility(View.GONE);
        }

        protectSwitch = findViewById(R.id.setting_protect);
        resetPinEntry = findViewById(R.id.setting_reset_pin);
        reinstallEntry = findViewById(R.id.setting_reinstall);
        fingerprintSwitch = findViewById(R.id.setting_use_fingerprint);
        tipsSwitch = findViewById(R.id.setting_show_tips_when_launch_guest);
        selectIconEntry = findViewById(R.id.setting_select_icon);
        qqEntry = findViewById(R.id.setting_contact_us_qq);
        whatsappEntry = findViewById(R.id.setting_contact_us_whatsapp);
        tiktokEntry = findViewById(R.id.setting_follow_tiktok);

        // setup setting item

        hideProtectSwitch();
        setupNotificationSetting();

        setupTipsSwitch();
        setupHideFromRecent();

        languageEntry = findViewById(R.id.setting_launguage);
        // The listener fires only on later changes, so the language summary is updated when the
        // preference changes while this screen is alive.
        LanguagePref.addListener(this, languageListener);

        setupVersionEntry();
        setupWebviewEntry();


        // Passes a null view because nothing was tapped; onClickSelectIcon never reads its view
        // argument, so this is accepted.
        if (getIntent().getBooleanExtra(CHANGE_ICON_FLAG_EXTRA, false)) {
            onClickSelectIcon(null);
        }

        Log.d(TAG, "interactiveConfig languageStr: "+LocaleUtils.getLanguageStr());
        String languageStr = LocaleUtils.getLanguageStr();

        // Filters the loaded configs down to those for languageStr; the result can be null or
        // empty, and both cases leave the three contact rows untouched.
        interactiveConfigs =  InteractiveConfig.getConfigsByLanguage(InteractiveConfig.load(),languageStr);

        if(interactiveConfigs != null && !interactiveConfigs.isEmpty()){
            for (InteractiveConfig interactiveConfig:interactiveConfigs){
                // An if-else chain: a config matching more than one type reveals only the first
                // matching row, and rows whose type never appears keep the visibility they already
                // had.
                if(interactiveConfig.isQQ()){
                    qqEntry.setVisibility(View.VISIBLE);
                } else if(interactiveConfig.isWhatsApp()){
                    whatsappEntry.setVisibility(View.VISIBLE);
                }  else if(interactiveConfig.isTikTok()) {
                    tiktokEntry.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    private void setupVersionEntry() {
        SettingEntryLayout versionEntry = findViewById(R.id.setting_app_version);
        // The version summary is a fixed literal and is not read from the installed package at run
        // time.
        versionEntry.setSummary("2.4.2_8c8a6381(208900)");
    }

    private void setupWebviewEntry() {
        setupLinkEntry(findViewById(R.id.setting_privacy_policy), R.string.hider_url_privacy_policy);
        setupLinkEntry(findViewById(R.id.setting_user_agreement), R.string.hider_url_user_agreement);
    }

    private void setupLinkEntry(SettingEntryLayout settingEntryLayout, @StringRes int urlResId) {
        String url = getString(urlResId);
        // An empty URL string for this resource hides the row.
        if (url.isEmpty()) {
            settingEntryLayout.setVisibility(View.GONE);
        }

        // The lambda captures this row and its url, so each link row opens its own page with its
        // own title.
        settingEntryLayout.setOnClickListener((v) -> openWebPage(settingEntryLayout, url, v));
    }

    private void openWebPage(SettingEntryLayout settingEntryLayout, String url, View view) {
        final Intent intent = new Intent(SettingActivity.this, WebViewActivity.class);
        // WebViewActivity receives the row title and the URL under these two extra keys.
        intent.putExtra("EXTRA_KEY_TITLE", settingEntryLayout.getTitle());
        intent.putExtra("EXTRA_KEY_URL", url);

        startActivity(intent);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // Returns true for every item, so no selection reaches the superclass; only the home arrow
        // actually closes the screen.
        if (id == android.R.id.home) {
            finish();
        }
        return true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (activityDelegate != null) {
            activityDelegate.onResume(this);
        }

        // Runs on every resume, so the protect switch, reset-PIN row, fingerprint switch and icon
        // row stay hidden whenever the screen comes back into view.
        refreshSettings();

        SettingEntrySwitchLayout useSystemShortcutEntry = findViewById(R.id.setting_use_system_shortcut);
        // App shortcut support needs API 25 (N_MR1); below that the row is hidden and no listener
        // is set, which keeps applyShortcut from being reached on older releases.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N_MR1) {
            useSystemShortcutEntry.setVisibility(View.VISIBLE);
            boolean isUseSystemShortcut = UseSystemShortcutPref.get(this).getValue();
            useSystemShortcutEntry.setChecked(isUseSystemShortcut);
            useSystemShortcutEntry.setOnCheckedChangeListener(this::onSystemShortcutChanged);
        } else {
            useSystemShortcutEntry.setVisibility(View.GONE);
        }

        setupScreenCaptureSwitch();
    }

    private void setupScreenCaptureSwitch() {
        SettingEntrySwitchLayout switchLayout = findViewById(R.id.setting_allow_screen_capture);
        boolean isAllowScreenCapture = AllowScreenCapturePref.get(this).getValue();
        switchLayout.setChecked(isAllowScreenCapture);
        switchLayout.setOnCheckedChangeListener(this::onScreenCaptureChanged);
    }

    private void onScreenCaptureChanged(CompoundButton button, boolean checked) {
        AllowScreenCapturePref.get(this).setValue(checked);
        // Checked means capture is allowed, so FLAG_SECURE is cleared from this activity's window;
        // unchecked adds it back. The preference is saved first, so the choice is kept even though
        // only this window is changed here.
        if (checked) {
            Log.d(TAG, "clear FLAG_SECURE ");
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_SECURE);
        } else {
            Log.d(TAG, "add FLAG_SECURE ");
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
        }
    }

    private void onProtectionChanged(boolean isOn) {
        Log.d(TAG, "protection switch change " + isOn);
        // Turning protection on goes straight to the PIN reset; turning it off asks for
        // confirmation through showProtectDialog.
        if (isOn) {
            launchPinReset();
        } else {
            showProtectDialog();
        }
    }

    private void hideProtectSwitch() {
        protectSwitch.setVisibility(View.GONE);
    }

    private void showProtectDialog() {
        // Any earlier dialog is dismissed before protectDialog is overwritten; otherwise the old
        // one would stay on screen with no reference left to close it.
        if (protectDialog != null && protectDialog.isShowing()) {
            protectDialog.dismiss();
        }

        // The negative button disables protection, the neutral button starts a PIN reset, and the
        // positive button cancels and re-applies the row states.
        protectDialog = new AlertDialog.Builder(this).setIcon(0)
                .setTitle(getResources().getString(R.string.protect_on_dialog_head_text))
                .setMessage(getResources().getString(R.string.protect_on_dialog_mesg_text))
                .setNegativeButton(getResources().getString(R.string.protect_on_dialog_unprotect),
                        this::onProtectDialogUnprotect)
                .setNeutralButton(getResources().getString(R.string.protect_on_dialog_reset),
                        this::onProtectDialogReset)
                .setPositiveButton(getResources().getString(R.string.protect_on_dialog_cancel),
                        this::onProtectDialogCancel)
                .create();
        protectDialog.show();
        // Adjusted only after show(), once the dialog has been created and displayed.
        DialogUtils.adjustDialog(this, protectDialog);
    }

    private void onProtectDialogUnprotect(DialogInterface dialog, int which) {
        protectDialog.dismiss();
        VaultManager.getInstance().disableProtection(this);
        // The rows are hidden again after protection is turned off.
        refreshSettings();
    }

    private void onProtectDialogReset(DialogInterface dialog, int which) {
        // AlertDialog buttons dismiss their dialog by default, so only the PIN reset is started
        // here.
        launchPinReset();
    }

    private void onProtectDialogCancel(DialogInterface dialog, int which) {
        refreshSettings();
        protectDialog.dismiss();
    }

    private void applyLockState(boolean isLock) {
        LockScreenManager.getInstance().setEnabled(this, isLock);
    }

    private void hideFingerprintSwitch() {
        fingerprintSwitch.setVisibility(View.GONE);
    }

    private void setupTipsSwitch() {
        // detach the listener so that restoring the saved state does not write it back
        tipsSwitch.setOnCheckedChangeListener(null);
        boolean isOn = ShowGuestLaunchTipsPref.get(this).getValue();
        tipsSwitch.setChecked(isOn);
        tipsSwitch.setOnCheckedChangeListener(this::onTipsSwitchChanged);
        tipsSwitch.setVisibility(View.VISIBLE);
    }

    private void onTipsSwitchChanged(CompoundButton compoundButton, boolean isOn) {
        ShowGuestLaunchTipsPref.get(this).setValue(isOn);
    }

    /**
     * Only hides these four rows and never shows them, so after any call all four are gone,
     * whatever their earlier state was.
     */
    private void refreshSettings() {
        hideProtectSwitch();
        hideResetPinEntry();
        hideFingerprintSwitch();
        hideSelectIcon();
    }

    private void hideResetPinEntry() {
        resetPinEntry.setVisibility(View.GONE);
    }

    public void onResetPin(View view) {
        launchPinReset();
    }

    /**
     * Every PIN-reset path on this screen goes through here: the reset row, the protection switch
     * and the dialog's neutral button.
     */
    private void launchPinReset() {
        VaultManager.getInstance().resetPin(this, true);
    }

    private void showReinstallEntry() {
        reinstallEntry.setVisibility(View.VISIBLE);
    }

    public void onReinstall(View view) {
        // As with the protect dialog, an already showing dialog is closed before the field is
        // replaced.
        if (reinstallDialog != null && reinstallDialog.isShowing()) {
            reinstallDialog.dismiss();
        }
        reinstallDialog = new AlertDialog.Builder(this).setIcon(0)
                .setTitle(R.string.reinstall_dialog_head_text)
                .setMessage(R.string.reinstall_dialog_mesg_text)
                .setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        reinstallDialog.dismiss();
                        // Confirming dismisses the dialog first, then exitApp closes the screen.
                        exitApp();
                    }
                }).setNegativeButton(R.string.cancel,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                reinstallDialog.dismiss();
                            }
                        }).create();
        reinstallDialog.show();
        DialogUtils.adjustDialog(this, reinstallDialog);
    }

    private void exitApp() {
        finish();
        // finish() only schedules the activity's destruction, so the cache is still cleared within
        // this same call.
        GaiaPackageCache.getInstance().clear();
    }

    private void setupNotificationSetting() {
        // Codes map 0 to all, 1 to number and 2 to none; any other value falls through the switch
        // and leaves no radio button checked by this method.
        int notifyMethod = NotificationSettingsClient.getInstance().getNotifyMethod();
        Log.d(TAG, "setupNotificationSetting notifyMethod:" + notifyMethod);
        switch (notifyMethod) {
            case 0:
                Log.d(TAG, "setupNotificationSetting notifyMethod: set every");
                RadioButton allButton = findViewById(R.id.radio_notification_all);
                allButton.setChecked(true);
                return;
            case 1:
                RadioButton numberButton = findViewById(R.id.radio_notification_number);
                numberButton.setChecked(true);
                return;
            case 2:
                RadioButton noneButton = findViewById(R.id.radio_notification_none);
                noneButton.setChecked(true);
                return;
        }
    }

    public void onNotificationRadioButtonClicked(View view) {
        // Is the button now checked?
        boolean checked = ((RadioButton) view).isChecked();

        // Check which radio button was clicked
        switch (view.getId()) {
            case R.id.radio_notification_all:
                if (checked)
                    NotificationSettingsClient.getInstance().setNotifyMethod(0);
                break;
            case R.id.radio_notification_number:
                if (checked)
                    NotificationSettingsClient.getInstance().setNotifyMethod(1);
                break;
            case R.id.radio_notification_none:
                if (checked)
                    NotificationSettingsClient.getInstance().setNotifyMethod(2);
                break;
        }
    }

    public void onContactUsWhatsapp(View view){
        InteractiveConfig targetConfig = InteractiveConfig.getWhatsappConfig(interactiveConfigs);
        // A missing config or a config without info makes the tap do nothing.
        if(targetConfig == null || targetConfig.info == null){
            return;
        }
        // The info string is opened as a URI with ACTION_VIEW, so whichever app handles that URI
        // shows it.
        Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(targetConfig.info));
        startActivity(browserIntent);
    }

    public void onContactUsQQ(View view){
        InteractiveConfig targetConfig = InteractiveConfig.getQQConfig(interactiveConfigs);
        if(targetConfig == null || targetConfig.info == null){
            return;
        }
        // For this row the info string goes to QQHelper instead of being opened as a URI.
        QQHelper.openQQ(this, targetConfig.info);
    }

    public void onFollowUsOnTikTok(View view){
        InteractiveConfig targetConfig = InteractiveConfig.getTiktokConfig(interactiveConfigs);
        if(targetConfig == null || targetConfig.info == null){
            return;
        }
        String url = targetConfig.info;
        // Any exception from parsing the URI or from startActivity, such as no app handling it, is
        // printed and swallowed, so the screen stays open.
        try {
            Uri webpage = Uri.parse(url);
            Intent intent = new Intent(Intent.ACTION_VIEW, webpage);

            // setFlags replaces any flags already on the intent, leaving
            // FLAG_ACTIVITY_BROUGHT_TO_FRONT as the only one.
            intent.setFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
            startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void setupHideFromRecent() {
        SettingEntrySwitchLayout hideFromRecent = findViewById(R.id.setting_hide_from_recent);
        // Stored as an int where only 1 counts as on; 0 or any other value shows the switch off.
        boolean isHideFromRecent = HideFromRecentPref.get(this).getValue() == 1;
        hideFromRecent.setChecked(isHideFromRecent);
        hideFromRecent.setOnCheckedChangeListener(this::onHideFromRecentChanged);
    }

    private void onHideFromRecentChanged(CompoundButton compoundButton, boolean isOn) {
        // Written back as 1 or 0 to match the check in setupHideFromRecent.
        HideFromRecentPref.get(this).setValue(isOn ? 1 : 0);
    }

    public void onRateUs(View view) {
        // ShowRatePref is set to false before the store listing for this package opens, so it
        // stays false whether or not the store opens.
        ShowRatePref.get(view.getContext()).setValue(false);
        MarketUtils.openMarket(this, this.getPackageName(), false);
    }

    public void onFeedback(View view) {
    }

    private void setupSystemShortcut() {
        SettingEntrySwitchLayout useSystemShortcutEntry = findViewById(R.id.setting_use_system_shortcut);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N_MR1) {
            useSystemShortcutEntry.setVisibility(View.VISIBLE);
            boolean isUseSystemShortcut = UseSystemShortcutPref.get(this).getValue();
            useSystemShortcutEntry.setChecked(isUseSystemShortcut);
            useSystemShortcutEntry.setOnCheckedChangeListener(this::onSystemShortcutChanged);
        } else {
            useSystemShortcutEntry.setVisibility(View.GONE);
        }
    }

    private void onSystemShortcutChanged(CompoundButton compoundButton, boolean isOn) {
        // The preference is saved before the shortcuts are enabled or disabled.
        UseSystemShortcutPref.get(this).setValue(isOn);
        applyShortcut(isOn);
    }

    /**
     * Reached only from onSystemShortcutChanged, whose listener onResume attaches only on N_MR1
     * and above.
     */
    @RequiresApi(api = Build.VERSION_CODES.N_MR1)
    private void applyShortcut(boolean isUseSystemShortcut) {
        if (isUseSystemShortcut) {
            ShortcutHelper.enableShortcuts(this);
        } else {
            ShortcutHelper.disableShortcuts(this);
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result is only logged, at error level, after the superclass call.
        Log.e(TAG, "" + requestCode + " " + resultCode + " " + data);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the addListener call in onCreate, so LanguagePref no longer reaches this
        // destroyed activity through languageListener.
        LanguagePref.removeListener(languageListener);
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (activityDelegate != null) {
            activityDelegate.onPause(this);
        }
    }

    public void onClickLanguageSetting(View view) {
        // Hands the language dialog the reload intent that Launcher builds for this context.
        LocaleUtils.showLanguageDialog(this, Launcher.getReloadIntent(this));
    }

    public void onClickSelectIcon(View view) {
        // The vault info is read before the selector is shown.
        VaultInfo vault = VaultManager.getInstance().getVaultInfo();
        IconSelectHelper.showIconSelector(this, new IconSelectHelper.Callback() {
            @Override
            public void onRequirePurchase() {
                BillingLoader.getInstance();
                BillingLoader.getInstance();
            }
        });
    }

    private void hideSelectIcon() {
        selectIconEntry.setVisibility(View.GONE);
    }

    public void onOpenIabPage(View view) {
        BillingLoader.getInstance();
    }
}
