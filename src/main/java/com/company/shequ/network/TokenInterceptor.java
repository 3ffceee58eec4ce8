/*
 * OkHttp interceptor that adds a Token header to each request, except those whose URL contains one
 * of a fixed set of auth and third-party paths.
 */
package com.company.shequ.network;

import android.text.TextUtils;

import com.company.shequ.global.CommApplication;
import com.company.shequ.util.SpUtils;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public class TokenInterceptor implements Interceptor {
    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        String url = request.url().toString();

        // Requests to these paths are sent without the token header
        boolean noToken = url.contains("api/user/assessToken")
                || url.contains("api/verificationCode/getVerificationCode")
                || url.contains("/api/user/forgetPsd")
                || url.contains("api/user/judgeInviteCode")
                || url.contains("api/user/returnCommInfo")
                || url.contains("openapi.baidu.com/oauth/2.0/token")
                || url.contains("vop.baidu.com/server_api")
                || url.contains("api.douban.com/v2/book/isbn/");

        if (!noToken) {
            // The token is loaded through SpUtils under key "Token", with an empty default, only
            // while the in-memory copy is empty. Once a non-empty value is cached it is reused; if
            // none is stored, the header is sent as an empty string.
            if (TextUtils.isEmpty(CommApplication.token)) {
                CommApplication.token = SpUtils.getString(CommApplication.application, "Token", "");
            }
            request = chain.request().newBuilder()
                    .addHeader("Token", CommApplication.token)
                    .build();
        }
        Response response = chain.proceed(request);
        return response;
    }
}
