/*
 * what identifies a request and comes back unchanged in both result methods; params is null when
 * RequestHelper.request(what, callback) was used.
 */
package com.company.shequ.server.http.request;

/**
 * A screen that loads data through RequestHelper: requestData runs off the UI thread, the other
 * two run on the main thread with its result.
 */
public interface RequestCallback {

    Object requestData(int what, String params) throws Exception;

    void onDataUpdate(int what, Object data);

    /** code: -200 connection failed, -300 timed out, -999 any other failure; data is the exception. */
    void onRequestFailed(int what, int code, Object data);
}
