/*
 * A settings row with a Switch at its end; callers drive and observe the switch only through
 * setChecked and the listener setter.
 */
package com.seltatra.commons.ui.settings;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.CompoundButton;
import android.widget.Switch;

/**
 * A settings row with a switch at its end.
 */
public class SettingEntrySwitchLayout extends SettingEntryLayout {

    private final Switch switchView;

    public SettingEntrySwitchLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        switchView = new Switch(context);
        addView(switchView);
    }

    /**
     * A state change made here also notifies any listener already attached, so set the initial
     * state before attaching one to avoid a spurious callback.
     */
    public void setChecked(boolean checked) {
        switchView.setChecked(checked);
    }

    public void setOnCheckedChangeListener(CompoundButton.OnCheckedChangeListener listener) {
        switchView.setOnCheckedChangeListener(listener);
    }
}
