// Stand-in for the OkGo 3.x HTTP library (not served by Maven Central): only the members this app calls.
package com.lzy.okgo.request.base;

import com.lzy.okgo.model.HttpParams;

import java.util.List;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.RequestBody;

/** Parameters go in a form body; isSpliceUrl(true) also puts them in the query; upJson sends JSON instead of the form. */
@SuppressWarnings("unchecked")
public abstract class BodyRequest<T, R extends BodyRequest> extends Request<T, R> {
    protected boolean isSpliceUrl;
    protected String json;

    protected BodyRequest(String url, String method) {
        super(url, method);
    }

    public R isSpliceUrl(boolean isSpliceUrl) {
        this.isSpliceUrl = isSpliceUrl;
        return (R) this;
    }

    public R upJson(String json) {
        this.json = json;
        return (R) this;
    }

    protected RequestBody generateRequestBody() {
        if (json != null) return RequestBody.create(HttpParams.MEDIA_TYPE_JSON, json);
        FormBody.Builder form = new FormBody.Builder();
        for (Map.Entry<String, List<String>> entry : params.urlParamsMap.entrySet()) {
            for (String value : entry.getValue()) form.add(entry.getKey(), value);
        }
        return form.build();
    }

    @Override
    protected okhttp3.Request generateRequest() {
        return newBuilder(isSpliceUrl ? urlWithParams() : url).method(method, generateRequestBody()).build();
    }
}
