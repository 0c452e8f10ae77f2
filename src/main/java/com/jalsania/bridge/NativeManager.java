package com.jalsania.bridge;

import android.app.Activity;
import android.content.Context;

import com.unity3d.player.UnityPlayer;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * The hub between the engine and the wraps: the engine hands each call's arguments as one JSON
 * object, and the wraps answer asynchronously with a JSON message carrying "msgkey".
 */
public class NativeManager {
    /** The engine object and method that receive every message. */
    public static final String GAME_OBJECT = "NativeManager";
    public static final String GAME_METHOD = "OnNativeMessage";

    /**
     * The JSON object as a map: whole numbers as Integer (Long beyond int), decimals as Double,
     * nested objects and arrays as their JSON types (toString gives their JSON), null as null.
     * An empty or broken string gives an empty map.
     */
    public static Map<String, Object> convertToJsonMap(String json) {
        Map<String, Object> map = new HashMap<>();
        try {
            JSONObject object = new JSONObject(json);
            Iterator<String> keys = object.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                Object value = object.get(key);
                map.put(key, value == JSONObject.NULL ? null : value);
            }
        } catch (JSONException e) {
            // "" (the engine's argument for calls without one) or not JSON: no keys.
        }
        return map;
    }

    public static String convertToJsonString(Map<String, ?> map) {
        return new JSONObject(map).toString();
    }

    /** Sends the message to the engine; any thread may call it. */
    public static void sendMessage(String json) {
        UnityPlayer.UnitySendMessage(GAME_OBJECT, GAME_METHOD, json);
    }

    /** The engine's current activity (the game activity). */
    public static Activity getActivity() {
        return UnityPlayer.currentActivity;
    }

    /** The application context of the engine's activity; null before the engine runs. */
    public static Context getContext() {
        Activity activity = getActivity();
        return activity == null ? null : activity.getApplicationContext();
    }

    /** The id of the app's resource of that type and name; 0 when there is none. */
    public static int getResId(String type, String name) {
        Context context = getContext();
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }
}
