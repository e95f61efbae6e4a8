/*
 * Scroll container that, during interception, feeds only down and cancel events to its own scroll
 * handling and lets children keep the gesture. It takes the whole gesture when intercepting is
 * set.
 */
package com.factory.core.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

/**
 * A ScrollView that leaves touch events to its children unless {@link #intercepting} is set.
 */
public final class VerticalScrollView extends ScrollView {

    public boolean intercepting;

    public VerticalScrollView(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {

        // Returning true sends the rest of the gesture to onTouchEvent instead of the children.
        if(this.intercepting) return true;

        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN: {
                // The scroll view sees gesture start and cancel even though it never claims the
                // gesture here.
                super.onTouchEvent(ev);
                break;
            }
            case MotionEvent.ACTION_CANCEL: {
                super.onTouchEvent(ev);
                break;
            }
            default: {
                break;
            }
        }

        return false;
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent ev) {

        // Always returns true, so this view stays the target of any gesture it receives.
        super.onTouchEvent(ev);
        return true;
    }
}
