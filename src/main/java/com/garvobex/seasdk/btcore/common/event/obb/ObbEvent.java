/*
 * Carries one OBB step between sender and receiver: an ObbEventType, the Context it belongs to and
 * a map of extra values. Instances come only from Builder, since the constructor is private, and
 * the fields are fixed once built.
 */
package com.garvobex.seasdk.btcore.common.event.obb;

import android.content.Context;

import java.util.Map;

/**
 * An event between the launch gate and the OBB downloader.
 */
public class ObbEvent {

    public enum ObbEventType {
        OBB_DOWNLOAD_START,
        OBB_DOWNLOAD_CONTINUE,
        OBB_PROGRESSUPDATE,
        OBB_CLOSEDIALOG,
        OBB_DISCONNECT
    }

    private final Context context;
    /**
     * Keeps the Builder's map reference as is, so later changes to that map show up in the event.
     */
    private final Map<String, Object> data;
    private final ObbEventType obbEventType;

    private ObbEvent(Builder builder) {
        this.context = builder.context;
        this.data = builder.data;
        this.obbEventType = builder.obbEventType;
    }

    public Context getContext() {
        return context;
    }

    public Map<String, Object> getData() {
        return data;
    }

    public ObbEventType getObbEventType() {
        return obbEventType;
    }

    public static class Builder {
        private Context context;
        private Map<String, Object> data;
        private ObbEventType obbEventType;

        public Builder context(Context context) {
            this.context = context;
            return this;
        }

        public Builder data(Map<String, Object> data) {
            this.data = data;
            return this;
        }

        public Builder obbEventType(ObbEventType obbEventType) {
            this.obbEventType = obbEventType;
            return this;
        }

        /**
         * Fields never set stay null; building twice from one Builder gives events that share the
         * same map.
         */
        public ObbEvent build() {
            return new ObbEvent(this);
        }
    }
}
