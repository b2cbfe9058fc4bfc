package com.arlib.floatingsearchview.util.a;

import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;

/**
 * No-op touch listener; subclasses override only the callbacks they need.
 */
public abstract class b implements RecyclerView.OnItemTouchListener {


    private static final String a = "OnItemTouchListenerAdapter";

    @Override
    public boolean onInterceptTouchEvent(RecyclerView recyclerView, MotionEvent motionEvent) {
        // False never claims the gesture, so the RecyclerView keeps handling touches itself.
        return false;
    }

    @Override
    public void onTouchEvent(RecyclerView recyclerView, MotionEvent motionEvent) {

    }

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean b) {

    }

}
