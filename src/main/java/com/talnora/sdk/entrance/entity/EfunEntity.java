package com.talnora.sdk.entrance.entity;

/**
 * A request's key and value from the game, e.g. for the app-rating prompt.
 */
public class EfunEntity {
    private final String key;
    private final String value;

    public EfunEntity(String key, String value) {
        this.key = key;
        this.value = value;
    }

    public String getKey() {
        return key;
    }

    public String getValue() {
        return value;
    }
}
