/*
 * Holds a key, description and value through plain accessors.
 */
package com.efn.testapp.bean;

/**
 * Stand-in for the efun test tool's report line: key, description, value.
 */
public class DetailModel {
    private String key;
    private String description;
    private String value;

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
