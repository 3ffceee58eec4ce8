// Stand-in for the OkGo 3.x HTTP library (not served by Maven Central): only the members this app calls.
package com.lzy.okgo.request;

import com.lzy.okgo.request.base.Request;

/** Parameters go in the query. */
public class GetRequest<T> extends Request<T, GetRequest<T>> {
    public GetRequest(String url) {
        super(url, "GET");
    }

    @Override
    protected okhttp3.Request generateRequest() {
        return newBuilder(urlWithParams()).get().build();
    }
}
