/*
 * Inflates the base_empty layout and gives it a fixed height: half of the screen height less 10 px
 * by default, or the screen height less 10 px, less the reserved bottom height in dp, less the
 * unconstrained measured height of each non-null excluded view.
 */
package com.company.shequ.util;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.company.shequ.R;

public class EmptyViewFactory {

    public static View createEmptyView(Context context, View... excludeView) {
        return createEmptyViewWithHeight(context, 0, excludeView);
    }

    public static View createDefaultEmptyView(Context context) {
        return createEmptyViewWithHeight(context, 0);
    }

    public static View createEmptyViewWithHeight(Context context, int bottomHeight, View... excludeView) {
        View emptyView = LayoutInflater.from(context).inflate(R.layout.base_empty, null);
        int height = com.qmuiteam.qmui.util.QMUIDisplayHelper.getScreenHeight(context) - 10 - com.qmuiteam.qmui.util.QMUIDisplayHelper.dpToPx(bottomHeight);
        int size = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        // Halving applies only when neither space is reserved. For example, a 1920 px screen gives
        // (1920 - 10) / 2 = 955.
        if (bottomHeight == 0 && excludeView.length == 0) {//如果既不需要预留空间也没上面固定高度的View
            height = height / 2;//则求出总空间的一半
        } else {//需要预留空间
            for (View v :
                    excludeView) {
                if (v == null) continue;
                // Each view is measured with UNSPECIFIED specs, so its natural height is
                // subtracted even if it has not been laid out yet.
                v.measure(size, size);
                height -= v.getMeasuredHeight();
            }
        }
        emptyView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
        return emptyView;
    }


}
