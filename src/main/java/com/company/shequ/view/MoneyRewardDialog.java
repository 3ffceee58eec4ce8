/*
 * A bottom-style dialog that asks for the soft keyboard when it starts and hides it on an
 * unconsumed touch. A touch counts when it lands outside the window bounds plus slop, or anywhere
 * when touchEnabled is set. No content view is set in the shown code.
 */
package com.company.shequ.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

import com.company.shequ.R;

public class MoneyRewardDialog  extends Dialog {

    private Context context;
    /**
     * When true, any unconsumed ACTION_DOWN hides the keyboard, not just touches outside the
     * window.
     */
    private boolean touchEnabled;

    public MoneyRewardDialog(Context context) {
        super(context, R.style.BottomDialog);
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Asks for the soft keyboard to be shown whenever the dialog window starts.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
    }


    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (this.isShowing() && isKeyboardDismissTouch(getContext(), event)) {
            hideKeyboard();
        }
        return super.onTouchEvent(event);
    }

    public boolean isKeyboardDismissTouch(Context context, MotionEvent event) {
        // Only ACTION_DOWN counts, and only once a decor view exists. touchEnabled skips the
        // outside-bounds test.
        return event.getAction() == MotionEvent.ACTION_DOWN && (isTouchOutsideWindow(context, event) || touchEnabled) && (getWindow().peekDecorView() != null);
    }

    private boolean isTouchOutsideWindow(Context paramContext, MotionEvent paramMotionEvent) {
        int i = (int) paramMotionEvent.getX();
        int j = (int) paramMotionEvent.getY();
        int k = ViewConfiguration.get(paramContext).getScaledWindowTouchSlop();
        View localView = getWindow().getDecorView();
        // Outside means beyond the decor view's size by more than the scaled window touch slop on
        // any side.
        return (i < -k) || (j < -k) || (i > k + localView.getWidth()) || (j > k + localView.getHeight());
    }

    public void hideKeyboard() {
        // The decor view's window token is used to hide the keyboard, so no particular focused
        // field is needed.
        InputMethodManager localInputMethodManager = (InputMethodManager) context.getSystemService("input_method");
        if (localInputMethodManager.isActive())
            localInputMethodManager.hideSoftInputFromWindow( getWindow().getDecorView().getWindowToken(), 0);
    }

    public void setTouchEnabled(boolean enabled) {
        this.touchEnabled = enabled;
    }
}
