package com.company.shequ.start;

import com.company.shequ.global.CommApplication;
import com.company.shequ.server.ApiClient;
import com.lzy.okgo.OkGo;

import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/** Records what the app sends (method, path, Token header) and what the server answers, on the clients CommApplication built. */
final class Traffic implements Interceptor {
    final List<String> lines = new CopyOnWriteArrayList<>();

    static Traffic watch() {
        Traffic t = new Traffic();
        OkHttpClient client = ((CommApplication) RuntimeEnvironment.getApplication()).getOkHttpClient().newBuilder().addNetworkInterceptor(t).build();
        OkGo.getInstance().setOkHttpClient(client);
        ApiClient.setOkHttpClient(client);
        return t;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request q = chain.request();
        Response r = chain.proceed(q);
        lines.add(q.method() + " " + q.url().encodedPath() + (q.url().encodedQuery() == null ? "" : "?" + q.url().encodedQuery()) + " Token=" + q.header("Token") + " -> " + r.peekBody(1 << 16).string());
        return r;
    }

    /** The last exchange whose path contains the text, or null. */
    String last(String path) {
        String found = null;
        for (String line : lines) {
            if (line.split(" ")[1].contains(path)) found = line;
        }
        return found;
    }

    /** The verification code the server issued in its last answer to getVerificationCode. */
    String issuedCode() {
        String line = last("getVerificationCode");
        return line.replaceAll(".*\"data\":\"(\\d+)\".*", "$1");
    }
}
