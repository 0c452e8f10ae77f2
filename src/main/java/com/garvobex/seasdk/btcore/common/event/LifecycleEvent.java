/*
 * Carries one lifecycle step together with the Application it concerns; both are fixed at
 * construction and read back through getters, so a subscriber on the SDK's bus gets them exactly
 * as posted.
 */
package com.garvobex.seasdk.btcore.common.event;

import android.app.Application;

import com.garvobex.seasdk.btcore.common.constant.LifecycleEventType;

/**
 * An application lifecycle step, posted through SdkEventManager.
 */
public class LifecycleEvent {
    private final LifecycleEventType lifecycleEventType;
    private final Application application;

    public LifecycleEvent(LifecycleEventType lifecycleEventType, Application application) {
        this.lifecycleEventType = lifecycleEventType;
        this.application = application;
    }

    public LifecycleEventType getLifecycleEventType() {
        return lifecycleEventType;
    }

    public Application getApplication() {
        return application;
    }
}
