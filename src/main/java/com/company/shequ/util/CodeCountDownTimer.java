/*
 * Disables a button and shows the whole seconds left on it while counting down, then restores the
 * "reacquire" text and enables it again.
 */
package com.company.shequ.util;

import android.content.Context;
import android.os.CountDownTimer;
import android.widget.Button;

import com.company.shequ.R;

public class CodeCountDownTimer extends CountDownTimer {

    private Button button;
    private Context context;

    public CodeCountDownTimer(Context context,Button button, long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
        this.button = button;
        this.context = context;
    }

    @Override
    public void onTick(long millisUntilFinished) {
        button.setEnabled(false);
        // Integer division truncates the seconds, so 59500 ms left shows "59s".
        button.setText((millisUntilFinished / 1000) + "s");
    }

    @Override
    public void onFinish() {
        button.setText(context.getString(R.string.code_reacquire));
        button.setEnabled(true);
    }
}
