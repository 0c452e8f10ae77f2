package com.google.firebase.appindexing;

import java.util.LinkedHashMap;
import java.util.Map;

/** Stand-in for the on-device app index: keeps the entries it is given, one per url. */
public class FirebaseAppIndex {
    private static final FirebaseAppIndex instance = new FirebaseAppIndex();
    private final Map<String, Indexable> entries = new LinkedHashMap<>();

    public static FirebaseAppIndex getInstance() {
        return instance;
    }

    public synchronized void update(Indexable... indexables) {
        for (Indexable indexable : indexables) {
            entries.put(indexable.url, indexable);
        }
    }
}
