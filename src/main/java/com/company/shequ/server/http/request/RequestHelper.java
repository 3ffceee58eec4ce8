/*
 * Each request runs on a pooled thread. The callback becomes the thread's ApiClient tag,
 * requestData runs, and its outcome is posted to a main-looper handler. There deliver checks the
 * activity once more before calling back, and failureCode maps the exception type to the codes
 * RequestCallback documents.
 */
package com.company.shequ.server.http.request;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.company.shequ.server.ApiClient;

import java.net.ConnectException;
import java.net.NoRouteToHostException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs RequestCallback.requestData on a background thread and hands the result (null included)
 * to onDataUpdate, or the failure to onRequestFailed, on the main thread. The calls are tagged
 * with the callback, so ApiClient.cancelRequests(callback) stops them; nothing is delivered to an
 * activity that is already destroyed.
 */
public class RequestHelper {

    private static RequestHelper instance;

    /**
     * A cached pool starts a new thread whenever none is idle, so concurrent requests never wait
     * for each other.
     */
    private final ExecutorService executor = Executors.newCachedThreadPool();
    private final Handler handler = new Handler(Looper.getMainLooper());

    private RequestHelper() {
    }

    /**
     * One helper serves the whole process, so every caller shares the same executor and handler.
     */
    public static synchronized RequestHelper getInstance(Context context) {
        if (instance == null) {
            instance = new RequestHelper();
        }
        return instance;
    }

    public void request(int what, RequestCallback callback) {
        request(null, what, callback);
    }

    public void request(final String params, final int what, final RequestCallback callback) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                // Set before requestData so every ApiClient call it makes carries the callback as
                // its tag. It is cleared in finally because the pool reuses threads, and a stale
                // tag would let cancelRequests hit a later, unrelated request.
                ApiClient.setTag(callback);
                try {
                    final Object data = callback.requestData(what, params);
                    deliver(callback, new Runnable() {
                        @Override
                        public void run() {
                            callback.onDataUpdate(what, data);
                        }
                    });
                } catch (final Exception e) {
                    deliver(callback, new Runnable() {
                        @Override
                        public void run() {
                            callback.onRequestFailed(what, failureCode(e), e);
                        }
                    });
                } finally {
                    ApiClient.setTag(null);
                }
            }
        });
    }

    private void deliver(final RequestCallback callback, final Runnable delivery) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                // Checked on the main thread when the result arrives, not when the request began.
                // A callback that is not an activity is always called.
                if (callback instanceof Activity && ((Activity) callback).isDestroyed()) {
                    return;
                }
                delivery.run();
            }
        });
    }

    /**
     * Example: ApiClient's IOException "HTTP 500" and a cancelled call both fall through to -999,
     * while an unknown host gives -200.
     */
    private static int failureCode(Exception e) {
        if (e instanceof SocketTimeoutException) {
            return -300;
        }
        if (e instanceof ConnectException || e instanceof UnknownHostException || e instanceof NoRouteToHostException) {
            return -200;
        }
        return -999;
    }
}
