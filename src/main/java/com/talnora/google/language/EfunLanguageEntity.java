/*
 * Carries a language change to EfunLanguageImpl.changeLanguage; it is built through the nested
 * Builder, whose build returns its own instance.
 */
package com.talnora.google.language;

/** The language the push topics switch to. */
public class EfunLanguageEntity {
    /**
     * changeLanguage reads neither this field nor userId; it passes only the context on when it
     * moves the notice topic.
     */
    private String language;
    private String userId;

    public String getLanguage() {
        return language;
    }

    public String getUserId() {
        return userId;
    }

    public static class Builder {
        private final EfunLanguageEntity entity = new EfunLanguageEntity();

        public Builder setLanguage(String language) {
            entity.language = language;
            return this;
        }

        public Builder setUserId(String userId) {
            entity.userId = userId;
            return this;
        }

        public EfunLanguageEntity build() {
            return entity;
        }
    }
}
