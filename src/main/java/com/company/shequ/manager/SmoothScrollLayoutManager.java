/*
 * Vertical LinearLayoutManager whose smooth scroll uses its own scroller with a fixed per-pixel
 * speed instead of the default.
 */
package com.company.shequ.manager;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.LinearSmoothScroller;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;

/**
 * Vertical list whose smoothScrollToPosition glides at a fixed, slower speed (back to the top of
 * the home page).
 */
public class SmoothScrollLayoutManager extends LinearLayoutManager {

    public SmoothScrollLayoutManager(Context context) {
        super(context);
    }

    @Override
    public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state, int position) {
        LinearSmoothScroller scroller = new LinearSmoothScroller(recyclerView.getContext()) {
            @Override
            protected float calculateSpeedPerPixel(DisplayMetrics displayMetrics) {
                // The speed is in milliseconds per pixel, so 1000 px takes about 200 ms. The
                // default, 25 ms per inch divided by screen density, gives about 0.05 at 480 dpi,
                // so this runs about four times slower and does not change with density.
                return 0.2f;
            }
        };
        // Position is an adapter index; the scroller stops once that item is in view.
        scroller.setTargetPosition(position);
        startSmoothScroll(scroller);
    }
}
