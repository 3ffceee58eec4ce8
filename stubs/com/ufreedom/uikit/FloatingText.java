// Stand-in for the UFreedom FloatingText library (not served by Maven Central): only the members this app calls.
package com.ufreedom.uikit;

import android.app.Activity;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

/** A text that rises from the anchor view and fades out, drawn in a layer over the activity. */
public class FloatingText {
    private final Activity activity;
    private final int textColor;
    private final int textSize;
    private final String textContent;
    private FrameLayout layer;

    private FloatingText(FloatingTextBuilder builder) {
        activity = builder.activity;
        textColor = builder.textColor;
        textSize = builder.textSize;
        textContent = builder.textContent;
    }

    public void attach2Window() {
        if (layer != null) return;
        layer = new FrameLayout(activity);
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        decor.addView(layer, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public void startFloating(View anchor) {
        int[] anchorPos = new int[2];
        int[] layerPos = new int[2];
        anchor.getLocationInWindow(anchorPos);
        layer.getLocationInWindow(layerPos);
        final TextView text = new TextView(activity);
        text.setText(textContent);
        text.setTextColor(textColor);
        // The size is taken in pixels.
        text.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        text.setX(anchorPos[0] - layerPos[0]);
        text.setY(anchorPos[1] - layerPos[1]);
        layer.addView(text, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // The only motion offered: a fixed 800 ms rise by the anchor's height plus the text size,
        // fading out.
        text.animate().translationYBy(-anchor.getHeight() - textSize).alpha(0f).setDuration(800).withEndAction(new Runnable() {
            @Override
            public void run() {
                layer.removeView(text);
            }
        });
    }

    public static class FloatingTextBuilder {
        private final Activity activity;
        private int textColor;
        private int textSize;
        private String textContent;

        public FloatingTextBuilder(Activity activity) {
            this.activity = activity;
        }

        public FloatingTextBuilder textColor(int textColor) {
            this.textColor = textColor;
            return this;
        }

        public FloatingTextBuilder textSize(int textSize) {
            this.textSize = textSize;
            return this;
        }

        public FloatingTextBuilder textContent(String textContent) {
            this.textContent = textContent;
            return this;
        }

        public FloatingText build() {
            return new FloatingText(this);
        }
    }
}
