/*
 * Keeps the IM library's default location plugin behaviour and replaces only the icon and the "位置"
 * title shown in the extension bar.
 */
package com.company.shequ.plugin;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;

import com.company.shequ.R;

import io.rong.imkit.plugin.DefaultLocationPlugin;

public class LocationPlugin extends DefaultLocationPlugin {
    @Override
    public Drawable obtainDrawable(Context context) {
        return ContextCompat.getDrawable(context, R.mipmap.icon_location_plugin);
    }

    @Override
    public String obtainTitle(Context context) {
        return "位置";
    }
}
