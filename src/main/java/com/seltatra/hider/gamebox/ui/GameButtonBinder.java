/*
 * Drives a download/import button for one package, showing that package's import status on a
 * TextView label and a ProgressBar. bind registers this object with ImportManager as a status
 * listener. onValueChange maps each ImportState code onto a local button state. onClick acts on
 * the current state: it starts, pauses, resumes or retries an import, or launches the imported
 * app. The label is drawn only after the first click sets pendingLaunch; before that, state
 * changes are only stored. unbind removes the listener and clears the package so the binder can be
 * reused.
 */
package com.seltatra.hider.gamebox.ui;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.android.launcher3.R;
import com.seltatra.commons.download.LogTagUtils;
import com.seltatra.commons.observer.ValueListener;
import com.seltatra.hider.gamebox.importing.ImportManager;
import com.seltatra.hider.gamebox.importing.ImportState;
import com.seltatra.hider.analytics.LaunchHelper;
import com.seltatra.hider.launch.PackageLauncher;
import com.seltatra.hider.utils.ModuleLookup;
import com.seltatra.hider.modules.ImportRemoteApkModule;

public class GameButtonBinder implements ValueListener {

  private static final String TAG = LogTagUtils.getTag(GameButtonBinder.class.getSimpleName());

  /**
   * Local button states, separate from the ImportState codes that onValueChange translates into
   * them.
   */
  private static final int STATE_IDLE = 0;

  private static final int STATE_DOWNLOADING = 1;
  private static final int STATE_PAUSED = 2;
  private static final int STATE_IMPORTING = 3;

  private static final int STATE_IMPORTED = 4;

  private static final int STATE_INSTALL = 5;
  private static final int STATE_STARTING = 6;

  private static final int STATE_DOWNLOAD_ERROR = 11;
  private static final int STATE_IMPORT_ERROR = 12;

  /**
   * -1 matches no state, so the equality check in setState never skips the constructor's first
   * setState(STATE_IDLE).
   */
  private int state = -1;
  private String packageName;
  private String apkPath;

  /**
   * Set on the first click and not cleared in this class. Until then, applyState stores states
   * without drawing them, RUNNING updates leave the progress bar alone, and a finished import does
   * not launch the app.
   */
  private boolean pendingLaunch = false;

  private TextView actionText;
  private ProgressBar progressBar;

  public GameButtonBinder(TextView actionText, ProgressBar progressBar) {
    this.actionText = actionText;
    this.progressBar = progressBar;
    setState(STATE_IDLE);
    // renderState is called directly because applyState draws only once pendingLaunch is true, and
    // it is still false here.
    renderState(state);
  }

  public final void bind(Activity activity, String packageName, String apkPath) {

    // Binding a different package first removes the listener for the old one. Rebinding the same
    // package goes straight to registering again.
    if (this.packageName != null && !this.packageName.equals(packageName)) {
      unbind();
    }

    this.packageName = packageName;
    this.apkPath = apkPath;
    // The button stays in STATE_STARTING until onValueChange receives the first status for this
    // package.
    startDownload(activity);
  }

  public final void onClick(Context context) {
    // The first click only turns drawing on and draws the current state; the same click then goes
    // on to the action below.
    if (!pendingLaunch) {
      pendingLaunch = true;
      renderState(state);
    }
    Log.d(TAG, "onClick state:" + state + " pkg:" + packageName);
    // Clicks are ignored while unbound, or while waiting for the first status after registering.
    if (packageName == null || state == STATE_STARTING) {
      return;
    }
    // IDLE registers for status again. INSTALL and both error states start a fresh import.
    // DOWNLOADING pauses and PAUSED resumes. IMPORTING does nothing, and IMPORTED launches the
    // app.
    if (state == STATE_IDLE) {
      startDownload(context);
    } else if (state == STATE_INSTALL) {
      ImportManager.getInstance()
          .startImport(context, packageName, apkPath);
    } else if (state == STATE_DOWNLOADING) {
      ImportManager.getInstance().pauseImport(context, packageName);
    } else if (state == STATE_PAUSED) {
      ImportManager.getInstance().resumeImport(context, packageName);
    } else if (state == STATE_IMPORTING) {

    } else if (state == STATE_IMPORT_ERROR) {
      ImportManager.getInstance()
          .startImport(context, packageName, apkPath);
    } else if (state == STATE_DOWNLOAD_ERROR) {
      ImportManager.getInstance()
          .startImport(context, packageName, apkPath);
    } else if (state == STATE_IMPORTED) {
      launchApp(context);
    }
  }

