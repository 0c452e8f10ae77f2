/*
 * Maps each subscriber class to a prebuilt list of its EventBus handler methods, so EventBus can
 * look up subscribers here instead of scanning them by reflection. The static block fills one
 * shared map once, when the class loads. getSubscriberInfo is the per-class lookup that EventBus
 * calls when an object registers.
 */
package com.garvobex.seasdk.btcore;

import com.garvobex.seasdk.btcore.common.util.media.MediaPicker;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.eventbus.meta.SimpleSubscriberInfo;
import org.greenrobot.eventbus.meta.SubscriberInfo;
import org.greenrobot.eventbus.meta.SubscriberInfoIndex;
import org.greenrobot.eventbus.meta.SubscriberMethodInfo;

/**
 * 使用EventBus索引器功能 生成索引类 避免反射
 */

public class UbEventBusIndex implements SubscriberInfoIndex {
    /**
     * Keyed by subscriber class, so a later putIndex call for the same class replaces the earlier
     * entry.
     */
    private static final Map<Class<?>, SubscriberInfo> SUBSCRIBER_INDEX;

    static {
        SUBSCRIBER_INDEX = new HashMap<Class<?>, SubscriberInfo>();

        // This LifecycleEvent handler has the maximum priority and is not sticky, so in the same
        // thread mode it receives each event before lower-priority subscribers such as
        // MediaPicker.
        putIndex(new SimpleSubscriberInfo(com.garvobex.seasdk.btcore.common.event.SdkEventManager.class, true, new SubscriberMethodInfo[]{
                new SubscriberMethodInfo("onLifecycleEvent", com.garvobex.seasdk.btcore.common.event.LifecycleEvent.class, ThreadMode.MAIN, Integer.MAX_VALUE, false),
        }));

        // Each method name and event type must match a method on the subscriber class, or EventBus
        // fails when it builds the handler list.
        putIndex(new SimpleSubscriberInfo(com.garvobex.seasdk.btcore.common.util.permission.BTPermissionChecker.class, true, new SubscriberMethodInfo[]{
                new SubscriberMethodInfo("onSdkCheckPermisionEvent", com.garvobex.seasdk.btcore.common.event.SdkCheckPermisionEvent.class, ThreadMode.MAIN),
        }));

        // SdkLaunchActivity declares two MAIN-thread handlers, one for SdkEvent and one for
        // ObbEvent.
        putIndex(new SimpleSubscriberInfo(com.garvobex.seasdk.btcore.app.SdkLaunchActivity.class, true, new SubscriberMethodInfo[]{
                new SubscriberMethodInfo("onSdkEvent", com.garvobex.seasdk.btcore.common.event.SdkEvent.class, ThreadMode.MAIN),
                new SubscriberMethodInfo("onObbEvent", com.garvobex.seasdk.btcore.common.event.obb.ObbEvent.class, ThreadMode.MAIN),
        }));

        putIndex(new SimpleSubscriberInfo(MediaPicker.class, true, new SubscriberMethodInfo[]{
                new SubscriberMethodInfo("onLifecycleEvent", com.garvobex.seasdk.btcore.common.event.LifecycleEvent.class, ThreadMode.MAIN),
        }));

    }

    private static void putIndex(SubscriberInfo info) {
        SUBSCRIBER_INDEX.put(info.getSubscriberClass(), info);
    }

    @Override
    public SubscriberInfo getSubscriberInfo(Class<?> subscriberClass) {
        // Returns null for a class that is not indexed, and EventBus then falls back to its own
        // method lookup.
        SubscriberInfo info = SUBSCRIBER_INDEX.get(subscriberClass);
        if (info != null) {
            return info;
        } else {
            return null;
        }
    }
}
