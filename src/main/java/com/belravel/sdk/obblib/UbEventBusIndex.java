/*
 * Gives EventBus precomputed subscriber data for ObbManager, so its two MAIN-thread handlers are
 * found through this index instead of by reflection.
 */
package com.belravel.sdk.obblib;

import com.garvobex.seasdk.btcore.common.event.LifecycleEvent;
import com.garvobex.seasdk.btcore.common.event.obb.ObbEvent;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.eventbus.meta.SimpleSubscriberInfo;
import org.greenrobot.eventbus.meta.SubscriberInfo;
import org.greenrobot.eventbus.meta.SubscriberInfoIndex;
import org.greenrobot.eventbus.meta.SubscriberMethodInfo;

public class UbEventBusIndex implements SubscriberInfoIndex {
    private static final Map<Class<?>, SubscriberInfo> SUBSCRIBER_INDEX = new HashMap<>();

    static {
        // The method names and event types must match ObbManager's handlers exactly; true lets
        // EventBus also check superclasses.
        putIndex(new SimpleSubscriberInfo(ObbManager.class, true, new SubscriberMethodInfo[]{new SubscriberMethodInfo("onObbEvent", ObbEvent.class, ThreadMode.MAIN), new SubscriberMethodInfo("onLifecycleEvent", LifecycleEvent.class, ThreadMode.MAIN)}));
    }

    private static void putIndex(SubscriberInfo info) {
        SUBSCRIBER_INDEX.put(info.getSubscriberClass(), info);
    }

    @Override
    public SubscriberInfo getSubscriberInfo(Class<?> subscriberClass) {
        // Returns null for any class other than ObbManager, meaning this index has no entry for
        // it.
        SubscriberInfo info = SUBSCRIBER_INDEX.get(subscriberClass);
        if (info != null) {
            return info;
        }
        return null;
    }
}
