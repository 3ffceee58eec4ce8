/*
 * Keeps an activity's content view as tall as the window's visible area, so its layout shrinks
 * when the soft keyboard covers part of the screen. assistActivity hooks a global-layout listener
 * on the first child of the content frame, and each layout pass rewrites that child's height only
 * when the measured visible height has changed.
 */
package com.company.shequ.util;

import android.app.Activity;
import android.graphics.Rect;
import android.os.Build;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

public class ActivityLayoutFixer {

    private View contentView;

    /**
     * Starts at 0, so the first layout pass with a nonzero visible height always applies a height.
     */
    private int lastVisibleHeight;

    private FrameLayout.LayoutParams contentParams;

    /**
     * Android 软键盘顶起布局
     */
    public static void assistActivity(Activity activity) {
        // The listener registered by the constructor keeps this instance alive, so the reference
        // is not kept.
        new ActivityLayoutFixer(activity);
    }

    private ActivityLayoutFixer(Activity activity) {
        FrameLayout content = (FrameLayout) activity.findViewById(android.R.id.content);
        contentView = content.getChildAt(0);
        contentView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                adjustContentHeight();
            }
        });
        contentParams = (FrameLayout.LayoutParams) contentView.getLayoutParams();
    }

    /**
     * 可见高度变化，监听高度变化，动态调整 contentParams的高度
     */
    private void adjustContentHeight() {
        int currentVisibleHeight = getVisibleHeight();
        if (currentVisibleHeight != lastVisibleHeight) {
            int usableHeightNow = contentView.getRootView().getHeight();
            int heightDiffer = usableHeightNow - currentVisibleHeight;

            // This works out to the visible height: root 1920 and visible 1200 give a difference
            // of 720, so the height becomes 1920 - 720 = 1200.
            contentParams.height = usableHeightNow - heightDiffer;
            contentView.requestLayout();
            // Storing the applied value means the layout pass that requestLayout triggers sees no
            // change and stops there.
            lastVisibleHeight = currentVisibleHeight;
        }
    }

    //计算可以看到的的值
    private int getVisibleHeight() {
        Rect rect = new Rect();
        contentView.getWindowVisibleDisplayFrame(rect);
        int visibleHeight = 0;
        if (Build.VERSION.SDK_INT < 21) {
            visibleHeight = rect.bottom - rect.top;
        } else {
            // From API 21 the frame's top offset is not subtracted, so the height counts from the
            // window's top edge.
            visibleHeight = rect.bottom;
        }
        return (visibleHeight);
    }
}
