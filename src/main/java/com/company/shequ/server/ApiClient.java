/*
 * App-server calls build an OkHttp request on BASE_URL plus a relative path and pass it to send.
 * send attaches the thread's tag, turns a non-2xx status into an IOException and returns the body,
 * which parse decodes into ResultJson or ResultListJson of the requested class. The many methods
 * of the same shape are aliases of request, requestList, get and getForList. Speech calls go to
 * the speech service's own hosts, and recognize rewraps that service's answer as a ResultJson.
 * setOkHttpClient must run before any call.
 */
package com.company.shequ.server;

import android.content.Context;
import android.text.TextUtils;

import com.company.shequ.global.AppConfig;
import com.company.shequ.global.ResultJson;
import com.company.shequ.global.ResultListJson;
import com.company.shequ.util.AppUtils;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Type;

import okhttp3.Call;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Synchronous client of the app server (relative paths on BASE_URL) and of the speech service.
 * Runs on the caller's thread, so it is called off the UI thread. Calls made while a tag is set
 * on the thread (see setTag) can be cancelled with cancelRequests(tag).
 */
public class ApiClient {

    /**
     * Paths are appended by plain concatenation and this ends in a slash, so callers pass them
     * without a leading one.
     */
    public static final String BASE_URL = "https://api.community.example/";
    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
    /**
     * A ThreadLocal, so each worker thread's calls carry that thread's own tag even while several
     * requests run at once.
     */
    private static final ThreadLocal<Object> TAG = new ThreadLocal<>();
    /**
     * Must be set before the first call, because send and cancelRequests use it directly.
     */
    private static OkHttpClient okHttpClient;
    private static ApiClient instance;

    /**
     * The application context, so the single process-wide instance never holds on to an activity.
     */
    private final Context context;
    // The server writes dates as "yyyy-MM-dd HH:mm:ss" (beans that keep them as text read the same value, e.g. a
    // friend's friendDate); ISO dates are read too.
    private final Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();

    private ApiClient(Context context) {
        this.context = context;
    }

    public static synchronized ApiClient getInstance(Context context) {
        if (instance == null) {
            instance = new ApiClient(context.getApplicationContext());
        }
        return instance;
    }

    /** The client every call goes through (built once by CommApplication). */
    public static void setOkHttpClient(OkHttpClient client) {
        okHttpClient = client;
    }

    /** Tags the calls this thread makes from now on; null clears it. */
    public static void setTag(Object tag) {
        TAG.set(tag);
    }

    /**
     * Tags are matched by identity, so the exact object given to setTag is needed. Synchronous
     * executes show up among the running calls. A cancelled execute throws an IOException, which
     * RequestHelper reports as -999.
     */
    public void cancelRequests(Object tag) {
        for (Call call : okHttpClient.dispatcher().runningCalls()) {
            if (tag == call.request().tag()) call.cancel();
        }
        for (Call call : okHttpClient.dispatcher().queuedCalls()) {
            if (tag == call.request().tag()) call.cancel();
        }
    }

    // ---- POST, body sent as JSON ----

    public <T> ResultJson<T> request(String url, String body, Class<T> cls) throws IOException {
        return parse(post(url, body), ResultJson.class, cls);
    }

    /**
     * requestObject, post, postJson and a all pass their arguments straight to request.
     */
    public <T> ResultJson<T> requestObject(String url, String body, Class<T> cls) throws IOException {
        return request(url, body, cls);
    }

    public <T> ResultJson<T> post(String url, String body, Class<T> cls) throws IOException {
        return request(url, body, cls);
    }

    public <T> ResultJson<T> postJson(String url, String body, Class<T> cls) throws IOException {
        return request(url, body, cls);
    }

    public <T> ResultJson<T> a(String url, String body, Class<T> cls) throws IOException {
        return request(url, body, cls);
    }

    /**
     * The same as request, except the body is read as ResultListJson of cls; postForList passes
     * straight here.
     */
    public <T> ResultListJson<T> requestList(String url, String body, Class<T> cls) throws IOException {
        return parse(post(url, body), ResultListJson.class, cls);
    }

    public <T> ResultListJson<T> postForList(String url, String body, Class<T> cls) throws IOException {
        return requestList(url, body, cls);
    }

    // ---- GET (a body has no place in a GET and is not sent) ----

    public <T> ResultJson<T> get(String url, Class<T> cls) throws IOException {
        return parse(send(new Request.Builder().url(BASE_URL + url)), ResultJson.class, cls);
    }

    public <T> ResultJson<T> get(String url, String body, Class<T> cls) throws IOException {
        return get(url, cls);
    }

