/*
 * Draws a recording indicator by hand. onDraw writes the text in the centre and mirrors
 * LINES_PER_SIDE vertical bars on each side. startRecord posts the wave runnable, which advances
 * phase every 100 ms and redraws. stopRecord removes the runnable, so the bars fall back to a flat
 * 20% of the height. Detaching from the window also stops the loop.
 */
package com.company.shequ.audio;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

/**
 * Recording indicator: the elapsed time in the middle with a row of bars on each side that move
 * while recording and lie flat otherwise.
 */
public class LineWaveVoiceView extends View {

    private static final int LINES_PER_SIDE = 10;
    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private String text = "";
    private boolean recording;
    /**
     * Advanced by one on each tick, which shifts the sine pattern along by one bar so the bars
     * appear to travel.
     */
    private int phase;

    private final Runnable wave = new Runnable() {
        @Override
        public void run() {
            phase++;
            invalidate();
            // The runnable reposts itself only while recording, so the loop ends after stopRecord
            // clears the flag.
            if (recording) {
                postDelayed(this, 100);
            }
        }
    };

    public LineWaveVoiceView(Context context) {
        this(context, null);
    }

    public LineWaveVoiceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        linePaint.setColor(Color.parseColor("#FFFF603F"));
        linePaint.setStrokeWidth(2 * density);
        linePaint.setStrokeCap(Paint.Cap.ROUND);
        textPaint.setColor(Color.parseColor("#FF666666"));
        textPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 14, getResources().getDisplayMetrics()));
        textPaint.setTextAlign(Paint.Align.CENTER);
    }

    public void setText(String text) {
        this.text = text == null ? "" : text;
        invalidate();
    }

    public void startRecord() {
        recording = true;
        // Removing any pending run first keeps repeated starts from running two loops at once.
        removeCallbacks(wave);
        post(wave);
    }

    public void stopRecord() {
        recording = false;
        removeCallbacks(wave);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float centerX = getWidth() / 2f;
        float centerY = getHeight() / 2f;
        // Shifting by half the sum of ascent and descent centres the glyphs vertically on centerY.
        canvas.drawText(text, centerX, centerY - (textPaint.ascent() + textPaint.descent()) / 2, textPaint);
        float gap = linePaint.getStrokeWidth() * 3;
        // Bars start clear of the text and at least four gaps out, even when the text is empty. At
        // density 2, for example, the stroke is 4 px, the gap is 12 and start is at least 48.
        float start = Math.max(textPaint.measureText(text) / 2 + gap * 2, gap * 4);
        for (int i = 0; i < LINES_PER_SIDE; i++) {
            // While recording, each bar is 0.2 + 0.8·|sin((i+phase)·0.6)| of the half height, so
            // it ranges from 20% to 100%. For example, i=0 and phase=0 give 0.2.
            float level = recording ? 0.2f + 0.8f * (float) Math.abs(Math.sin((i + phase) * 0.6)) : 0.2f;
            float half = level * getHeight() / 2;
            float offset = start + i * gap;
            canvas.drawLine(centerX - offset, centerY - half, centerX - offset, centerY + half, linePaint);
            canvas.drawLine(centerX + offset, centerY - half, centerX + offset, centerY + half, linePaint);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        stopRecord();
        super.onDetachedFromWindow();
    }
}
