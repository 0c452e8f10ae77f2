/*
 * Holds what the game shares, built once through Builder and then read back by getters; the
 * private constructor leaves newBuilder() as the only way in.
 */
package com.garvobex.seasdk.btcore.common.share;

/**
 * What the game shares: the platform, the text, an image and a link. The engine gives the text as
 * the title; it is what the share describes, so getDes() gives it.
 */
public class ShareObject {
    private final String sharePlatform;
    private final String title;
    private final String imgPath;
    private final String shareUrl;

    /**
     * Copies the four Builder fields as they stand; nothing is checked, so a field never set reads
     * back as null.
     */
    private ShareObject(Builder builder) {
        this.sharePlatform = builder.sharePlatform;
        this.title = builder.title;
        this.imgPath = builder.imgPath;
        this.shareUrl = builder.shareUrl;
    }

    /**
     * Each call gives a fresh, empty Builder, so values from one share do not carry into the next.
     */
    public static Builder newBuilder() {
        return new Builder();
    }

    public String getSharePlatform() {
        return sharePlatform;
    }

    public String getDes() {
        return title;
    }

    public String getImgPath() {
        return imgPath;
    }

    public String getShareUrl() {
        return shareUrl;
    }

    public static class Builder {
        private String sharePlatform;
        private String title;
        private String imgPath;
        private String shareUrl;

        public Builder sharePlatform(String sharePlatform) {
            this.sharePlatform = sharePlatform;
            return this;
        }

        public Builder title(String title) {
            this.title = title;
            return this;
        }

        public Builder imgPath(String imgPath) {
            this.imgPath = imgPath;
            return this;
        }

        public Builder shareUrl(String shareUrl) {
            this.shareUrl = shareUrl;
            return this;
        }

        /**
         * Can be called again after more setters; each call takes the Builder's values at that
         * moment into a new ShareObject.
         */
        public ShareObject build() {
            return new ShareObject(this);
        }
    }
}
