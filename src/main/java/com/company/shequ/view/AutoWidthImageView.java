/*
 * Sizes itself from the width it is offered and the drawable's intrinsic proportions, ignoring the
 * height spec whenever it can work out a ratio.
 */
package com.company.shequ.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * Image that fills the width it is given and takes the height that keeps the picture's aspect
 * ratio.
 */
public class AutoWidthImageView extends ImageView {

    public AutoWidthImageView(Context context) {
        super(context);
    }

    public AutoWidthImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        Drawable drawable = getDrawable();
        int width = MeasureSpec.getSize(widthMeasureSpec);
        // Without a drawable, with an unknown intrinsic width (-1 for plain colours) or with a
        // width of 0, normal ImageView measuring applies, which also prevents a division by zero.
        if (drawable == null || drawable.getIntrinsicWidth() <= 0 || width == 0) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }
        // Integer maths, multiplying before dividing: width 1080 with a 400 x 300 picture gives
        // 1080 * 300 / 400 = 810.
        setMeasuredDimension(width, width * drawable.getIntrinsicHeight() / drawable.getIntrinsicWidth());
    }
}
