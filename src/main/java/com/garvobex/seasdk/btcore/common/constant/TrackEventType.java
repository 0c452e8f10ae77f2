package com.garvobex.seasdk.btcore.common.constant;

/**
 * Analytics events of the OBB download, each with its event id.
 */
public enum TrackEventType {
    OBB_DOWNLOAD_START("500801"),
    OBB_DOWNLOAD_FINISH("500802"),
    OBB_DOWNLOAD_CONTINUE("500803"),
    OBB_DOWNLOAD_FAIL("500804"),
    OBB_VALIDATE_SUCCESS("500805"),
    OBB_VALIDATE_FAIL("500806"),
    OBB_UNZIP_SUCCESS("500807"),
    OBB_UNZIP_FAIL("500808");

    public final String eventId;

    TrackEventType(String eventId) {
        this.eventId = eventId;
    }
}
