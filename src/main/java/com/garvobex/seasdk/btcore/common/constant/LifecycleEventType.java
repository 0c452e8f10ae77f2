package com.garvobex.seasdk.btcore.common.constant;

/**
 * Kinds of LifecycleEvent.
 */
public enum LifecycleEventType {
    onApplicationCreate
}
