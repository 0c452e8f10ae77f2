package com.talnora.google.appIndex;

/** An entry for the app index: its name, text and url. */
public class EfunRecipe {
    private String name;
    private String desc;
    private String url;

    public String getName() {
        return name;
    }

    public String getDesc() {
        return desc;
    }

    public String getUrl() {
        return url;
    }
}
