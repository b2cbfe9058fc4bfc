/*
 * Central constants and lookups for running guest components inside host stubs. It fixes stub
 * class names, provider authorities, permission sets and intent extra keys, and maps a process
 * index to the package that hosts it. Indexes of 200 and above go to HELPER_PACKAGE and get 64-bit
 * treatment. A negative index instead follows the running VM's bitness compared with
 * IS_HELPER_ENABLED. That bitness is cached in IS_64BIT by initIs64Bit, which must run before
 * is64Bit, isHostArchMismatch, getNativeLibraryDir or any negative-index lookup reads it. Helper
 * presence is checked through the guest process's PackageManager.
 */
package com.seltatra.gaia;

import android.Manifest;
import android.content.ComponentName;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.seltatra.commons.utils.DeviceUtils;
import com.seltatra.gaia.client.core.GuestProcessState;
import com.seltatra.gaia.client.stub.GuestActivityStub;
import com.seltatra.gaia.client.stub.GuestDialogStub;
import com.seltatra.gaia.client.stub.GuestJobServiceProxy;
import com.seltatra.gaia.client.stub.GuestPendingActivityProxy;
import com.seltatra.gaia.client.stub.GuestPendingReceiverProxy;
import com.seltatra.gaia.client.stub.GuestPendingServiceProxy;
import com.seltatra.gaia.client.stub.GuestServiceStub;
import com.seltatra.gaia.client.stub.GuestShortcutActivityProxy;
import com.seltatra.gaia.download.DownloadConstants;
import com.seltatra.gaia.helper.compat.BuildCompat;
import com.seltatra.gaia.helper.compat.NativeLibraryHelperCompat;
import com.seltatra.gaia.helper.utils.Logger;
import com.seltatra.gaia.naked.compat.dalvik.system.VMRuntimeCompat2;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

public final class GaiaGuestHelper {
    public static final int MAX_GUEST_SLOTS = 8;

    public static final boolean IS_DEBUG = false;

    /**
     * A copy of GaiaBuildConfig.FLAG_L, which is false here. It drives
     * shouldUse64BitStub, isHostArchMismatch and the ACTIVE_* packages.
     */
    public static final boolean IS_HELPER_ENABLED = GaiaBuildConfig.FLAG_L;

    /**
     * Always true, so in shouldUse64BitStub any index of 200 or more yields true.
     */
    public static final boolean IS_PRIMARY_HOST = true;

    /**
     * The currently running process type is 64-bit
     */
    private static boolean IS_64BIT;

    /**
     * Default ProviderStub
     */
    private static final String PROVIDER_STUB_SUFFIX = "_gaia_guest_provider_stub_";
    /**
     * Used alone as the 64-bit stub prefix unless a helper version code of 2 or more is found, in
     * which case HELPER_PACKAGE and a dot are put in front.
     */
    private static final String PROVIDER_STUB_SUFFIX_64 = "_gaia_64agent_guest_provider_stub_";

    /**
     * Holds null, taken from GaiaBuildConfig.NULL_VALUE.
     */
    public static final String PLACEHOLDER_NAME = GaiaBuildConfig.NULL_VALUE;

    /**
     * Equal to GaiaBuildConfig.HELPER_PACKAGE_64 but written as its own literal, so a change in
     * one does not reach the other.
     */
    public static final String HELPER_PACKAGE = "com.app.hider.master.gamebox.helper64";
    public static final String MASTER_PACKAGE = "com.app.hider.master.gamebox";

    /**
     * Both ACTIVE_* fields are assigned in the last static block of the class, once
     * IS_HELPER_ENABLED and both package constants are set.
     */
    public static final String ACTIVE_HELPER_PACKAGE;
    public static final String ACTIVE_MASTER_PACKAGE;

    public static final String[] STORAGE_PERMISSIONS = new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
    public static final String[] SHORTCUT_PERMISSIONS = new String[]{"com.android.launcher.permission.INSTALL_SHORTCUT", "com.android.launcher.permission.UNINSTALL_SHORTCUT"};

