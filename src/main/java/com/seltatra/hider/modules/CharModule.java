/*
 * A module whose icon is picked from four drawables by the number after the "hider.char." prefix
 * of its module id. Launching it switches the launcher to its all-apps state, and its name is
 * empty.
 */
package com.seltatra.hider.modules;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;

import com.android.launcher3.LauncherState;
import com.android.launcher3.R;
import com.seltatra.hider.extension.HiderServiceLocator;
import com.seltatra.hider.module.commons.CommonModule;

public class CharModule extends CommonModule {

  private static final String PREFIX = "hider.char.";

  private static int[] ICON_RES_IDS = new int[] {
      R.mipmap.hider_ic_module_char_0,
      R.mipmap.hider_ic_module_char_1,
      R.mipmap.hider_ic_module_char_2,
      R.mipmap.hider_ic_module_char_3
  };

  private Context context;

  public CharModule(Context context) {
    this.context = context;
  }

  @Override
  public Drawable getIcon() {
    // For the id "hider.char.2" the substring is "2", which picks the third icon. An id with no
    // number after the prefix throws NumberFormatException, and a number outside 0 to 3 throws
    // ArrayIndexOutOfBoundsException.
    int index = Integer.parseInt(getModuleId().substring(PREFIX.length()));
    return context.getDrawable(ICON_RES_IDS[index]);
  }

  @Override
  public void onLaunch(Activity activity) {
    // The given activity is not used; the launcher comes from the service locator's guest manager.
    HiderServiceLocator.getInstance().getGuestManager().getLauncher()
        .getStateManager().goToState(LauncherState.ALL_APPS);
  }

  @Override
  public String getName() {
    return "";
  }
}
