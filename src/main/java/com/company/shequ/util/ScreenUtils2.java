/*
 * Reads the screen size in pixels from the display metrics and splits the width into three equal
 * columns, after subtracting side margins chosen by type and the padding between items.
 */
package com.company.shequ.util;

import android.content.Context;
import android.graphics.Point;
import android.util.DisplayMetrics;

import com.company.shequ.R;

public class ScreenUtils2 {
    //获取屏幕的宽高
    public static Point getScreenSize(Context context) {
        DisplayMetrics outMetrics = context.getResources().getDisplayMetrics();
        int width = outMetrics.widthPixels;
        int height = outMetrics.heightPixels;
        return new Point(width, height);
    }

    // 获取屏幕中三列条目的宽度，type 决定两侧预留的宽度
    public static int getItemWidth(Context context, int type) {
        float screenWidth = getScreenSize(context).x;
        float borderWidth = context.getResources().getDimension(R.dimen.dp_20) * 2;
        float itemPadding = context.getResources().getDimension(R.dimen.dp_10);
        // Type 1 uses dp_48, type 2 uses a single dp_20, and any other type uses two dp_20.
        if (type == 1) {
            borderWidth = context.getResources().getDimension(R.dimen.dp_48);
        } else if (type == 2) {
            borderWidth = context.getResources().getDimension(R.dimen.dp_20);
        }
        // The width is truncated to an int. For example, with 1080 px, a 120 px border and 30 px
        // padding, the result is (1080 - 120 - 60) / 3 = 300.
        return (int) ((screenWidth - borderWidth - itemPadding * 2) / 3);
    }

    // 获取较紧凑布局下三列条目的宽度
    public static int getCompactItemWidth(Context context) {
        float screenWidth = getScreenSize(context).x;
        float borderWidth = context.getResources().getDimension(R.dimen.dp_20);
        float itemPadding = context.getResources().getDimension(R.dimen.dp_25);
        // Same three-column formula, with dp_20 as the margin and the wider dp_25 as the padding.
        return (int) ((screenWidth - borderWidth - itemPadding * 2) / 3);

    }


}
