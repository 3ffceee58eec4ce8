/*
 * One shared stateless instance; applyTo makes the status bar transparent and lets the window's
 * content be laid out underneath it.
 */
package com.company.shequ.util.immersive;

import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

/** Lets a window's content run under a transparent status bar. */
public class ImmersiveHelper {

    private static final ImmersiveHelper instance = new ImmersiveHelper();

    public static ImmersiveHelper getInstance() {
        return instance;
    }

    public void applyTo(Window window) {
        // setStatusBarColor only takes effect with FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS and without
        // FLAG_TRANSLUCENT_STATUS, hence the clear before the add.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.TRANSPARENT);
        }
        View decor = window.getDecorView();
        // Existing flags are OR-ed in, not replaced; LAYOUT_STABLE keeps the content's insets
        // steady when system bars show or hide.
        decor.setSystemUiVisibility(decor.getSystemUiVisibility()
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
    }
}
