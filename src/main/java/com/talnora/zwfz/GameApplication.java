package com.talnora.zwfz;

import android.content.Context;

import com.belravel.sdk.obblib.ObbManager;
import com.garvobex.seasdk.btcore.app.BaseSdkApplication;
import com.garvobex.seasdk.btcore.common.constant.LifecycleEventType;
import com.garvobex.seasdk.btcore.common.event.LifecycleEvent;
import com.garvobex.seasdk.btcore.common.event.SdkEventManager;

/**
 * The game's Application: the SDK application, which tells the SDK's modules that it is created.
 */
public class GameApplication extends BaseSdkApplication {

    @Override
    public void attachBaseSdkContext(Context base) {
    }

    @Override
    public void onSdkCreate() {
        // The OBB manager subscribes first: this event sets up its downloader.
        ObbManager.getInstance();
        SdkEventManager.postEvent(new LifecycleEvent(LifecycleEventType.onApplicationCreate, this));
    }
}
