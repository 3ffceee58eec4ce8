/*
 * Draws a rounded bar: a full-width track, then over it a fill whose width is progress out of max,
 * both with radius half the height so the ends are round. The setters only store and redraw.
 */
package com.company.shequ.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * Rounded horizontal progress bar (energy charged toward the goods' full charge).
 */
public class MyView extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();
    private int max = 100;
    private int progress;

    public MyView(Context context) {
        super(context);
    }

    public MyView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public int getMax() {
        return max;
    }

    public void setMax(int max) {
        this.max = max;
        invalidate();
    }

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        this.progress = progress;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float radius = getHeight() / 2f;
        rect.set(0, 0, getWidth(), getHeight());
        paint.setColor(Color.parseColor("#FFE8E8E8"));
        canvas.drawRoundRect(rect, radius, radius, paint);
        if (max > 0 && progress > 0) {
            // Progress above max is capped: width 300, max 100, progress 40 gives right 120,
            // progress 150 gives 300. Nothing is filled when max or progress is not positive,
            // which also keeps max out of a division by zero.
            rect.right = getWidth() * Math.min(progress, max) / (float) max;
            paint.setColor(Color.parseColor("#FF67DB50"));
            canvas.drawRoundRect(rect, radius, radius, paint);
        }
    }
}
