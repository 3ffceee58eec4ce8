/*
 * Sends local files to UPLOAD_URL as multipart form posts, one blocking request per file, and
 * turns every outcome into a ResultJson or ResultListJson envelope so callers only need to check
 * the code. uploadImages drives uploadFile path by path and gathers the URLs, and envelope builds
 * both the failure envelopes and the final list envelope. execute blocks, and Android forbids
 * network on the main thread, so run these calls on a worker thread.
 */
package com.company.shequ.util;

import com.company.shequ.global.CommApplication;
import com.company.shequ.global.ResultJson;
import com.company.shequ.global.ResultListJson;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Uploads local files to the object storage (multipart POST, field "file") through the app's
 * OkHttpClient. Answers are envelopes: code 200 with the stored file's URL(s), else the storage's
 * code and message, or code 500 when the upload could not be sent.
 */
public final class OssUploader {

    public static final String UPLOAD_URL = "https://oss.community.example/upload";
    private static final Gson gson = new Gson();
    /**
     * Full generic types, so Gson reads data as a String and not as an untyped value.
     */
    private static final Type FILE = new TypeToken<ResultJson<String>>() {}.getType();
    private static final Type FILES = new TypeToken<ResultListJson<String>>() {}.getType();

    /** Uploads the file at path under a new name ending in ".ext"; data = its URL. */
    public static ResultJson<String> uploadFile(CommApplication app, String path, String ext) {
        try {
            // The part's file name is a random UUID plus "." and ext; the real file name never
            // leaves the device.
            RequestBody body = new MultipartBody.Builder().setType(MultipartBody.FORM)
                    .addFormDataPart("file", UUID.randomUUID() + "." + ext, RequestBody.create(null, new File(path)))
                    .build();
            Request request = new Request.Builder().url(UPLOAD_URL).post(body).build();
            // try-with-resources closes the response so its connection is released even when
            // parsing throws.
            try (Response response = app.getOkHttpClient().newCall(request).execute()) {
                if (!response.isSuccessful()) {
                    // A non-2xx status becomes an IOException so it ends in the same 500 envelope
                    // as a network failure.
                    throw new IOException("HTTP " + response.code());
                }
                // A 2xx body is parsed as it is, so a storage-side error code and message reach
                // the caller unchanged.
                return gson.fromJson(response.body().string(), FILE);
            }
        } catch (IOException e) {
            return envelope(FILE, 500, "上传失败: " + e.getMessage(), null);
        }
    }

    /** Uploads each file in turn (a null list uploads none); data = their URLs in order. Stops at the first failure. */
    public static ResultListJson<String> uploadImages(CommApplication app, List<String> paths) {
        List<String> urls = new ArrayList<>();
        if (paths != null) {
            for (String path : paths) {
                // The extension is taken after the last dot only when that dot comes after the
                // last slash: /a/b.png gives png, /a.b/c gives jpg, and a path with no dot (-1 >
                // -1 is false) also gives jpg.
                int dot = path.lastIndexOf('.');
                ResultJson<String> result = uploadFile(app, path, dot > path.lastIndexOf('/') ? path.substring(dot + 1) : "jpg");
                // The first non-200 ends the whole batch with that code and message; URLs of files
                // already uploaded are not returned.
                if (result.getCode() != 200) {
                    return envelope(FILES, result.getCode(), result.getMessage(), null);
                }
                urls.add(result.getData());
            }
        }
        return envelope(FILES, 200, "success", urls);
    }

    /**
     * Builds code, message and data as a JsonObject and lets Gson map it into type, so the
     * envelope is filled by the same field mapping as a server answer; null urls become a JSON
     * null data.
     */
    private static <R> R envelope(Type type, int code, String message, List<String> urls) {
        JsonObject json = new JsonObject();
        json.addProperty("code", code);
        json.addProperty("message", message);
        json.add("data", gson.toJsonTree(urls));
        return gson.fromJson(json, type);
    }
}
