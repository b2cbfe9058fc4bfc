/*
 * Screen helpers. They find the status bar height, and they decide from the distance and time of a
 * press whether it was a long press.
 */
package com.previewlibrary.view;

import android.content.Context;

import com.previewlibrary.R;

public final class ImageUtils {

    /**
     * 获取StatusBar的高度
     */
    public static int getStatusBarHeight(Context context){
        // The library's own dimension is read first and is returned when the platform has no
        // resource of this name.
        int result = context.getResources().getDimensionPixelSize(R.dimen.gpreview_status_bar_height);
        // A positive platform status_bar_height id overrides the library fallback; getIdentifier
        // returns zero when it is absent.
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0){
            result = context.getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }

    /**
     * 判断是否为长按事件
     */
    private static boolean isLongPressed(float downX, float downY, float upX, float upY, long downTime, long upTime,
                             long longClickTime){
        // For example, a press down at (0,0) at time 0 and up at (8,-10) at time 500, with
        // longClickTime 500, moves within the limits and lasts long enough, so it counts as a long
        // press.
        float deltaX = Math.abs(upX - downX);
        float deltaY = Math.abs(upY - downY);
        // Up to 10 units of movement per axis is allowed, and a duration equal to longClickTime
        // counts.
        return deltaX <= 10 && deltaY <= 10 && (upTime - downTime) >= longClickTime;
    }

}
