package com.garvobex.seasdk.btcore.common.util.media;

import com.garvobex.seasdk.btcore.common.event.LifecycleEvent;

/**
 * Image picker. Nothing in the app registers it yet; its lifecycle subscription is listed in the
 * event index.
 */
public class MediaPicker {

    public void onLifecycleEvent(LifecycleEvent event) {
    }
}
