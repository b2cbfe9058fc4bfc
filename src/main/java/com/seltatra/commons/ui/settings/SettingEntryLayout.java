/*
 * Builds a horizontal settings row in code: a vertical title and summary column that takes the
 * spare width, followed by any views subclasses append. Title and summary come from the layout XML
 * attributes at inflation, and setSummary can change the summary later.
 */
package com.seltatra.commons.ui.settings;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.launcher3.R;

/**
 * A settings row: title and optional summary (android:title, android:summary), with room for a
 * control at the end in subclasses.
 */
public class SettingEntryLayout extends LinearLayout {

    private final TextView titleView;
    private final TextView summaryView;

    public SettingEntryLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        LinearLayout texts = new LinearLayout(context);
        texts.setOrientation(VERTICAL);
        titleView = new TextView(context);
        titleView.setTextSize(16);
        summaryView = new TextView(context);
        summaryView.setTextSize(13);
        texts.addView(titleView);
        texts.addView(summaryView);
        // Zero width with weight 1 lets the text column fill whatever space the end control
        // leaves, so views that subclasses add afterwards sit at the row's right edge.
        addView(texts, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));

        // The styled attributes array is recycled right after the two reads below.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.SettingEntryLayout);
        titleView.setText(a.getText(R.styleable.SettingEntryLayout_android_title));
        // Going through setSummary means a missing summary attribute hides the line from the
        // start.
        setSummary(a.getText(R.styleable.SettingEntryLayout_android_summary));
        a.recycle();
    }

    /**
     * An empty summary hides its line.
     */
    public void setSummary(CharSequence summary) {
        summaryView.setText(summary);
        summaryView.setVisibility(TextUtils.isEmpty(summary) ? GONE : VISIBLE);
    }

    /**
     * Returns the title as plain text, which is an empty string when no title attribute was set.
     */
    public String getTitle() {
        return titleView.getText().toString();
    }
}
