/*
 * Represents an app offered for download as a launcher module, identified by a module id made of
 * the "importremote." prefix followed by a package name. It holds a name, an APK URL, a size and a
 * RemoteIconHolder for its icon, and launching it opens GameDetailActivity with some of these
 * values. Static helpers convert between package names and module ids. A pair of methods
 * round-trips the module through a launcher ShortcutInfo: the title holds the name, and two extras
 * hold the APK and icon URLs. Restoring expects the shortcut's component package to be an encoded
 * module id.
 */
package com.seltatra.hider.modules;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.android.launcher3.ShortcutInfo;
import com.seltatra.commons.download.LogTagUtils;
import com.seltatra.gaia.naked.core.InitOnce;
import com.seltatra.hider.utils.ModuleIdUtils;
import com.seltatra.hider.utils.ModuleLookup;
import com.seltatra.hider.gamebox.ui.GameDetailActivity;
import com.seltatra.hider.gamebox.ui.GameDetailParam;
import com.seltatra.hider.module.commons.CommonModule;
import com.seltatra.hider.modules.remote.icon.RemoteIconHolder;

/**
 * 游戏盒大厅下载的App
 */
public class ImportRemoteApkModule extends CommonModule {

  private static String MODULE_IMPORT_REMOTE_APK_PREFIX = "importremote.";

  private static final String TAG = LogTagUtils.getTag(ImportRemoteApkModule.class.getSimpleName());

  private static final String EXTRA_KEY_APK_URL = "extra_apk_url";
  private static final String EXTRA_KEY_ICON_URL = "extra_icon_url";

  private String apkUrl;
  private RemoteIconHolder iconHolder;
  private String name;
  private long byteSize;

  public RemoteIconHolder getIconHolder() {
    return iconHolder;
  }

  public void setName(String name) {
    this.name = name;
  }

  public void setApkUrl(String apkUrl) {
    this.apkUrl = apkUrl;
  }

  public void setByteSize(long byteSize) {
    this.byteSize = byteSize;
  }

  private Context context;

  private String pkgName;

  private InitOnce<String> pkgNameIO = new InitOnce<>(
      () -> getPkgFromModuleId(ImportRemoteApkModule.this.getModuleId())
  );

  public String getApkPkgName() {
    return pkgName;
  }


  public String getIconUrl() {
    return iconHolder != null ? iconHolder.getUrl() : null;
  }

  public ImportRemoteApkModule(Context context, String pkgName) {
    this.context = context;
    this.pkgName = pkgName;
    // The module id comes from the package, so the package com.example.game gives the id
    // "importremote.com.example.game".
    setModuleId(getModuleIdFromPkg(pkgName));
  }


  @Override
  public String getName() {
    return name;
  }

  @Override
  public Drawable getIcon() {
    // setRemoteIcon must run before this call, because the holder is null until then; getIconUrl
    // checks for null, but this method does not.
    return iconHolder.getDrawable();
  }

  public void setRemoteIcon(String url, Drawable previewIcon) {
    this.iconHolder = new RemoteIconHolder(url, previewIcon);
  }

  @Override
  public void onLaunch(Activity activity) {

    // Only the name, icon URL, APK URL and package come from this module; the producer, score,
    // description and size are fixed values. The icon holder must already be set.
    GameDetailParam param = new GameDetailParam();
    param.setName(name);
    param.setIconUrl(iconHolder.getUrl());
    param.setProducer("示例工作室");
    param.setScore(4.5f);
    param.setDesc("游戏好不好?玩玩就知道! 无需安装,下载后直接玩!");
    param.setSize(45000000L);
    param.setApkUrl(apkUrl);
    param.setPkg(pkgName);

    GameDetailActivity.start(activity, param);

  }

  public static String getEncodedModuleIdFromPkg(String pkg) {
    // The whole module id is encoded, not the bare package, which is the form
    // restoreModuleFromShortcut decodes.
    return ModuleIdUtils.toEncodedPkg(getModuleIdFromPkg(pkg));
  }

  public static String getModuleIdFromPkg(String pkg) {
    return MODULE_IMPORT_REMOTE_APK_PREFIX + pkg;
  }

  public static boolean isImportRemoteModuleId(String moduleId) {
    // A null id counts as not matching instead of throwing.
    if (moduleId == null) {
      return false;
    }
    return moduleId.startsWith(MODULE_IMPORT_REMOTE_APK_PREFIX);
  }

  public static String getPkgFromModuleId(String moduleId) {
    if (!isImportRemoteModuleId(moduleId)) {
      // Callers must check isImportRemoteModuleId first when an id may belong to another module
      // type.
      throw new IllegalStateException("not a import app module: " + moduleId);
    }

    return moduleId.substring(MODULE_IMPORT_REMOTE_APK_PREFIX.length());
  }

  public static ImportRemoteApkModule restoreModuleFromShortcut(Context context, ShortcutInfo info) {
    String pkg = info.getPackageNameInComponent();

    // A shortcut whose package is not in encoded form is not this module type, and the result is
    // null.
    if (!ModuleIdUtils.isEncodedPkg(pkg)) {
      return null;
    }

    // Decoding gives back the module id, and stripping the prefix gives the package. A decoded id
    // without the prefix throws IllegalStateException from getPkgFromModuleId.
    pkg = ModuleIdUtils.toModuleId(pkg);
    pkg = getPkgFromModuleId(pkg);

    ImportRemoteApkModule module = new ImportRemoteApkModule(context, pkg);

    module.setName(info.title.toString());
    module.apkUrl = ModuleLookup.getStringExtra(info, EXTRA_KEY_APK_URL);

    // The bitmap stored on the shortcut becomes the holder's preview icon, alongside the saved
    // icon URL.
    module.setRemoteIcon(ModuleLookup.getStringExtra(info, EXTRA_KEY_ICON_URL),
        new BitmapDrawable(context.getResources(), info.iconBitmap));

    return module;
  }

  public static void updateShortcutFromModule(Context context, ShortcutInfo info,
      ImportRemoteApkModule module) {
    // Only the title and the two URL extras are written and the size is not, so a restored module
    // has byteSize 0.
    info.title = module.getName();

    ModuleLookup.putExtra(info, EXTRA_KEY_APK_URL, module.apkUrl);
    ModuleLookup.putExtra(info, EXTRA_KEY_ICON_URL, module.getIconUrl());
  }

}
