/*
 * Shows a text with a toggle line under it that appears only when the text wraps to more than
 * three lines; tapping the toggle flips between three lines and the full text. setText reads the
 * row's state from the caller's SparseBooleanArray, collapsed by default, and onClick writes it
 * back, so a recycled row shows each position as it was left.
 */
package com.company.shequ.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.SparseBooleanArray;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Text that shows at most three lines with a 展开 / 收起 toggle below when it is longer. In lists the
 * collapsed state of each row is kept in the caller's SparseBooleanArray by position.
 */
public class ExpandableTextView extends LinearLayout implements View.OnClickListener {

    private static final int MAX_COLLAPSED_LINES = 3;
    private final TextView contentView;
    private final TextView toggleView;
    private boolean collapsed = true;
    /**
     * Owned by the caller and shared by all rows, keyed by position.
     */
    private SparseBooleanArray collapsedStates;
    private int position;

    public ExpandableTextView(Context context) {
        this(context, null);
    }

    public ExpandableTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        contentView = new TextView(context);
        contentView.setTextColor(Color.parseColor("#FF333333"));
        addView(contentView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        toggleView = new TextView(context);
        toggleView.setTextColor(Color.parseColor("#FF4A90E2"));
        toggleView.setGravity(Gravity.END);
        toggleView.setOnClickListener(this);
        addView(toggleView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    /**
     * collapsedStates must be non-null here, unlike in onClick; requestLayout makes onMeasure
     * count the lines of the new text again.
     */
    public void setText(String text, SparseBooleanArray collapsedStates, int position) {
        this.collapsedStates = collapsedStates;
        this.position = position;
        collapsed = collapsedStates.get(position, true);
        contentView.setText(text);
        toggleView.setText(collapsed ? "展开" : "收起");
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // First pass has no line limit and no toggle, so getLineCount gives the full count: text
        // of 3 lines keeps no toggle, text of 5 shows it.
        toggleView.setVisibility(GONE);
        contentView.setMaxLines(Integer.MAX_VALUE);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (contentView.getLineCount() <= MAX_COLLAPSED_LINES) {
            return;
        }
        toggleView.setVisibility(VISIBLE);
        if (collapsed) {
            contentView.setMaxLines(MAX_COLLAPSED_LINES);
        }
        // Second pass lays out the shown toggle and, when collapsed, the three-line limit.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    public void onClick(View v) {
        collapsed = !collapsed;
        if (collapsedStates != null) {
            collapsedStates.put(position, collapsed);
        }
        toggleView.setText(collapsed ? "展开" : "收起");
        requestLayout();
    }
}
