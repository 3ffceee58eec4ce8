/*
 * LoadingDialog made through its three-argument constructor with false and null.
 */
package com.company.shequ.view;

import android.content.Context;

/**
 * The loading spinner of LoadingDialog as a plain dialog owned by one screen.
 */
public class WaitingDialog extends LoadingDialog {

    public WaitingDialog(Context context) {
        super(context, false, null);
    }
}