  /**
   * Same dispatch as onClick for every state except IDLE and STARTING, but without the
   * pendingLaunch and null-package checks.
   */
  private void performAction(Context context) {
    if (state == STATE_INSTALL) {
      ImportManager.getInstance()
          .startImport(context, packageName, apkPath);
    } else if (state == STATE_DOWNLOADING) {
      ImportManager.getInstance().pauseImport(context, packageName);
    } else if (state == STATE_PAUSED) {
      ImportManager.getInstance().resumeImport(context, packageName);
    } else if (state == STATE_IMPORTING) {

    } else if (state == STATE_IMPORT_ERROR) {
      ImportManager.getInstance()
          .startImport(context, packageName, apkPath);
    } else if (state == STATE_DOWNLOAD_ERROR) {
      ImportManager.getInstance()
          .startImport(context, packageName, apkPath);
    } else if (state == STATE_IMPORTED) {
      launchApp(context);
    }
  }

  private void launchApp(Context context) {
    // if imported, launch it
    LaunchHelper.getInstance().onAppLaunch(context, packageName);
    Log.d(TAG, "launch...." + packageName);

    // The launch is always recorded and logged, but the app is started only if a module exists
    // under the id that ImportRemoteApkModule derives from the package name.
    boolean remoteModuleExists =
        ModuleLookup.find(ImportRemoteApkModule.getEncodedModuleIdFromPkg(packageName)) != null;
    if (remoteModuleExists) {
      PackageLauncher.launch(context, packageName);
    }
  }

  /**
   * Setting STATE_STARTING before registering makes onClick ignore clicks until a status arrives.
   */
  private synchronized void startDownload(Context context) {
    setState(STATE_STARTING);
    ImportManager.getInstance()
        .registerStatusListener(context, packageName, this);
  }

  private void setState(int state) {
    // Repeated states are dropped, so a run of identical status codes draws the label only once.
    if (this.state == state) {
      return;
    }
    applyState(state);
  }

  private synchronized void applyState(int state) {
    // The new state is drawn before it is stored, and only once pendingLaunch is set.
    if (pendingLaunch) {
      renderState(state);
    }
    this.state = state;
  }

  /**
   * STARTING and INSTALL leave both label and progress as they are. PAUSED changes only the label,
   * because onValueChange sets the paused progress itself.
   */
  private void renderState(int state) {
    if (state == STATE_IDLE) {
      actionText.setText(R.string.bt_play);
      progressBar.setProgress(100);
    } else if (state == STATE_STARTING || state == STATE_INSTALL) {
      // label stays unchanged
    } else if (state == STATE_DOWNLOADING) {
      actionText.setText(R.string.bt_downloading);
      progressBar.setProgress(0);
    } else if (state == STATE_PAUSED) {
      actionText.setText(R.string.bt_pause);
    } else if (state == STATE_IMPORTING) {
      actionText.setText(R.string.bt_importing);
    } else if (state == STATE_IMPORTED) {
      actionText.setText(R.string.bt_play);
      progressBar.setProgress(100);
    } else if (state == STATE_DOWNLOAD_ERROR) {
      actionText.setText(R.string.bt_download_error);
      progressBar.setProgress(0);
    } else if (state == STATE_IMPORT_ERROR) {
      actionText.setText(R.string.bt_import_error);
      progressBar.setProgress(0);
    }
  }

  private synchronized void unregisterListener() {
    ImportManager.getInstance().unregisterStatusListener(packageName, this);
  }

  public final void unbind() {
    unregisterListener();
    packageName = null;
    apkPath = null;
  }

  @Override
  public void onValueChange(Object newValue) {
    ImportState importState = (ImportState) newValue;

    Log.d(TAG,
        "status change state:" + importState.getState() + " progress:" + importState.getProgress());

    // status codes reported by ImportManager, mapped to button states
    int importStatus = importState.getState();

    // NONE offers an install, RUNNING shows downloading and DOWNLOADED shows importing. ERROR is a
    // download error and FAILED is an import error.
    if (importStatus == ImportState.STATE_NONE) {
      setState(STATE_INSTALL);
    } else if (importStatus == ImportState.STATE_PAUSED) {
      setState(STATE_PAUSED);
      // Progress is rounded to an int for the bar; for example, 42.6 becomes 43.
      progressBar.setProgress(Math.round(importState.getProgress()));
    } else if (importStatus == ImportState.STATE_ERROR) {
      setState(STATE_DOWNLOAD_ERROR);
      progressBar.setProgress(Math.round(importState.getProgress()));
    } else if (importStatus == ImportState.STATE_DOWNLOADED) {
      setState(STATE_IMPORTING);
    } else if (importStatus == ImportState.STATE_FAILED) {
      setState(STATE_IMPORT_ERROR);
    } else if (importStatus == ImportState.STATE_IMPORTED) {
      setState(STATE_IMPORTED);
      // Auto-launch needs at least one earlier click, so an import finishing in the background
      // does not open the app by itself.
      if (pendingLaunch) {
        launchApp(actionText.getContext());
      }

    } else if (importStatus == ImportState.STATE_RUNNING) {
      setState(STATE_DOWNLOADING);
      if (pendingLaunch) {
        progressBar.setProgress(Math.round(importState.getProgress()));
      }

    }
  }
}
