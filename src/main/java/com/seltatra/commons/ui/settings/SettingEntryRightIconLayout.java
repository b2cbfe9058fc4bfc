/*
 * Extends the settings row with an ImageView whose drawable comes from the android:src attribute.
 */
package com.seltatra.commons.ui.settings;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.android.launcher3.R;

/**
 * A settings row with an icon (android:src) at its end.
 */
public class SettingEntryRightIconLayout extends SettingEntryLayout {

    public SettingEntryRightIconLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        ImageView icon = new ImageView(context);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.SettingEntryRightIconLayout);
        icon.setImageDrawable(a.getDrawable(R.styleable.SettingEntryRightIconLayout_android_src));
        a.recycle();
        // It is added after the superclass has built the text column, so the icon lands at the
        // row's end; a missing src leaves an empty ImageView.
        addView(icon);
    }
}
