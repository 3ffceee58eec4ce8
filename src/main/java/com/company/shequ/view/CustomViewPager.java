/*
 * One flag gates both touch paths of the ViewPager, so switching it takes effect on the next touch
 * event.
 */
package com.company.shequ.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * ViewPager whose finger swiping can be switched off with setScanScroll(false); pages then change
 * only through setCurrentItem.
 */
public class CustomViewPager extends ViewPager {

    private boolean scrollEnabled = true;

    public CustomViewPager(Context context) {
        super(context);
    }

    public CustomViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setScanScroll(boolean scrollEnabled) {
        this.scrollEnabled = scrollEnabled;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // When off, touches are never intercepted, so child views still get their taps and
        // scrolls.
        return scrollEnabled && super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // The short-circuit keeps super from ever seeing the event when off, so no partial drag
        // can start.
        return scrollEnabled && super.onTouchEvent(ev);
    }
}
