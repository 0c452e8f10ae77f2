/*
 * Builder gathers the two bases, the path, the parameters, the method, the body format and the
 * callback. build hands the builder object itself to the request, so changes made to the builder
 * afterwards still show in the request. execute starts one thread that tries each non-empty base
 * in turn through call. deliver then posts either the body or the last error to the main looper,
 * so the callback is reached at most once for each execute.
 */
package com.talnora.core.http;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.talnora.core.callback.EfunHttpRequestCallback;
import com.talnora.core.tools.EfunLogUtil;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * An HTTP call to an efun server: the path on the preferred base URL, then on the spare one when
 * the first cannot be reached or answers with an error status. Runs on a thread of its own and
 * hands the body (as a String, or parsed from JSON into the class asked for) to the callback on
 * the main thread.
 */
public class EfunHttpRequest {
    /**
     * post is the Builder's default.
     */
    public enum RequestType {
        post, get
    }

    private final Builder builder;

    private EfunHttpRequest(Builder builder) {
        this.builder = builder;
    }

    public void execute() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // This text is reported only when both bases are empty; otherwise it is replaced
                // by the last IOException.
                String error = "no server configured";
                // The spare base is tried only after the preferred one throws. Example: if the
                // preferred base is unreachable and the spare answers 200, one error is logged and
                // onSuccess receives the spare's body.
                for (String base : new String[]{builder.preferredBase, builder.spareBase}) {
                    if (TextUtils.isEmpty(base)) {
                        continue;
                    }
                    try {
                        // Returning here skips the spare base and the failure delivery.
                        deliver(call(base + builder.path), null);
                        return;
                    } catch (IOException e) {
                        // A later failure overwrites this, so when both bases fail, onFailed
                        // reports the spare's error.
                        error = e.toString();
                        EfunLogUtil.logE("request failed: " + base + builder.path + " " + error);
                    }
                }
                deliver(null, error);
            }
        }, "efun-http").start();
    }

    private String call(String url) throws IOException {
        // The same text serves as the query string for get and as the body for post.
        String form = builder.postJson ? new JSONObject(builder.params).toString() : encode(builder.params);
        // Uses & when the path already carries a query: path?a=1 plus k=v gives path?a=1&k=v.
        if (builder.requestType == RequestType.get && !form.isEmpty()) {
            url = url + (url.contains("?") ? "&" : "?") + form;
        }
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        // Waits 10 s to connect and 15 s per read. A timeout raises an IOException subclass, so it
        // also falls through to the spare base.
        conn.setConnectTimeout(10000);
        conn.setReadTimeout(15000);
        try {
            if (builder.requestType == RequestType.post) {
                conn.setRequestMethod("POST");
                conn.setDoOutput(true);
                conn.setRequestProperty("Content-Type", builder.postJson
                        ? "application/json; charset=utf-8" : "application/x-www-form-urlencoded; charset=utf-8");
                try (OutputStream out = conn.getOutputStream()) {
                    out.write(form.getBytes(StandardCharsets.UTF_8));
                }
            }
            int status = conn.getResponseCode();
            // Treating 4xx and 5xx as an IOException sends them to the spare base just like a
            // network failure; statuses below 400 are read as the body.
            if (status >= 400) {
                throw new IOException("HTTP " + status);
            }
            try (InputStream in = conn.getInputStream()) {
                ByteArrayOutputStream body = new ByteArrayOutputStream();
                byte[] buf = new byte[4096];
                // Copies the stream in 4 KB chunks until read stops returning bytes.
                for (int n; (n = in.read(buf)) > 0; ) {
                    body.write(buf, 0, n);
                }
                // The body is decoded as UTF-8 whatever charset the response declares.
                return body.toString("UTF-8");
            }
        } finally {
            // Runs on every path, the status exception included, so each attempt releases its
            // connection.
            conn.disconnect();
        }
    }

    /**
     * Form-encodes the parameters in insertion order: {a=1, b=x y} gives a=1&b=x+y. A null value
     * becomes an empty value, and an empty map gives an empty string.
     */
    private static String encode(Map<String, String> params) throws IOException {
        StringBuilder form = new StringBuilder();
        for (Map.Entry<String, String> e : params.entrySet()) {
            if (form.length() > 0) {
                form.append('&');
            }
            form.append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=')
                    .append(URLEncoder.encode(e.getValue() == null ? "" : e.getValue(), "UTF-8"));
        }
        return form.toString();
    }

    @SuppressWarnings("unchecked")
    private void deliver(final String body, final String error) {
        // Without a callback, the result is dropped and nothing is posted.
        if (builder.callback == null) {
            return;
        }
        // Posting to the main looper puts the callback on the UI thread, away from the request
        // thread.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (body == null) {
                    builder.callback.onFailed(error);
                    return;
                }
                Object result;
                try {
                    // A null class or String.class passes the raw body through; any other class
                    // goes through Gson. A parse failure reports the raw body through onFailed
                    // instead of calling onSuccess.
                    result = builder.resultClass == null || builder.resultClass == String.class
                            ? body : new Gson().fromJson(body, builder.resultClass);
                } catch (RuntimeException e) {
                    builder.callback.onFailed("unreadable answer: " + body);
                    return;
                }
                builder.callback.onSuccess(result);
            }
        });
    }

    /**
     * Collects the request's parts. {@code encrypt(true)} is kept as the caller's wish; no
     * parameter scheme exists in this code, so the parameters go as they are.
     */
    public static class Builder {
        private String preferredBase = "";
        private String spareBase = "";
        private String path = "";
        /**
         * A LinkedHashMap keeps the encoded order stable; a repeated key keeps its first position
         * but takes the last value.
         */
        private final Map<String, String> params = new LinkedHashMap<>();
        private RequestType requestType = RequestType.post;
        private boolean postJson;
        private boolean encrypt;
        private Context context;
        private Class<?> resultClass;
        @SuppressWarnings("rawtypes")
        private EfunHttpRequestCallback callback;

        /**
         * execute skips an empty or null base; with both empty, the request fails with "no server
         * configured".
         */
        public Builder url(String preferredBase, String spareBase, String path) {
            this.preferredBase = preferredBase;
            this.spareBase = spareBase;
            this.path = path;
            return this;
        }

        public Builder params(Map<String, String> params) {
            this.params.putAll(params);
            return this;
        }

        public Builder param(String key, String value) {
            this.params.put(key, value);
            return this;
        }

        public Builder requestType(RequestType requestType) {
            this.requestType = requestType;
            return this;
        }

        public Builder postJson(boolean postJson) {
            this.postJson = postJson;
            return this;
        }

        public Builder encrypt(boolean encrypt) {
            this.encrypt = encrypt;
            return this;
        }

        public Builder context(Context context) {
            this.context = context;
            return this;
        }

        /**
         * The type parameter ties the result class to the callback's type. The raw fields drop
         * that link, and deliver's unchecked onSuccess call relies on this pairing.
         */
        public <T> Builder callback(Class<T> resultClass, EfunHttpRequestCallback<T> callback) {
            this.resultClass = resultClass;
            this.callback = callback;
            return this;
        }

        public EfunHttpRequest build() {
            return new EfunHttpRequest(this);
        }
    }
}
