/*
 * Both methods multiply by the display density and round; dp2px only delegates.
 */
package com.company.shequ.util;

import android.content.Context;

/** dp to pixels for the screen's density. */
public final class DensityUtil {

    public static int dip2px(Context context, float dp) {
        // Adding 0.5 before the cast rounds non-negative values to the nearest pixel: 3dp at
        // density 1.5 is 4.5, which gives 5.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int dp2px(Context context, float dp) {
        return dip2px(context, dp);
    }
}
