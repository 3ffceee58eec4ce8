/*
 * Grid layout manager that recomputes the span count from the available width (vertical) or height
 * (horizontal) divided by columnWidth, right before each layout pass while an autofit is pending.
 */
package com.company.shequ.wangshy;

import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;

public class GridAutofitLayoutManager extends GridLayoutManager {

    private int columnWidth;
    private boolean autoFitPending;

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        int w = getWidth();
        int h = getHeight();
        // E.g. width 1080, side paddings 20 each, columnWidth 300: 1040 / 300 = 3 spans; at least
        // one span is kept, and the flag is cleared so this runs once per request. It must run
        // before super so that the pass uses the new count.
        if (autoFitPending && columnWidth > 0 && w > 0 && h > 0) {
            int div = getOrientation() == VERTICAL
                    ? w - getPaddingRight() - getPaddingLeft()
                    : h - getPaddingTop() - getPaddingBottom();
            setSpanCount(Math.max(1, (div) / columnWidth));
            autoFitPending = false;
        }
        super.onLayoutChildren(recycler, state);
    }

    protected GridAutofitLayoutManager() {
        super(null, 1);
    }
}
