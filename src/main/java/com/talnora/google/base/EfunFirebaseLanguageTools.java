package com.talnora.google.base;

import android.content.Context;

import java.util.Locale;

/**
 * The language of the push topics: the app's current language ("ja", "en", ...).
 */
public class EfunFirebaseLanguageTools {
    public static String efunLagFirebaseLanguage(Context context) {
        Locale locale = context.getResources().getConfiguration().locale;
        return (locale == null ? Locale.getDefault() : locale).getLanguage();
    }
}
