package com.garvobex.sensor.analytics;

import android.content.Context;
import android.util.Log;

import org.json.JSONObject;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Stand-in for the analytics SDK (a copy of an outside analytics client). It keeps the members the
 * app calls and POSTs each event as JSON ({"event", "properties", "time", "flush"}) to the server
 * URL it was created with, on one background thread. Send failures are logged and dropped.
 */
public class SensorsDataAPI {

    /**
     * Only DEBUG_OFF exists in this stub, while the imitated analytics client's DebugMode also
     * offers DEBUG_ONLY and DEBUG_AND_TRACK.
     */
    public enum DebugMode {
        DEBUG_OFF
    }

    private static SensorsDataAPI instance;
    private final String serverUrl;
    private final ExecutorService sender = Executors.newSingleThreadExecutor();

    private SensorsDataAPI(String serverUrl) {
        this.serverUrl = serverUrl;
    }

    public static synchronized SensorsDataAPI sharedInstance(Context context, String serverUrl, String configUrl, DebugMode debugMode) {
        instance = new SensorsDataAPI(serverUrl);
        return instance;
    }

    public static synchronized SensorsDataAPI sharedInstance() {
        return instance;
    }

    public void track(String eventId, boolean flush) {
        track(eventId, new JSONObject(), flush);
    }

    public void track(String eventId, Map<String, String> properties, boolean flush) {
        track(eventId, new JSONObject(properties), flush);
    }

    /**
     * Each event is POSTed on its own right away, and the flush flag only travels in the body,
     * whereas the imitated client stores events locally and sends them in batches.
     */
    public void track(final String eventId, final JSONObject properties, final boolean flush) {
        final long time = System.currentTimeMillis();
        sender.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    JSONObject body = new JSONObject();
                    body.put("event", eventId);
                    body.put("properties", properties);
                    body.put("time", time);
                    body.put("flush", flush);
                    HttpURLConnection connection = (HttpURLConnection) new URL(serverUrl).openConnection();
                    connection.setConnectTimeout(5000);
                    connection.setReadTimeout(5000);
                    connection.setDoOutput(true);
                    connection.setRequestMethod("POST");
                    connection.setRequestProperty("Content-Type", "application/json");
                    try (OutputStream out = connection.getOutputStream()) {
                        out.write(body.toString().getBytes(StandardCharsets.UTF_8));
                    }
                    Log.d("SensorsDataAPI", eventId + " -> " + connection.getResponseCode());
                    connection.disconnect();
                } catch (Exception e) {
                    Log.d("SensorsDataAPI", "event " + eventId + " not sent: " + e);
                }
            }
        });
    }
}
