package com.company.shequ.util;

import android.app.Activity;
import android.content.Context;
import android.view.View;

/**
 * "+1" 浮动提示展示协助类
 */
public class TipPopupHelper {

    /**
     * ctx must be an Activity, or the cast throws.
     */
    public void showPopup(Context ctx, View anchorView) {
        com.ufreedom.uikit.d popup = new com.ufreedom.uikit.d.a((Activity) ctx)
                .a(0xffff6960)
                .b(50)
                .a("+1").i();
        popup.a();
        popup.a(anchorView);
    }
}