    /**
     * Must be initialised before the static block that copies it into ALLOWED_PERMISSIONS, which
     * the textual order here guarantees.
     */
    private static final String[] RUNTIME_PERMISSIONS = new String[]{
            Manifest.permission.READ_CALENDAR,
            Manifest.permission.WRITE_CALENDAR,
            Manifest.permission.READ_CALL_LOG,
            Manifest.permission.WRITE_CALL_LOG,
            Manifest.permission.PROCESS_OUTGOING_CALLS,
            Manifest.permission.CAMERA,
            Manifest.permission.READ_CONTACTS,
            Manifest.permission.WRITE_CONTACTS,
            Manifest.permission.GET_ACCOUNTS,
            Manifest.permission.ACCESS_BACKGROUND_LOCATION,
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.RECORD_AUDIO,
            Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.READ_PHONE_NUMBERS,
            Manifest.permission.CALL_PHONE,
            Manifest.permission.ANSWER_PHONE_CALLS,
            Manifest.permission.ADD_VOICEMAIL,
            Manifest.permission.USE_SIP,
            Manifest.permission.BODY_SENSORS,
            Manifest.permission.SEND_SMS,
            Manifest.permission.RECEIVE_SMS,
            Manifest.permission.READ_SMS,
            Manifest.permission.RECEIVE_WAP_PUSH,
            Manifest.permission.RECEIVE_MMS,
            "android.permission.WRITE_SMS",
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
    };

    /**
     * Allowed
     */
    private static final HashSet<String> ALLOWED_PERMISSIONS = new HashSet<>();
    static {
        // Copies all 28 distinct runtime permissions into the set.
        ALLOWED_PERMISSIONS.addAll(Arrays.asList(RUNTIME_PERMISSIONS));
        // Before Android Q, ACCESS_BACKGROUND_LOCATION is taken out, leaving 27 entries instead of
        // 28.
        if (!BuildCompat.isAtLeastQ()) {
            ALLOWED_PERMISSIONS.remove(Manifest.permission.ACCESS_BACKGROUND_LOCATION);
        }
    }

    /**
     * Returns the backing set itself, not a copy, so any change a caller makes shows up in every
     * later call.
     */
    public static Set<String> getAllowedPermissions() {
        return ALLOWED_PERMISSIONS;
    }


