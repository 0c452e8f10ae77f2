/*
 * Sends a one-off access-log GET request carrying app ID, user ID and device type as query
 * parameters. Each call builds its own Volley queue with no cache, starts it, adds one
 * StringRequest and stops the queue from the success or the error callback; the response body is
 * ignored.
 */
package com.galratix.games.android.vending.billing.util.logging;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.NoCache;
import com.android.volley.toolbox.StringRequest;

import java.util.Locale;

/**
 * アクセスログを送信するクラス
 *
 */
public class AccessLogger {

    /**
     * アクセスログを送信する
     *
     * @param appId アプリID
     * @param userId ユーザーID
     * @param isEmulator エミュレータかどうか
     * @param skipLog ログを送らないかどうかのフラグ
     */
    public static void sendAccessLog(
            String appId, String userId, boolean isEmulator, boolean skipLog) {

        // Nothing is sent when skipping is requested or either ID is null.
        if (skipLog || appId == null || userId == null) {
            return;
        }

        // Thread pool size 1 and NoCache: one network dispatcher, and nothing is stored.
        final RequestQueue requestQueue =
            new RequestQueue(new NoCache(), new BasicNetwork(new HurlStack()), 1);

        requestQueue.start();
        // The enum prints through its toString, so the device parameter is emulator or
        // android_app, e.g. app_id=a1&user_id=u9&device=android_app.
        String url = String.format(Locale.ENGLISH,
            "%s?%s=%s&%s=%s&%s=%s", Url.GET_ACCESS_LOG,
            Key.APP_ID , appId,
            Key.UID, userId,
            Key.DEVICE, isEmulator ? ClientInfo.DeviceInfo.DeviceType.Emulator : ClientInfo.DeviceInfo.DeviceType.AndroidApplication );

        requestQueue.add(new StringRequest(Request.Method.GET, url, new Response.Listener<String>(){
            @Override
            public void onResponse(String response) {
                // Stopping here ends the queue's threads once its single request has finished.
                requestQueue.stop();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Same cleanup on failure; the error itself is not used.
                requestQueue.stop();
            }
        }));
    }

    private interface Key {
        // 定義エリア
        public static final String APP_ID = "app_id";
        public static final String UID = "user_id";
        public static final String DEVICE = "device";
    }

    private interface Url {
        public static final String GET_ACCESS_LOG = "https://log.example/freegame_app_access.php";
    }


    private interface ClientInfo {
        interface DeviceInfo {
            enum DeviceType {
                PC("pc"),
                SmartPhoneBrowser("sp"),
                AndroidApplication("android_app"),
                Emulator("emulator");

                private String value = null;

                private DeviceType(String value) {
                    this.value = value;
                }

                public String getValue() {
                    return this.value;
                }

                @Override
                public String toString() {
                    return this.getValue();
                }
            }
        }

    }
}
