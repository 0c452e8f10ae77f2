package com.talnora.core.beans;

/**
 * Base URLs delivered by the server; an empty value means "use the configured one".
 */
public class UrlBean {
    private String efunLoginPreferredUrl = "";
    private String efunLoginSpareUrl = "";
    private String efunPayPreferredUrl = "";
    private String efunPaySpareUrl = "";

    public String getEfunLoginPreferredUrl() {
        return efunLoginPreferredUrl;
    }

    public String getEfunLoginSpareUrl() {
        return efunLoginSpareUrl;
    }

    public String getEfunPayPreferredUrl() {
        return efunPayPreferredUrl;
    }

    public String getEfunPaySpareUrl() {
        return efunPaySpareUrl;
    }
}
