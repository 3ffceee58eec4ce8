/*
 * Contract for a screen that shows loading and error states and exposes its host activity.
 */
package com.company.shequ.base;

import android.support.v4.app.FragmentActivity;

public interface LoadingView {

    void setLoading(boolean loading);
    void showError(String errorMsg);
    void hideLoading();

    FragmentActivity getHostActivity();

}
