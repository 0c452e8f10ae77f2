/*
 * Holds an EventType fixed at construction, so subscribers can tell posted SdkEvent subclasses
 * apart through getEventType().
 */
package com.garvobex.seasdk.btcore.common.event;

import com.garvobex.seasdk.btcore.common.constant.EventType;

/**
 * Base of the events posted through SdkEventManager.
 */
public class SdkEvent {
    private final EventType eventType;

    public SdkEvent(EventType eventType) {
        this.eventType = eventType;
    }

    public EventType getEventType() {
        return eventType;
    }
}
