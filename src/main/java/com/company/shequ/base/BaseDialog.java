/*
 * AppCompatDialog that uses R.style.BaseDialogStyle unless another theme is given, and keeps the
 * last flag passed to setCancelable in its own field.
 */
package com.company.shequ.base;

import android.content.Context;
import android.support.v7.app.AppCompatDialog;

import com.company.shequ.R;

public class BaseDialog extends AppCompatDialog {

    private boolean cancelable = true;

    public BaseDialog(Context context) {
        this(context, R.style.BaseDialogStyle);
    }

    public BaseDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    @Override
    public void setCancelable(boolean flag) {
        super.setCancelable(flag);
        this.cancelable = flag;
    }

}
