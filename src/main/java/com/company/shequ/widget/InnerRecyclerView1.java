/*
 * RecyclerView with the two standard constructors, plus a callback type through which a host is
 * told whether scrolling should be enabled.
 */
package com.company.shequ.widget;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

/**
 * List nested in a scrolling page; its host learns through OnScrollToEndListener whether the list
 * itself should scroll.
 */
public class InnerRecyclerView1 extends RecyclerView {

    public InnerRecyclerView1(Context context) {
        super(context);
    }

    public InnerRecyclerView1(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public interface OnScrollToEndListener {
        void setScrollEnabled(boolean scrollEnabled);
    }
}
