package com.google.firebase.appindexing.builders;

import com.google.firebase.appindexing.Indexable;

/** Stand-in: builds app-index entries. */
public class Indexables {
    public static NoteDigitalDocumentBuilder noteDigitalDocumentBuilder() {
        return new NoteDigitalDocumentBuilder();
    }

    public static class NoteDigitalDocumentBuilder {
        private String name;
        private String text;
        private String url;

        public NoteDigitalDocumentBuilder setName(String name) {
            this.name = name;
            return this;
        }

        public NoteDigitalDocumentBuilder setText(String text) {
            this.text = text;
            return this;
        }

        public NoteDigitalDocumentBuilder setUrl(String url) {
            this.url = url;
            return this;
        }

        /**
         * build() here accepts a missing name or url, but Firebase's builder rejects an Indexable
         * without them.
         */
        public Indexable build() {
            return new Indexable(name, text, url);
        }
    }
}
