/*
 * Draws a thin line split at the progress point, with the percentage text in a gap there: reached
 * part left of it, text, then the unreached part up to the right padding. Height comes from the
 * text plus padding, width from the parent. setMax and setProgress store long values and redraw;
 * the percentage is worked out again on each onDraw.
 */
package com.company.shequ.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * Progress line with the percentage written at the head of the reached part (download progress).
 */
public class NumberProgressBar extends View {

    private final Paint reachedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint unreachedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private long max = 100;
    private long progress;

    public NumberProgressBar(Context context) {
        this(context, null);
    }

    public NumberProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        reachedPaint.setColor(Color.parseColor("#FFFF603F"));
        reachedPaint.setStrokeWidth(2 * density);
        unreachedPaint.setColor(Color.parseColor("#FFCCCCCC"));
        unreachedPaint.setStrokeWidth(2 * density);
        textPaint.setColor(Color.parseColor("#FFFF603F"));
        textPaint.setTextSize(10 * getResources().getDisplayMetrics().scaledDensity);
    }

    public void setMax(long max) {
        this.max = max;
        invalidate();
    }

    public void setProgress(long progress) {
        this.progress = progress;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Text height is its ascent-to-descent span; resolveSize then keeps it within the parent's
        // limit.
        int height = (int) (textPaint.descent() - textPaint.ascent()) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Progress is capped at max, and max of 0 gives 0%: max 200, progress 50 gives 25.
        int percent = max > 0 ? (int) (Math.min(progress, max) * 100 / max) : 0;
        String text = percent + "%";
        float textWidth = textPaint.measureText(text);
        float gap = textPaint.getTextSize() / 3;
        float left = getPaddingLeft();
        // The line's length leaves room for the text and a gap on each side, so at 100% the text
        // ends at the right padding. Width 300, no padding, text 30, gap 4: length 262, at 50%
        // reachedEnd 131, text from 135, unreached from 169.
        float width = getWidth() - getPaddingLeft() - getPaddingRight() - textWidth - gap * 2;
        float centerY = getHeight() / 2f;
        float reachedEnd = left + width * percent / 100f;
        if (percent > 0) {
            canvas.drawLine(left, centerY, reachedEnd, centerY, reachedPaint);
        }
        // Subtracting half of ascent plus descent centres the text vertically on centerY.
        canvas.drawText(text, reachedEnd + gap, centerY - (textPaint.ascent() + textPaint.descent()) / 2, textPaint);
        float unreachedStart = reachedEnd + textWidth + gap * 2;
        // At 100% unreachedStart reaches the right edge, so no unreached line is drawn.
        if (unreachedStart < getWidth() - getPaddingRight()) {
            canvas.drawLine(unreachedStart, centerY, getWidth() - getPaddingRight(), centerY, unreachedPaint);
        }
    }
}
