// Stand-in for the QMUI Android library (not served by Maven Central): only the members this app calls.
package com.qmuiteam.qmui.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/** A small dark box in the middle of the screen with an icon and a short text. */
public class QMUITipDialog extends Dialog {
    public QMUITipDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    public static class Builder {
        public static final int ICON_TYPE_NOTHING = 0;
        public static final int ICON_TYPE_LOADING = 1;
        public static final int ICON_TYPE_SUCCESS = 2;
        public static final int ICON_TYPE_FAIL = 3;
        public static final int ICON_TYPE_INFO = 4;

        private final Context context;
        private int iconType = ICON_TYPE_NOTHING;
        private CharSequence tipWord;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setIconType(int iconType) {
            this.iconType = iconType;
            return this;
        }

        public Builder setTipWord(CharSequence tipWord) {
            this.tipWord = tipWord;
            return this;
        }

        public QMUITipDialog create() {
            QMUITipDialog dialog = new QMUITipDialog(context);
            int pad = (int) (16 * context.getResources().getDisplayMetrics().density);
            LinearLayout box = new LinearLayout(context);
            box.setOrientation(LinearLayout.VERTICAL);
            box.setGravity(Gravity.CENTER_HORIZONTAL);
            box.setPadding(pad * 2, pad, pad * 2, pad);
            GradientDrawable background = new GradientDrawable();
            background.setColor(0xCC000000);
            background.setCornerRadius(pad / 2f);
            box.setBackground(background);
            View icon = null;
            if (iconType == ICON_TYPE_LOADING) {
                icon = new ProgressBar(context);
            } else if (iconType != ICON_TYPE_NOTHING) {
                TextView mark = new TextView(context);
                mark.setText(iconType == ICON_TYPE_SUCCESS ? "✓" : iconType == ICON_TYPE_FAIL ? "✕" : "!");
                mark.setTextSize(TypedValue.COMPLEX_UNIT_SP, 32);
                mark.setTextColor(Color.WHITE);
                icon = mark;
            }
            if (icon != null) box.addView(icon);
            if (tipWord != null) {
                TextView text = new TextView(context);
                text.setText(tipWord);
                text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                text.setTextColor(Color.WHITE);
                box.addView(text);
            }
            dialog.setContentView(box);
            return dialog;
        }
    }
}
