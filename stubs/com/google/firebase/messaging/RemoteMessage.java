package com.google.firebase.messaging;

import android.os.Bundle;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for a push message: the sender ("from") and the data entries.
 */
public class RemoteMessage {
    private final String from;
    private final Map<String, String> data = new HashMap<>();

    public RemoteMessage(Bundle extras) {
        Bundle all = extras == null ? new Bundle() : extras;
        from = all.getString("from");
        for (String key : all.keySet()) {
            // Only "from" is left out here, while the public class also leaves out its reserved
            // google. and gcm. keys.
            if (!key.equals("from") && all.get(key) != null) {
                data.put(key, String.valueOf(all.get(key)));
            }
        }
    }

    public String getFrom() {
        return from;
    }

    public Map<String, String> getData() {
        return data;
    }
}
