package com.google.firebase.dynamiclinks;

import android.net.Uri;

/** Stand-in: a dynamic link, {@code <prefix>?link=<deep link>[&ibi=<iOS bundle id>]}. */
public class DynamicLink {
    private final Uri uri;

    private DynamicLink(Uri uri) {
        this.uri = uri;
    }

    public Uri getUri() {
        return uri;
    }

    public static class Builder {
        private Uri link;
        private String prefix = "";
        private IosParameters ios;

        public Builder setLink(Uri link) {
            this.link = link;
            return this;
        }

        public Builder setDomainUriPrefix(String prefix) {
            this.prefix = prefix;
            return this;
        }

        /**
         * The parameters are ignored in this stub, so the built link names no Android package,
         * unlike the public builder, which adds one.
         */
        public Builder setAndroidParameters(AndroidParameters parameters) {
            return this;
        }

        public Builder setIosParameters(IosParameters parameters) {
            this.ios = parameters;
            return this;
        }

        public DynamicLink buildDynamicLink() {
            Uri.Builder uri = Uri.parse(prefix).buildUpon().appendQueryParameter("link", String.valueOf(link));
            if (ios != null && ios.bundleId != null) {
                uri.appendQueryParameter("ibi", ios.bundleId);
            }
            return new DynamicLink(uri.build());
        }
    }

    /** Opening on Android: this app. */
    public static class AndroidParameters {
        public static class Builder {
            public AndroidParameters build() {
                return new AndroidParameters();
            }
        }
    }

    /** Opening on iOS: the app of that bundle id. */
    public static class IosParameters {
        private final String bundleId;

        private IosParameters(String bundleId) {
            this.bundleId = bundleId;
        }

        public static class Builder {
            private final String bundleId;

            public Builder(String bundleId) {
                this.bundleId = bundleId;
            }

            public IosParameters build() {
                return new IosParameters(bundleId);
            }
        }
    }
}
