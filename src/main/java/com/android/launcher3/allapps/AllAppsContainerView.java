/*
 * Hosts the extension's panel and turns a downward swipe into a return to the desktop. The panel
 * is created and added when the layout finishes inflating. At each touch-down the panel decides
 * whether the gesture may close the container, and a move past the touch slop then switches the
 * state manager to NORMAL.
 */
package com.android.launcher3.allapps;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import com.android.launcher3.Launcher;
import com.android.launcher3.LauncherState;
import com.android.launcher3.extension.ExtensionFactory;

/**
 * The all-apps panel: holds the extension view; a downward drag the extension allows goes back
 * to the desktop.
 */
public class AllAppsContainerView extends FrameLayout {
    private AllAppsExtensionViewController mExtension;
    private final int mTouchSlop;
    private float mDownY;
    private boolean mCanClose;

    public AllAppsContainerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        mExtension = ExtensionFactory.createAllAppContainerViewExtension().createExtensionView(this);
        // createExtensionView must return a View, since the result is cast and added here.
        addView((View) mExtension);
        mExtension.init((Launcher) getContext());
    }

    public View getExtensionView() {
        return (View) mExtension;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        Launcher launcher = (Launcher) getContext();
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            mDownY = ev.getY();
            // Asked once per gesture, at touch-down; if the panel refuses, the whole gesture stays
            // with the panel.
            mCanClose = mExtension.shouldContainerScroll(launcher, ev);
        } else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE && mCanClose
                && ev.getY() - mDownY > mTouchSlop) {
            // Example: with a slop of 24 pixels, a touch-down at y 300 and a move to y 330 closes
            // (30 > 24), while upward moves never do; clearing mCanClose makes the switch happen
            // once per gesture.
            mCanClose = false;
            launcher.getStateManager().goToState(LauncherState.NORMAL);
            return true;
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Events that reach this view directly go through the same logic; returning true keeps the
        // rest of the gesture coming here.
        onInterceptTouchEvent(ev);
        return true;
    }
}
