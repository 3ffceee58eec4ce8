/*
 * Implements LoadingView for fragments. Loading state goes through LoadingDialog's static helpers
 * on the host activity, and errors go to a one-button ConfirmDialog.
 */
package com.company.shequ.base;

import android.support.v4.app.FragmentActivity;

import com.company.shequ.R;
import com.company.shequ.view.ConfirmDialog;
import com.company.shequ.view.LoadingDialog;

public abstract class BaseHttpFragment extends BaseViewFragment implements LoadingView {


    private ConfirmDialog loadingDialog;

    @Override
    public void setLoading(boolean loading) {
        // Only true shows the spinner; hiding is left to hideLoading.
        if (loading) {
            LoadingDialog.showLoading(getHostActivity());
        }
    }

    @Override
    public void hideLoading() {
        LoadingDialog.dismissLoading(getHostActivity());
    }

    @Override
    public void showError(String errorMsg) {
        ConfirmDialog dialog = obtainDialog(null);
        // A null message falls back to a fixed text.
        dialog.setContent(errorMsg != null ? errorMsg : "未知错误");
        dialog.setTwoButtons(false);
        dialog.setBackgroundRes(R.mipmap.background_pop);
        dialog.show();
    }

    public ConfirmDialog obtainDialog(ConfirmDialog.ConfirmListener listener) {
        // A dialog still on screen is returned as is and keeps its first listener; otherwise a new
        // one is built with the given listener.
        if (loadingDialog == null || !loadingDialog.isShowing()) {
            loadingDialog = new ConfirmDialog(getHostActivity(), listener);
            loadingDialog.setCancelable(false);
            loadingDialog.setCanceledOnTouchOutside(true);
        }
        return loadingDialog;
    }

    @Override
    public FragmentActivity getHostActivity() {
        return getActivity();
    }


}
