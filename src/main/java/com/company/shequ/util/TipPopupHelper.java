/*
 * Floats a red "+1" text up from the given anchor view, drawn in the activity's window.
 */
package com.company.shequ.util;

import android.app.Activity;
import android.content.Context;
import android.view.View;

/**
 * "+1" 浮动提示展示协助类
 */
public class TipPopupHelper {

    public void showPopup(Context ctx, View anchorView) {
        // ctx must be an Activity, otherwise the cast throws ClassCastException.
        com.ufreedom.uikit.FloatingText popup = new com.ufreedom.uikit.FloatingText.FloatingTextBuilder((Activity) ctx)
                .textColor(0xffff6960)
                .textSize(50)
                .textContent("+1").build();
        popup.attach2Window();
        popup.startFloating(anchorView);
    }
}
