/*
 * Shows short toasts and turns request failures into text: the app's strings for timeouts and
 * unreachable hosts, otherwise the exception's own message.
 */
package com.company.shequ.util;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import com.company.shequ.R;

import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

/** Short toasts; call on the main thread. */
public final class ToastUtil {

    public static void showToast(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    public static void show(Context context, String message) {
        showToast(context, message);
    }

    /** The failure in words: connection failed / timed out, else the exception's message. */
    public static void showError(Context context, Throwable e) {
        // A null e fails every instanceof check and falls through to the generic text.
        if (e instanceof SocketTimeoutException) {
            showToast(context, context.getString(R.string.connect_overtime));
        } else if (e instanceof ConnectException || e instanceof UnknownHostException) {
            showToast(context, context.getString(R.string.connect_fail));
        } else {
            // The fallback text appears when e is null or its message is null or empty.
            showToast(context, e == null || TextUtils.isEmpty(e.getMessage()) ? "请求失败" : e.getMessage());
        }
    }
}
