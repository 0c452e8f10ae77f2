/*
 * Sends asynchronous GET and POST requests through one shared OkHttpClient and delivers their
 * results to an OkHttpCallBack on the Android main thread. Each public request method builds a
 * request with a Connection: close header and enqueues it. On a 2xx response with a body, the
 * method reads the body through an HttpDataUtil reader and passes the text to
 * sendSuccessResultCallback. That method logs the text, then on the main-thread Handler parses it
 * with Gson into resultClass and calls ocb.onResponse. Transport errors, non-2xx statuses and
 * missing bodies go through sendFailResultCallback, which logs the reason and posts ocb.onFailure.
 * The client, its in-memory cookie store, the Handler and the Gson instance are built once in the
 * constructor reached through getInstance and are shared by every call.
 */
package com.garvobex.jalnovel.common.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.garvobex.jalnovel.common.sdkInterface.OkHttpCallBack;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Cookie;
import okhttp3.CookieJar;
import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class OkHttpUtil {
    /**
     * The single shared instance; it holds the Context given on the first getInstance call.
     */
    @SuppressLint("StaticFieldLeak")
    private static OkHttpUtil mInstance;
    private OkHttpClient mOkHttpClient;
    private Gson gson;
    private Handler mDelivery;
    private Context context;

    @SuppressLint("NewApi")
    private OkHttpUtil(Context context) {
        // Used only by sendFailResultCallback to log the network type. Because of the singleton,
        // the Context passed on any later getInstance call is ignored.
        this.context = context;
        //配置okhttpclient对象
        mOkHttpClient = new OkHttpClient.Builder()
                .cookieJar(new CookieJar() {
                    //为okhttp指定一个cookie存取策略，使用一个hashmap来存放cookie
                    private final HashMap<HttpUrl, List<Cookie>> cookieStore = new HashMap<>();

                    // Both jar methods are synchronized because OkHttp calls them from its worker
                    // threads, and concurrent requests would otherwise touch the HashMap at the
                    // same time. Saving replaces any list already stored under the same URL
                    // instead of merging with it.
                    @Override
                    public synchronized void saveFromResponse(HttpUrl httpUrl, List<Cookie> list) {
                        cookieStore.put(httpUrl, list);
                    }

                    @Override
                    public synchronized List<Cookie> loadForRequest(HttpUrl httpUrl) {
                        // The whole HttpUrl is the key, so cookies saved from a response to /login
                        // on a host are not sent with a request to /home on that host. Only an
                        // equal URL, with the same path and query, gets them back. An unknown URL
                        // gets an empty list, not null.
                        List<Cookie> cookies = cookieStore.get(httpUrl);
                        return cookies != null ? cookies : new ArrayList<Cookie>();
                    }
                })
                .retryOnConnectionFailure(true)//连接失败时重试
                .build();
        // Every callback to ocb is posted through this main-Looper Handler, so OkHttpCallBack
        // methods run on the UI thread, not on OkHttp's worker thread.
        mDelivery = new Handler(Looper.getMainLooper());
        GsonBuilder builder = new GsonBuilder();
        // Without this, Gson would write characters such as <, >, & and = as unicode escapes in
        // toJson output.
        builder.disableHtmlEscaping();
        gson = builder.create();
    }

    /**
     * 获取单例
     */
    public static OkHttpUtil getInstance(Context context) {
        // Checked once without the lock for the common case, and again inside it, so two threads
        // racing on first use do not each build a client.
        if (mInstance == null) {
            synchronized (OkHttpUtil.class) {
                if (mInstance == null) {
                    mInstance = new OkHttpUtil(context);
                }
            }
        }
        return mInstance;
    }

    public Handler getDelivery() {
        return mDelivery;
    }

    public OkHttpClient getOkHttpClient() {
        return mOkHttpClient;
    }

    public Gson getGson() {
        return gson;
    }

    public String toJson(Object object) {
        // Stays null if Gson throws, so callers must handle a null result.
        String s = null;
        try {
            s = getGson().toJson(object);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return s;
    }

    /**
     * okHttp get异步请求
     * 响应由HttpDataUtil.convertStreamToString读取
     */
    public void getJsonDataAsyn(String url, final OkHttpCallBack<Object> ocb,
                                final Class resultClass) {
        final Request request = new Request.Builder()
                .url(url)
                .get()
                .header("Connection", "close")
                .build();
        Call call = mOkHttpClient.newCall(request);

        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                sendFailResultCallback(ocb, request.toString(), "okHttp response onFailure, " + e.getLocalizedMessage());
            }

            @Override
            public void onResponse(Call call, final Response response) {
                // Non-2xx statuses are reported as failures; the response is closed unread.
                if (response.isSuccessful()) {
                    // A 2xx response with no body is also reported as a failure, not as a null
                    // success.
                    if (response.body() == null) {
                        sendFailResultCallback(ocb, response.toString(), "response.body is null");
                    } else {
                        // Only this method and postJsonDataAsynUnCode read the body with
                        // convertStreamToString. The other POST methods use readJsonData.
                        String responseJson = HttpDataUtil.convertStreamToString(response.body().byteStream());
                        sendSuccessResultCallback(responseJson, resultClass, ocb);
                    }
                } else {
                    response.close();
                    sendFailResultCallback(ocb, response.toString(), "okHttp response is failed");
                }
            }
        });
    }

    /**
     * okHttp post异步请求，postData为json格式的字符串，按application/json提交
     * 响应由HttpDataUtil.readJsonData读取
     */
    public void postJsonDataAsynNormal(final String url, String postData, final OkHttpCallBack<Object> ocb,
                                       final Class resultClass) {
        MediaType mediaType = MediaType.parse("application/json; charset=utf-8");
        // postData is sent unchanged as UTF-8 JSON. postJsonDataAsyn instead passes it through
        // HttpDataUtil.getDataBytes and labels it text/plain.
        RequestBody body = RequestBody.create(mediaType, postData);
        final Request request = new Request.Builder()
                .url(url)
                .post(body)
                .header("Connection", "close")
                .build();
        Call call = mOkHttpClient.newCall(request);

        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                sendFailResultCallback(ocb, request.toString(), "okHttp response onFailure, " + e.getLocalizedMessage());
            }

            @Override
            public void onResponse(Call call, final Response response) {
                if (response.isSuccessful()) {
                    if (response.body() == null) {
                        sendFailResultCallback(ocb, response.toString(), "response.body is null");
                    } else {
                        String responseJson = HttpDataUtil.readJsonData(response.body().byteStream());
                        sendSuccessResultCallback(responseJson, resultClass, ocb);
                    }
                } else {
                    response.close();
                    sendFailResultCallback(ocb, response.toString(), "okHttp response is failed");
                }
            }
        });
    }

    /**
     * okHttp post异步请求，表单提交
     * 响应由HttpDataUtil.readJsonData读取
     */
    public void postDateFormatSubmitAsynNormal(final String url, Map<String, String> postData, final OkHttpCallBack<Object> ocb,
                                               final Class resultClass) {
        // Fields are added in the map's iteration order, so a HashMap gives no fixed parameter
        // order. An empty map yields a POST with an empty form body.
        FormBody.Builder formBuilder = new FormBody.Builder();
        //遍历map中所有参数到builder
        for (String s : postData.keySet()) {
            formBuilder.add(s, postData.get(s));
        }
        FormBody formBody = formBuilder.build();

        final Request request = new Request.Builder()
                .url(url)
                .post(formBody)
                .header("Connection", "close")
                .build();
        Call call = mOkHttpClient.newCall(request);

        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                sendFailResultCallback(ocb, request.toString(), "okHttp response onFailure, " + e.getLocalizedMessage());
            }

            @Override
            public void onResponse(Call call, final Response response) {
                if (response.isSuccessful()) {
                    if (response.body() == null) {
                        sendFailResultCallback(ocb, response.toString(), "response.body is null");
                    } else {
                        String responseJson = HttpDataUtil.readJsonData(response.body().byteStream());
                        sendSuccessResultCallback(responseJson, resultClass, ocb);
                    }
                } else {
                    response.close();
                    sendFailResultCallback(ocb, response.toString(), "okHttp response is failed");
                }
            }
        });
    }

    /**
     * okHttp post异步请求，postData经HttpDataUtil.getDataBytes转换后按text/plain提交
     * 响应由HttpDataUtil.readJsonData读取
     */
    public void postJsonDataAsyn(String url, String postData, final OkHttpCallBack<Object> ocb,
                                 final Class resultClass) {
        MediaType mediaType = MediaType.parse("text/plain; charset=utf-8");

        byte[] dataBytes = HttpDataUtil.getDataBytes(postData);
        // A null or zero-length result stops here and no request is sent. onFailure is still
        // delivered through the Handler, so the caller receives it later on the main thread, not
        // during this call.
        if (dataBytes == null || dataBytes.length == 0) {
            sendFailResultCallback(ocb, "json=" + postData + ", HttpDataUtil.getDataBytes(json) is empty", "okHttp json is wrong");
            return;
        }

        // The converted bytes from getDataBytes form the body, not the original postData string.
        RequestBody body = RequestBody.create(mediaType, dataBytes);

        final Request request = new Request.Builder()
                .url(url)
                .post(body)
                .header("Connection", "close")
                .build();
        Call call = mOkHttpClient.newCall(request);

        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                sendFailResultCallback(ocb, request.toString(), "okHttp response onFailure, " + e.getLocalizedMessage());
            }

            @Override
            public void onResponse(Call call, final Response response) {
                if (response.isSuccessful()) {
                    if (response.body() == null) {
                        sendFailResultCallback(ocb, response.toString(), "response.body is null");
                    } else {
                        String responseJson = HttpDataUtil.readJsonData(response.body().byteStream());
                        sendSuccessResultCallback(responseJson, resultClass, ocb);
                    }
                } else {
                    response.close();
                    sendFailResultCallback(ocb, response.toString(), "okHttp response is failed");
                }
            }
        });
    }

    /**
     * okHttp post异步请求，表单提交
     * 响应不经HttpDataUtil.readJsonData处理，由HttpDataUtil.convertStreamToString读取
     */
    public void postJsonDataAsynUnCode(String url, Map<String, String> postData, final OkHttpCallBack<Object> ocb,
                                       final Class resultClass) {

        // Same form encoding as postDateFormatSubmitAsynNormal; the two differ only in the reader
        // used on a successful response.
        FormBody.Builder formBuilder = new FormBody.Builder();
        //遍历map中所有参数到builder
        for (String s : postData.keySet()) {
            formBuilder.add(s, postData.get(s));
        }
        FormBody formBody = formBuilder.build();

        final Request request = new Request.Builder()
                .url(url)
                .post(formBody)
                .header("Connection", "close")
                .build();

        Call call = mOkHttpClient.newCall(request);

        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                sendFailResultCallback(ocb, request.toString(), "okHttp response onFailure, " + e.getLocalizedMessage());
            }

            @Override
            public void onResponse(Call call, final Response response) {
                if (response.isSuccessful()) {
                    if (response.body() == null) {
                        sendFailResultCallback(ocb, response.toString(), "response.body is null");
                    } else {
                        String responseJson = HttpDataUtil.convertStreamToString(response.body().byteStream());
                        sendSuccessResultCallback(responseJson, resultClass, ocb);
                    }
                } else {
                    response.close();
                    sendFailResultCallback(ocb, response.toString(), "okHttp response is failed");
                }
            }
        });
    }

    /**
     * 此网络请求的string转成json用gson封装
     */
    private Object getObjectFromJson(String userJson, Class classz) {
        // Stays null when Gson throws. Gson also returns null for a null or empty string, so
        // ocb.onResponse receives null for malformed JSON as well as for empty text.
        Object object = null;
        try {
            object = getGson().fromJson(userJson, classz);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return object;
    }

    private void sendFailResultCallback(final OkHttpCallBack<Object> ocb, String responseMsg, String reason) {
        // The request or response string, the reason and the network type go only to the log.
        // onFailure takes no arguments, so callers cannot tell a transport error, an HTTP error
        // status or a missing body apart.
        LogUtil.d("OkHttp failed, responseMsg=" + responseMsg + ", reason=" + reason + ", network=" + NetworkUtil.getNetworkTypeName(context));
        // With a null callback, the outcome is logged and then dropped.
        if (ocb == null) return;

        try {
            mDelivery.post(new Runnable() {
                @Override
                public void run() {
                    ocb.onFailure();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void sendSuccessResultCallback(final String responseJson, final Class resultClass, final OkHttpCallBack<Object> ocb) {
        // Logs the whole response body before any parsing.
        LogUtil.d("response.message()--->" + responseJson);
        if (ocb == null) return;

        try {
            mDelivery.post(new Runnable() {
                @Override
                public void run() {
                    // Gson parsing runs inside the posted Runnable, on the main thread, after the
                    // body was already read on OkHttp's thread.
                    ocb.onResponse(getObjectFromJson(responseJson, resultClass));
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