    /**
     * Same two entries as STORAGE_PERMISSIONS, in the same order.
     */
    public static final String[] STORAGE_PERMISSION_LIST = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};

    /**
     * Holds only the two external storage permissions and READ_PHONE_STATE;
     * isPermissionWhitelisted answers from this set alone.
     */
    private static final HashSet<String> PERMISSION_WHITELIST = new HashSet<>();
    static {
        PERMISSION_WHITELIST.add(Manifest.permission.READ_EXTERNAL_STORAGE);
        PERMISSION_WHITELIST.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        PERMISSION_WHITELIST.add(Manifest.permission.READ_PHONE_STATE);
    }

    /**
     * 1024 * 1024 bytes, boxed as a Long.
     */
    public static final Long ONE_MEGABYTE = 1048576L;


    /**
     * These five class names are not final, so they can be reassigned at run time, unlike the stub
     * class names below.
     */
    public static String PENDING_ACTIVITY_CLASS = GuestPendingActivityProxy.class.getName();
    public static String PENDING_SERVICE_CLASS = GuestPendingServiceProxy.class.getName();
    public static String PENDING_RECEIVER_CLASS = GuestPendingReceiverProxy.class.getName();
    public static String JOB_SERVICE_CLASS = GuestJobServiceProxy.class.getName();
    public static String SHORTCUT_ACTIVITY_CLASS = GuestShortcutActivityProxy.class.getName();
    public static final String ACTIVITY_STUB_CLASS = GuestActivityStub.class.getName();
    public static final String DIALOG_STUB_CLASS = GuestDialogStub.class.getName();

    /**
     * Every name from getServiceStubClassName begins with this string, which is what
     * isServiceAuthority tests for.
     */
    private static final String SERVICE_STUB_CLASS = GuestServiceStub.class.getName();

    public static final int MAX_PROCESS_INDEX = 0;

    public static final int MAX_SERVICE_COUNT = 64;
    public static final int MAX_ACTIVITY_COUNT = 200;
    public static final int MAX_RECEIVER_COUNT = 250;
    public static final int MAX_ACTIVITY_COUNT_ALT = 110;
    public static final int MAX_PROVIDER_COUNT = 300;
    public static final int MAX_JOB_COUNT = 63;


    /**
     * Same string as GaiaBuildConfig.SIGNATURE_HASH, kept as a separate literal.
     */
    public static final String SIGNATURE_HASH = "6E:13:81:5F:7A:BB:6D:7A:1A:EE:98:58:08:DC:26:72";


    /**
     * Separate from HELPER_MIN_VERSION_2, which is the value isHelperInstalled compares against.
     */
    public static final int HELPER_MIN_VERSION = 51;
    public static final String DOWNLOAD_PROVIDER_SUFFIX = ".DownloadProviderProxy";
    public static final String DEFAULT_VERSION_CODE = "1-1-1-1-1-1-1-1-1-1-1-1";
    public static final String EMPTY_PLACEHOLDER = "00000000000000";
    public static final String TAG_INSIDE_OUTSIDE = "INSIDE_OUTSIDE_TAG";
    public static final String INVALID_PACKAGE = "com.seltatra.internal.invalid";


    /**
     * Each prefix is MASTER_PACKAGE followed by a marker; Actions builds its action names from
     * PROTECTED_ACTION_PREFIX.
     */
    public static final String OUTSIDER_ACTION_PREFIX = MASTER_PACKAGE + "_GaiaOutsiderAct_";
    public static final String PROTECTED_ACTION_PREFIX = MASTER_PACKAGE + "_GaiaProtected_";
    public static final String RECEIVER_ACTION_PREFIX = MASTER_PACKAGE + "_GaiaSReceiver_";

    /**
     * Lowest helper version code that isHelperInstalled accepts.
     */
    private static final int HELPER_MIN_VERSION_2 = 200;

    /**
     * Returned by getHelperVersionCode when the helper package cannot be read. It is above
     * HELPER_MIN_VERSION_2, so isHelperInstalled must exclude it explicitly.
     */
    private static final int INVALID_VERSION_CODE = 1000000;

    /**
     * Caches the VM bitness. Until this is called, every method reading IS_64BIT sees false.
     */
    public static void initIs64Bit() {
        IS_64BIT = VMRuntimeCompat2.Util.isRunning64BitVM();
    }

    /**
     * Compares against the two fixed packages only; null gives false because equals is called on
     * the constants.
     */
    public static boolean isMasterOrHelperPackage(String packageName) {
        return GaiaGuestHelper.MASTER_PACKAGE.equals(packageName) ||
                GaiaGuestHelper.HELPER_PACKAGE.equals(packageName);
    }

    public static boolean is64Bit() {
        return IS_64BIT;
    }


    /**
     * A negative index falls back to the running VM's bitness. Otherwise, with IS_PRIMARY_HOST
     * true and IS_HELPER_ENABLED false, the result is just whether the index is 200 or more: index
     * 5 gives false, index 210 gives true.
     */
    public static boolean shouldUse64BitStub(int processIndex) {
        if (processIndex < 0) {
            return is64Bit();
        }
        boolean is64Guest = GaiaGuestHelper.isGuestIn64BitRange(processIndex);
        return is64Guest && GaiaGuestHelper.IS_PRIMARY_HOST || !is64Guest && GaiaGuestHelper.IS_HELPER_ENABLED;
    }


    /**
     * Checks the three-entry PERMISSION_WHITELIST, not ALLOWED_PERMISSIONS.
     */
    public static boolean isPermissionWhitelisted(String permission) {
        return PERMISSION_WHITELIST.contains(permission);
    }

    /**
     * With IS_HELPER_ENABLED false, this is true exactly when the process runs a 64-bit VM, and it
     * depends on initIs64Bit having run.
     */
    public static boolean isHostArchMismatch() {
        return IS_HELPER_ENABLED != IS_64BIT;
    }

    /**
     * For negative indexes the answer is the arch mismatch rather than a range test; this is how
     * getDefaultProviderStub, using index -1, picks its branch.
     */
    private static boolean isGuestIn64BitRange(int processIndex) {
        if (processIndex < 0) {
            return isHostArchMismatch();
        }
        // Process indexes from 200 upwards belong to the helper package
        return processIndex >= 200;
    }

    public static boolean isHelperInstalled() {
        // Both conditions are needed, because the 1000000 sentinel alone would pass the >= 200
        // test. The package lookup runs once per condition.
        return getHelperVersionCode() != INVALID_VERSION_CODE && getHelperVersionCode() >= HELPER_MIN_VERSION_2;
    }

    /**
     * Reads versionCode of HELPER_PACKAGE through the guest process's PackageManager. A null
     * PackageInfo, a missing package or any other Throwable ends in INVALID_VERSION_CODE, and the
     * thrown cases are logged at debug level.
     */
    private static int getHelperVersionCode() {
        try {
            PackageManager pm = GuestProcessState.get().getPackageManager();
            PackageInfo pi = pm.getPackageInfo(GaiaGuestHelper.HELPER_PACKAGE, 0);
            if (pi != null) {
                return pi.versionCode;
            }
        } catch (Throwable e) {
            Logger.d(DownloadConstants.TAG, "helper support not installed yet");
        }
        return INVALID_VERSION_CODE;
    }

    /**
     * Chooses the 64- or 32-bit native directory from the cached IS_64BIT.
     */
    public static String getNativeLibraryDir() {
        return IS_64BIT ? NativeLibraryHelperCompat.NATIVE_DIR_64 : NativeLibraryHelperCompat.NATIVE_DIR_32;
    }

    public static String getNativeLibraryPath() {
        return NativeLibraryHelperCompat.getNativePath(getNativeLibraryDir());
    }

    /**
     * Passes index -1, so the name carries no index and its branch follows isHostArchMismatch.
     */
    public static String getDefaultProviderStub() {
        return buildProviderStubName(-1);
    }

    /**
     * Example for index 3: it is not in the 64-bit range, so the result is MASTER_PACKAGE followed
     * by ._gaia_guest_provider_stub_.
     */
    private static String buildProviderStubName(int processIndex) {
        if (isGuestIn64BitRange(processIndex)) {
            String prefix = GaiaGuestHelper.PROVIDER_STUB_SUFFIX_64;
            // Any version code of 2 or more qualifies the prefix with HELPER_PACKAGE, including
            // the 1000000 returned when the lookup fails. Only a real version code below 2 leaves
            // the bare suffix.
            if (GaiaGuestHelper.getHelperVersionCode() >= 2) {
                prefix = GaiaGuestHelper.HELPER_PACKAGE + "." + prefix;
            }
            return prefix;
        } else {
            return MASTER_PACKAGE + "." + PROVIDER_STUB_SUFFIX;
        }
    }

    /**
     * Appends the index to the stub name: index 3 gives
     * MASTER_PACKAGE._gaia_guest_provider_stub_3, which isProviderStubAuthority recognises after
     * stripping the trailing digits.
     */
    public static String getProviderAuthority(int processIndex) {
        return buildProviderStubName(processIndex) + processIndex;
    }

    public static boolean isProviderStubAuthority(String authority) {
        // Null gives false. Only the suffix is checked, not the package before it, after dropping
        // the process index that getProviderAuthority appends.
        String name = authority == null ? null : authority.replaceFirst("\\d+$", "");
        return name != null && (name.endsWith(PROVIDER_STUB_SUFFIX) || name.endsWith(PROVIDER_STUB_SUFFIX_64));
    }

    public static boolean isServiceAuthority(String authority) {
        // Matches any authority that starts with the service stub class name, which covers every
        // name from getServiceStubClassName; null gives false.
        return authority != null && authority.startsWith(SERVICE_STUB_CLASS);
    }

    /**
     * Indexes below 200 map to MASTER_PACKAGE, as do negative indexes without an arch mismatch;
     * all others map to HELPER_PACKAGE.
     */
    public static String getPackageForIndex(int processIndex) {
        return isGuestIn64BitRange(processIndex) ?
                GaiaGuestHelper.HELPER_PACKAGE : GaiaGuestHelper.MASTER_PACKAGE;
    }

    /**
     * Names a nested stub class by index: index 2 gives ACTIVITY_STUB_CLASS followed by $Guest2.
     * No range check is made on the index, here or in the two methods below.
     */
    public static String getActivityStubClassName(int processIndex) {
        return ACTIVITY_STUB_CLASS + "$Guest" + processIndex;
    }

    public static String getDialogStubClassName(int processIndex) {
        return DIALOG_STUB_CLASS + "$Guest" + processIndex;
    }

    public static String getServiceStubClassName(int processIndex) {
        return SERVICE_STUB_CLASS + "$Guest" + processIndex;
    }

    /**
     * Pairs the package chosen for the index with that index's service stub class, so indexes of
     * 200 or more resolve into HELPER_PACKAGE.
     */
    public static ComponentName getServiceComponent(int processIndex) {
        return new ComponentName(getPackageForIndex(processIndex), getServiceStubClassName(processIndex));
    }

    /**
     * The tag is the fixed prefix asdf- plus the simple class name; clazz must not be null.
     */
    public static String makeTag(Class clazz) {
        return "asdf-" + clazz.getSimpleName();
    }

    public static final class ProcessState {
        public static final int PROCESS_RUNNING = 1;
        public static final int PROCESS_STOPPED = 0;
    }

    public static final class ComponentKind {
        public static final int KIND_ACTIVITY = 0;
        public static final int KIND_SERVICE = 1;
        public static final int KIND_RECEIVER = 2;
    }

    public static final class Names {
        public static final String INIT_PROCESS_KEY = "_GAIA|_init_process_";
        public static final String ROOT_THREAD_GROUP_NAME = "GaiaRootThreadGroup";
        public static final String LABEL_NAME_SUFFIX = ".label_name";
        public static final String APP_ICON_SUFFIX = ".app_icon";
    }

    /**
     * Every action except ACTION_USER_CHANGED puts PROTECTED_ACTION_PREFIX before the platform
     * action name, so these strings differ from the system broadcasts they are named after.
     */
    public static final class Actions {
        public static final String ACTION_PACKAGE_ADDED = PROTECTED_ACTION_PREFIX + "android.intent.action.PACKAGE_ADDED";
        public static final String ACTION_PACKAGE_REMOVED = PROTECTED_ACTION_PREFIX + "android.intent.action.PACKAGE_REMOVED";
        public static final String ACTION_PACKAGE_CHANGED = PROTECTED_ACTION_PREFIX + "android.intent.action.PACKAGE_CHANGED";
        public static final String ACTION_USER_ADDED = PROTECTED_ACTION_PREFIX + "android.intent.action.USER_ADDED";
        public static final String ACTION_USER_REMOVED = PROTECTED_ACTION_PREFIX + "android.intent.action.USER_REMOVED";
        public static final String ACTION_USER_CHANGED = "android.intent.action.USER_CHANGED";
        public static final String ACTION_USER_STARTED = PROTECTED_ACTION_PREFIX + "android.intent.action.USER_STARTED";
        public static final String ACTION_USER_STARTING = PROTECTED_ACTION_PREFIX + "android.intent.action.USER_STARTING";
        public static final String ACTION_USER_STOPPING = PROTECTED_ACTION_PREFIX + "android.intent.action.USER_STOPPING";
        public static final String ACTION_LOGIN_ACCOUNTS_CHANGED = PROTECTED_ACTION_PREFIX + "android.accounts.LOGIN_ACCOUNTS_CHANGED";
    }

    /**
     * Most keys use the GaiaKey@_ prefix. SPLASH_URI_KEY uses _GAIA|_ like Names.INIT_PROCESS_KEY,
     * and USER_HANDLE_EXTRA is the platform's own extra name.
     */
    public static final class Keys {
        public static final String IS_FOREGROUND_INTENT_KEY = "GaiaKey@_is_foreground_intent_";
        public static final String TARGET_URI_KEY = "GaiaKey@_target_uri_";
        public static final String SPLASH_URI_KEY = "_GAIA|_splash_uri_";
        public static final String SENDER_KEY = "GaiaKey@_sender_";
        public static final String UI_CALLBACK_KEY = "GaiaKey@_ui_callback_";
        public static final String USER_HANDLE_EXTRA = "android.intent.extra.user_handle";
        public static final String SERVICE_FETCHER_BINDER_KEY = "GaiaKey@_service_fetcher_binder_";
        public static final String SUPERVISOR_UID_KEY = "GaiaKey@_supervisor_uid_";
        public static final String SUPERVISOR_PID_KEY = "GaiaKey@_supervisor_pid_";
        public static final String UID_KEY = "GaiaKey@_uid_";
        public static final String PID_KEY = "GaiaKey@_pid_";
        public static final String VUSER_ID_KEY = "GaiaKey@_vuser_id_";
        public static final String VUID_KEY = "GaiaKey@_vuid_";
        public static final String VPID_KEY = "GaiaKey@_vpid_";
        public static final String INTENT_UUID_KEY = "GaiaKey@_intent_uuid_";
        public static final String PENDING_UUID_KEY = "GaiaKey@_pending_uuid_";
        public static final String PROCESS_NAME_KEY = "GaiaKey@_process_name_";
        public static final String PACKAGE_NAME_KEY = "GaiaKey@_package_name_";
        public static final String TARGET_PKG_KEY = "GaiaKey@_target_pkg_";
        public static final String GUEST_CLIENT_KEY = "GaiaKey@_guest_client_";
        public static final String GUEST_INTENT_KEY = "GaiaKey@_guest_intent_";
        public static final String CHOOSE_RESULT_TO_KEY = "GaiaKey@_choose_result_to_";
        public static final String CHOOSE_RESULT_WHO_KEY = "GaiaKey@_choose_result_who_";
        public static final String CHOOSE_REQUEST_CODE_KEY = "GaiaKey@_choose_request_code_";
        public static final String CHOOSE_OPTIONS_KEY = "GaiaKey@_choose_options_";
        public static final String CHOOSE_VUSER_ID_KEY = "GaiaKey@_choose_vuser_id_";
        public static final String GUEST_RESOLVED_TYPE_KEY = "GaiaKey@_guest_resolved_type_";
        public static final String GUEST_COMPONENT_NAME_KEY = "GaiaKey@_guest_component_name_";
        public static final String GUEST_COMPONENT_TOKEN_KEY = "GaiaKey@_guest_component_token_";
        public static final String GUEST_COMPONENT_INFO_KEY = "GaiaKey@_guest_component_info_";
        public static final String PENDING_INDEX_KEY = "GaiaKey@_pending_index_";
        public static final String GUEST_PROCESS_CHANGED_KEY = "GaiaKey@_guest_process_changed_";
    }

    public static final class Cpu {
        /**
         * Read once when Cpu is first used, not when the outer class loads.
         */
        public static final int CORE_COUNT = DeviceUtils.getCpuCoreCount();
        // Half of the cores when there are more than four, otherwise two
        public static final int POOL_SIZE = Cpu.CORE_COUNT > 4 ? Cpu.CORE_COUNT / 2 : 2;

        static {
            // Logs the core count once, when Cpu is initialised.
            Logger.logFormat(DownloadConstants.TAG, "cpu cores num: %d", CORE_COUNT);
        }
    }

    public static final class Flags {
        public static final boolean FLAG_A = false;
        public static final boolean FLAG_B = false;
        public static final boolean FLAG_C = false;
        public static final boolean FLAG_D = true;
        public static final boolean FLAG_E = false;
        public static final boolean FLAG_F = false;
        public static final boolean FLAG_G = false;
        public static final boolean FLAG_H = false;
    }


    static {
        // Runs after the fields above. With the helper
        // disabled, ACTIVE_HELPER_PACKAGE is MASTER_PACKAGE and ACTIVE_MASTER_PACKAGE is
        // HELPER_PACKAGE.
        ACTIVE_HELPER_PACKAGE = IS_HELPER_ENABLED ? HELPER_PACKAGE : MASTER_PACKAGE;
        ACTIVE_MASTER_PACKAGE = IS_HELPER_ENABLED ? MASTER_PACKAGE : HELPER_PACKAGE;
    }

}
