// Stand-in for the AMap (高德) search SDK's own requests: asks AMap's web service API (v3) with a plain HTTP GET off the main thread and answers on it. The app's one server setting (system property shequ.server) points it at the stand-in server.
package com.amap.api.services.core;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.net.URLEncoder;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public final class WebServiceCall {
    /** AMap's result code for success; 1806 when the service can't be reached or refuses. */
    public static final int OK = 1000, FAILED = 1806;

    public interface Answer {
        void onAnswer(JsonObject json, int code);
    }

    private static final OkHttpClient CLIENT = new OkHttpClient();
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    public static void get(final String path, final String query, final Answer answer) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                JsonObject json = null;
                int status = FAILED;
                // No key parameter is sent; AMap's own web service refuses requests without one
                // (status 0), which arrives here as FAILED.
                try (Response response = CLIENT.newCall(new Request.Builder()
                        .url(System.getProperty("shequ.server", "https://restapi.amap.com") + path + "?" + query).build()).execute()) {
                    json = JsonParser.parseString(response.body().string()).getAsJsonObject();
                    if (json.has("status") && "1".equals(json.get("status").getAsString())) status = OK;
                } catch (Exception ignored) {
                    // not reached or not understood: told as FAILED
                }
                final JsonObject result = json;
                final int code = status;
                MAIN.post(new Runnable() {
                    @Override
                    public void run() {
                        answer.onAnswer(result, code);
                    }
                });
            }
        }).start();
    }

    public static String encode(String text) {
        try {
            return URLEncoder.encode(text == null ? "" : text, "UTF-8");
        } catch (java.io.UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    /** A "lng,lat" location of the web API as a point. */
    public static LatLonPoint point(String location) {
        String[] parts = location.split(",");
        return new LatLonPoint(Double.parseDouble(parts[1]), Double.parseDouble(parts[0]));
    }
}
