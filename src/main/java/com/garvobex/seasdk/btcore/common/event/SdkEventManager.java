/*
 * Keeps one static EventBus, built from two generated subscriber indexes, behind static register,
 * unregister and post calls; loading the class also subscribes an instance of itself that logs
 * each LifecycleEvent posted.
 */
package com.garvobex.seasdk.btcore.common.event;

import com.garvobex.seasdk.btcore.common.util.BtsdkLog;

import org.greenrobot.eventbus.EventBus;

/**
 * The SDK's one event bus, built with the subscriber index.
 */
public class SdkEventManager {
    private static final EventBus EVENT_BUS = EventBus.builder()
            .addIndex(new com.garvobex.seasdk.btcore.UbEventBusIndex())
            .addIndex(new com.belravel.sdk.obblib.UbEventBusIndex())
            .build();

    static {
        // Runs at class load, so the logging subscriber is there before the first post.
        EVENT_BUS.register(new SdkEventManager());
    }

    /**
     * Repeated registration is skipped, since EventBus throws when an object registers twice.
     */
    public static void register(Object subscriber) {
        if (!EVENT_BUS.isRegistered(subscriber)) {
            EVENT_BUS.register(subscriber);
        }
    }

    public static void unregister(Object subscriber) {
        if (EVENT_BUS.isRegistered(subscriber)) {
            EVENT_BUS.unregister(subscriber);
        }
    }

    public static void postEvent(Object event) {
        EVENT_BUS.post(event);
    }

    /**
     * Runs first for every lifecycle event (highest priority in the index).
     */
    public void onLifecycleEvent(LifecycleEvent event) {
        BtsdkLog.d("lifecycle event " + event.getLifecycleEventType());
    }
}
