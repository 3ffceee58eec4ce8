// Stand-in for the QMUI Android library (not served by Maven Central): only the members this app calls.
package com.qmuiteam.qmui.widget.grouplist;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/** A settings row: icon, title, detail text on the right and an optional chevron. */
public class QMUICommonListItemView extends LinearLayout {
    public static final int HORIZONTAL = 1;
    public static final int ACCESSORY_TYPE_NONE = 0;
    public static final int ACCESSORY_TYPE_CHEVRON = 1;

    private final ImageView imageView;
    private final TextView textView, detailTextView, accessoryView;

    public QMUICommonListItemView(Context context) {
        this(context, null);
    }

    public QMUICommonListItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        int pad = (int) (16 * getResources().getDisplayMetrics().density);
        setGravity(Gravity.CENTER_VERTICAL);
        setPadding(pad, 0, pad, 0);
        setMinimumHeight(pad * 7 / 2);
        setBackgroundColor(Color.WHITE);
        imageView = new ImageView(context);
        addView(imageView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        textView = new TextView(context);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        textView.setTextColor(Color.BLACK);
        textView.setPadding(pad / 2, 0, 0, 0);
        addView(textView, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        detailTextView = new TextView(context);
        detailTextView.setTextColor(Color.GRAY);
        addView(detailTextView);
        accessoryView = new TextView(context);
        accessoryView.setText("›");
        accessoryView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
        accessoryView.setTextColor(Color.LTGRAY);
        accessoryView.setPadding(pad / 2, 0, 0, 0);
        addView(accessoryView);
    }

    void setup(Drawable image, CharSequence text, String detailText, int accessoryType) {
        imageView.setImageDrawable(image);
        imageView.setVisibility(image == null ? GONE : VISIBLE);
        textView.setText(text);
        setDetailText(detailText);
        // Any accessory type other than the chevron hides the accessory here; QMUI also draws a
        // switch or a custom view for its other types.
        accessoryView.setVisibility(accessoryType == ACCESSORY_TYPE_CHEVRON ? VISIBLE : GONE);
    }

    public void setDetailText(CharSequence detailText) {
        detailTextView.setText(detailText);
    }
}
