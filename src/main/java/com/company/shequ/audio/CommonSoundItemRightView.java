/*
 * Reuses CommonSoundItemView and only reorders its children, so playback, icon switching and click
 * handling stay unchanged.
 */
package com.company.shequ.audio;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The same voice bubble for the sender's side: the length comes first and the icon last.
 */
public class CommonSoundItemRightView extends CommonSoundItemView {

    public CommonSoundItemRightView(Context context) {
        this(context, null);
    }

    public CommonSoundItemRightView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Removing and re-adding the icon moves it from the first child to the last child of the
        // horizontal row, after the duration text.
        removeView(iconView);
        addView(iconView);
    }
}
