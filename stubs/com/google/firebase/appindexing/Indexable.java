package com.google.firebase.appindexing;

/** Stand-in: an entry of the on-device app index (name, text, url). */
public class Indexable {
    public final String name;
    public final String text;
    public final String url;

    public Indexable(String name, String text, String url) {
        this.name = name;
        this.text = text;
        this.url = url;
    }
}