    public <T> ResultListJson<T> getForList(String url, Class<T> cls) throws IOException {
        return parse(send(new Request.Builder().url(BASE_URL + url)), ResultListJson.class, cls);
    }

    public <T> ResultListJson<T> getList(String url, String body, Class<T> cls) throws IOException {
        return getForList(url, cls);
    }

    // ---- speech ----

    /** Speech-to-text of a recorded file (request code 56). */
    public ResultJson<String> request(String audioPath) throws Exception {
        return recognize(audioPath);
    }

    /** Baidu OAuth: the access token for the speech service, "" when none was issued. */
    public String fetchVoiceToken() throws IOException {
        // The POST body is empty; the key and the secret travel in the query string.
        String url = "https://openapi.baidu.com/oauth/2.0/token?grant_type=client_credentials&client_id="
                + AppConfig.VOICE_API_KEY + "&client_secret=" + AppConfig.VOICE_SECRET_KEY;
        JsonObject json = gson.fromJson(send(new Request.Builder().url(url).post(RequestBody.create(null, new byte[0]))), JsonObject.class);
        // Gson turns an empty body into a null json, so that case also yields "".
        return json != null && json.has("access_token") ? json.get("access_token").getAsString() : "";
    }

    /** Baidu speech recognition of the file at audioPath: code 200 with the first result text, else the service's error. */
    public ResultJson<String> recognize(String audioPath) throws Exception {
        // Takes the text after the last dot, so "voice.AMR" gives "amr". With no dot, lastIndexOf
        // gives -1 and the whole lower-cased path is used.
        String format = audioPath.substring(audioPath.lastIndexOf('.') + 1).toLowerCase();
        String cuid = AppUtils.getDeviceId(context);
        JsonObject params = new JsonObject();
        params.addProperty("format", format);
        // The sample rate reported to the service: 8000 for amr, 16000 for any other format.
        params.addProperty("rate", "amr".equals(format) ? 8000 : 16000);
        params.addProperty("channel", 1);
        // The token is the fixed AppConfig.VOICE_TOKEN, not the value fetchVoiceToken returns.
        params.addProperty("token", AppConfig.VOICE_TOKEN);
        // Falls back to the package name when no device id is available.
        params.addProperty("cuid", TextUtils.isEmpty(cuid) ? context.getPackageName() : cuid);
        // The raw file size in bytes, not the length of the Base64 text sent in speech.
        params.addProperty("len", new File(audioPath).length());
        params.addProperty("speech", AppUtils.encodeFileToBase64(audioPath));
        Request.Builder builder = new Request.Builder().url("https://vop.baidu.com/server_api")
                .post(RequestBody.create(JSON, params.toString()));
        JsonObject answer = gson.fromJson(send(builder), JsonObject.class);
        // A missing err_no counts as -1, so an answer without it always takes the failure branch.
        int errNo = answer.has("err_no") ? answer.get("err_no").getAsInt() : -1;
        JsonArray result = answer.has("result") ? answer.getAsJsonArray("result") : null;
        JsonObject envelope = new JsonObject();
        // The answer is rebuilt as code, message and data so callers read it like an app-server
        // reply. Only the first result text is kept.
        if (errNo == 0 && result != null && result.size() > 0) {
            envelope.addProperty("code", 200);
            envelope.addProperty("message", "success");
            envelope.add("data", result.get(0));
        } else {
            envelope.addProperty("code", errNo);
            envelope.addProperty("message", answer.has("err_msg") ? answer.get("err_msg").getAsString() : "语音识别失败");
        }
        // The anonymous TypeToken subclass keeps the String type argument that erasure would
        // otherwise drop.
        return gson.fromJson(envelope, new TypeToken<ResultJson<String>>() {}.getType());
    }

    private String post(String url, String body) throws IOException {
        // A null body is sent as an empty JSON-typed body rather than failing.
        return send(new Request.Builder().url(BASE_URL + url).post(RequestBody.create(JSON, body == null ? "" : body)));
    }

    private String send(Request.Builder builder) throws IOException {
        // try-with-resources closes the response, and the body is read into a string before that
        // happens.
        try (Response response = okHttpClient.newCall(builder.tag(TAG.get()).build()).execute()) {
            if (!response.isSuccessful()) {
                // Example: a 500 reply throws IOException "HTTP 500" without reading the body.
                throw new IOException("HTTP " + response.code());
            }
            return response.body().string();
        }
    }

    private <R> R parse(String json, Class<?> envelope, Class<?> cls) {
        // Builds the type ResultJson<cls> or ResultListJson<cls> at run time, because a generic
        // Class argument alone is erased.
        Type type = TypeToken.getParameterized(envelope, cls).getType();
        return gson.fromJson(json, type);
    }
}
