/*
 * Builds on OkGo's AbsCallback lifecycle. onStart may show a loading dialog, and convertResponse
 * parses the body. onSuccess then routes the parsed body to success or refusal, onError shows the
 * exception, and onFinish closes the dialog. The host is an activity or a fragment, never both.
 * host() resolves it on every call, so a fragment that has lost its activity yields null and the
 * dialog calls are skipped.
 */
package com.company.shequ.callback;

import android.app.Activity;
import android.content.Context;
import android.support.v4.app.Fragment;

import com.company.shequ.base.LoadingView;
import com.company.shequ.global.CommApplication;
import com.company.shequ.global.ResponseListJson;
import com.company.shequ.global.ResultJson;
import com.company.shequ.util.ToastUtil;
import com.company.shequ.view.LoadingDialog;
import com.google.gson.Gson;
import com.lzy.okgo.callback.AbsCallback;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.base.Request;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

/**
 * OkGo callback that parses the JSON answer with Gson into the type argument of the anonymous
 * subclass (e.g. ResultJson&lt;User&gt;) and hands it to handleSuccess when its code is 200, else to
 * handleRefusal. A failed request is shown as a toast. With showLoading the loading dialog of the
 * host (activity or fragment's activity) is shown while the request runs.
 */
public abstract class JsonResponseCallback<T> extends AbsCallback<T> {

    private final boolean showLoading;
    private final Activity activity;
    /**
     * At most one of activity and fragment is set. When both are null there is no host, and toasts
     * use the application context.
     */
    private final Fragment fragment;

    public JsonResponseCallback() {
        this(false, (Activity) null);
    }

    public JsonResponseCallback(Activity activity) {
        this(false, activity);
    }

    public JsonResponseCallback(Fragment fragment) {
        this(false, fragment);
    }

    public JsonResponseCallback(boolean showLoading, Activity activity) {
        this.showLoading = showLoading;
        this.activity = activity;
        this.fragment = null;
    }

    public JsonResponseCallback(boolean showLoading, Fragment fragment) {
        this.showLoading = showLoading;
        this.activity = null;
        this.fragment = fragment;
    }

    public abstract void handleSuccess(T body);

    @Override
    public T convertResponse(okhttp3.Response response) throws Throwable {
        // Reads T from the direct superclass, so the subclass must name a concrete type, as in new
        // JsonResponseCallback<ResultJson<User>>(){ }. With a raw subclass the superclass is not a
        // ParameterizedType, and this cast throws.
        Type type = ((ParameterizedType) getClass().getGenericSuperclass()).getActualTypeArguments()[0];
        return new Gson().fromJson(response.body().string(), type);
    }

    @Override
    public void onStart(Request<T, ? extends Request> request) {
        Activity host = host();
        if (showLoading && host != null) {
            LoadingDialog.showLoading(host);
        }
    }

    @Override
    public void onSuccess(Response<T> response) {
        T body = response.body();
        // Only ResultJson and ResponseListJson carry a code; any other body type counts as
        // success. For example, code 401 with message "x" becomes a refusal carrying "x".
        String refusal = body instanceof ResultJson && ((ResultJson) body).getCode() != 200 ? ((ResultJson) body).getMessage()
                : body instanceof ResponseListJson && ((ResponseListJson) body).getCode() != 200 ? ((ResponseListJson) body).getMessage() : null;
        if (refusal == null) {
            handleSuccess(body);
        } else {
            handleRefusal(body, refusal);
        }
    }

    /** A refusal: its message is shown through the host (LoadingView.showError), else as a toast. */
    public void handleRefusal(T body, String refusal) {
        // The fragment is checked before the activity, matching host(). The chosen one must
        // implement LoadingView to show the error in place.
        Object view = fragment != null ? fragment : activity;
        if (view instanceof LoadingView) {
            ((LoadingView) view).showError(refusal);
        } else {
            // host() is null once a fragment has lost its activity, so the application context
            // keeps the toast possible.
            ToastUtil.showToast(host() != null ? host() : CommApplication.application, refusal);
        }
    }

    @Override
    public void onError(Response<T> response) {
        Activity host = host();
        Context context = host != null ? host : CommApplication.application;
        ToastUtil.showError(context, response.getException());
    }

    @Override
    public void onFinish() {
        // Uses the same host test as onStart. If a fragment lost its activity during the request,
        // nothing is dismissed.
        Activity host = host();
        if (showLoading && host != null) {
            LoadingDialog.dismissLoading(host);
        }
    }

    private Activity host() {
        return fragment != null ? fragment.getActivity() : activity;
    }
}
