/*
 * DialogFragment that drops a show call when it repeats the previous call's tag within 500 ms, and
 * reuses one BaseDialog per fragment instance. The last tag and time are static, so the check
 * spans every instance of this class and its subclasses.
 */
package com.company.shequ.base;

import android.app.Dialog;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

public class BaseDialogFragment extends DialogFragment {

    private static String lastTag;
    private static long lastShowTime;

    private BaseDialog dialog;

    @Override
    public void show(FragmentManager manager, String tag) {
        if (!isDuplicateShow(tag)) {
            super.show(manager, tag);
        }
    }

    @Override
    public int show(FragmentTransaction transaction, String tag) {
        return !isDuplicateShow(tag) ? super.show(transaction, tag) : -1;
    }

    protected boolean isDuplicateShow(String tag) {
        // Each call, dropped or not, resets tag and time, so taps every 400 ms keep being dropped;
        // tag must not be null.
        boolean result = tag.equals(lastTag) && (SystemClock.uptimeMillis() - lastShowTime < 500);
        lastTag = tag;
        lastShowTime = SystemClock.uptimeMillis();
        return result;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        if (dialog != null) {
            return dialog;
        }
        dialog = new BaseDialog(getActivity());
        return dialog;
    }

    @Override
    public Dialog getDialog() {
        return dialog != null? dialog: super.getDialog();
    }
}
