/*
 * Fetches the game portal from the game box server and hands it to the launcher's All Apps
 * extension view. loadData runs fetchPortal, which blocks in a retry loop until a request finishes
 * without an exception. onDataLoaded expects that object as its data, casts it to PortalResponse
 * and switches to the UI thread before touching any view. The portal is shown only when the
 * extension view is an AllAppsExtensionRootView; otherwise an error is logged and nothing changes.
 * onAllAppsRequested moves the launcher to the All Apps state, also on the UI thread.
 */
package com.seltatra.hider.gamebox.ui;

import android.content.Context;
import android.util.Log;
import android.view.View;

import com.android.launcher3.Launcher;
import com.android.launcher3.LauncherState;
import com.seltatra.commons.download.LogTagUtils;
import com.seltatra.hider.LauncherDelegate;
import com.seltatra.hider.gamebox.api.GameBoxApi;
import com.seltatra.hider.gamebox.api.GameBoxApiClient;
import com.seltatra.hider.gamebox.api.RequestDefaults;
import com.seltatra.hider.gamebox.api.RetryBackoff;
import com.seltatra.hider.gamebox.api.model.PortalRequest;
import com.seltatra.hider.gamebox.api.model.PortalResponse;

import retrofit2.Call;
import retrofit2.Response;

public class GameBoxLauncherDelegate extends LauncherDelegate {

  private static final String TAG = LogTagUtils.getTag(GameBoxLauncherDelegate.class.getSimpleName());

  @Override
  protected final void onDataLoaded(Object data, Launcher caller) {
    // The cast assumes data is the PortalResponse that loadData returned; any other type throws
    // ClassCastException here.
    PortalResponse portalResponse = (PortalResponse) data;
    // Posted with runOnUiThread so the views are changed on the main thread whatever thread this
    // callback runs on.
    caller.runOnUiThread(() -> showPortalInAppsView(portalResponse, caller));
  }

  @Override
  protected final Object loadData(Context context) {
    // fetchPortal makes synchronous network calls and sleeps between retries, so this must run off
    // the main thread.
    return fetchPortal();
  }

  private static PortalResponse fetchPortal() {

    GameBoxApi gameBoxApi = GameBoxApiClient.getService();

    PortalRequest request = new PortalRequest();
    RequestDefaults.fillCommonFields(request);
    // Both column sizes are fixed at 4 for every portal request.
    request.setEntryColumnSize(4);
    request.setGameColumnSize(4);
    boolean done = false;
    PortalResponse response = null;
    // After each failed attempt the loop sleeps for whatever delay retryBackoff gives next, rather
    // than a fixed interval.
    RetryBackoff retryBackoff = new RetryBackoff();
    // retry until the portal request succeeds
    while (!done) {

      Call<PortalResponse> call = gameBoxApi.fetchPortal(request);
      try {
        // execute() is synchronous. Any exception, including network errors, lands in the catch
        // below and leaves done false, so the loop tries again. A call that returns normally ends
        // the loop with whatever body() gives, and Retrofit gives null for a non-2xx status.
        Response<PortalResponse> portalResponse = call.execute();
        response = portalResponse.body();
        done = true;

        Log.d(TAG, "portal size:" + response);

      } catch (Throwable t) {
        Log.e(TAG, "request server error", t);
      }

      if (!done) {
        try {
          // Sleeps only after a failed attempt. If interrupted, it logs and goes straight to the
          // next attempt.
          Thread.sleep(retryBackoff.nextDelay());
        } catch (InterruptedException e) {
          Log.e(TAG, "sleep error", e);
        }
      }
    }
    return response;
  }

  private void showPortal(PortalResponse response, Launcher caller) {
    caller.runOnUiThread(() -> showPortalInAppsView(response, caller));
  }

  private static void showInAllApps(PortalResponse response, Launcher caller) {
    View extensionView = caller.getAppsView().getExtensionView();
    // The portal is handed over only if the extension view has the expected type; otherwise an
    // IllegalStateException is logged, not thrown, and the method returns.
    if (!(extensionView instanceof AllAppsExtensionRootView)) {
      IllegalStateException cause =
          new IllegalStateException("all apps extensionView is not AllAppsExtensionRootView");
      Log.e(TAG, cause.getMessage(), cause);
      return;
    }

    AllAppsExtensionRootView allAppsExtensionRootView = (AllAppsExtensionRootView) extensionView;
    allAppsExtensionRootView.showPortal(response);
  }


  // go AllApps
  private static void goToAllApps(Launcher caller) {
    caller.getStateManager().goToState(LauncherState.ALL_APPS);
  }

  @Override
  protected final void onAllAppsRequested(Launcher caller) {
    // The state change is posted to the UI thread, as the portal display is.
    caller.runOnUiThread(() -> goToAllApps(caller));
  }

  private void showPortalInAppsView(PortalResponse portalResponse, Launcher caller) {
    View extensionView = caller.getAppsView().getExtensionView();
    // Same type check and hand-off as showInAllApps. A mismatched view is logged and skipped, so
    // no exception reaches the UI thread.
    if (!(extensionView instanceof AllAppsExtensionRootView)) {
      IllegalStateException cause =
          new IllegalStateException("all apps extensionView is not AllAppsExtensionRootView");
      Log.e(TAG, cause.getMessage(), cause);
      return;
    }
    AllAppsExtensionRootView allAppsExtensionRootView = (AllAppsExtensionRootView) extensionView;
    allAppsExtensionRootView.showPortal(portalResponse);
  }
}
