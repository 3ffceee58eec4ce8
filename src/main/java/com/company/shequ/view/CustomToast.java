/*
 * Builds a toast with a custom inflated layout whose message text is set and whose frame
 * background is made partly transparent. The private constructor does all the setup, makeToast is
 * the only way to create one, and show displays it.
 */
package com.company.shequ.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.company.shequ.R;

public class    CustomToast {
    private Toast toast;
    // duration：Toast.LENGTH_LONG 或 Toast.LENGTH_SHORT
    private CustomToast(Context context, CharSequence message, int duration) {
        // Inflated without a parent because the view becomes the toast's own view.
        View contentView = LayoutInflater.from(context).inflate(R.layout.toast_custom, null);
        TextView mMessage = contentView.findViewById(R.id.toast_view);
        mMessage.setText(message);

        toast = new Toast(context);
        toast.setDuration(duration);
        toast.setView(contentView);

        FrameLayout mFrame = contentView.findViewById(R.id.frame_toast);
        // mutate gives this toast its own drawable state, so the alpha change does not spread to
        // other views sharing the same background resource. Alpha 90 of 255 is roughly 35 percent
        // opaque.
        Drawable background = mFrame.getBackground().mutate();
        background.setAlpha(90); // 设置透明度

        // activity is null when context is not an Activity.
        Activity activity = context instanceof Activity ? (Activity) context : null;
    }


    public static CustomToast makeToast(Context context, CharSequence message, int duration) {
        return new CustomToast(context, message, duration);
    }


    public void show() {
        // toast is always set in the constructor, so the null check is only a guard.
        if (toast != null) {
            toast.show();
        }
    }

}
