package com.talnora.track;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the event-tracking service the efun channel reports game events to (event name,
 * the service's event token, extra parameters): it keeps each event in {@link #events} and logs it.
 */
public class EventTracker {
    public static final List<Event> events = new ArrayList<>();

    public static class Event {
        public final String name;
        public final String token;
        public final Map<String, Object> params;

        Event(String name, String token, Map<String, Object> params) {
            this.name = name;
            this.token = token;
            this.params = params;
        }
    }

    public static synchronized void trackEvent(Context context, String name, String token, Map<String, Object> params) {
        Log.d("EventTracker", name + " " + token + " " + params);
        events.add(new Event(name, token, params == null ? new HashMap<String, Object>() : new HashMap<>(params)));
    }
}
