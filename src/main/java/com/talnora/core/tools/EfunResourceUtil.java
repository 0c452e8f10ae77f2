package com.talnora.core.tools;

import android.content.Context;

/**
 * Looks up the app's string resources by name.
 */
public class EfunResourceUtil {
    /**
     * The string resource of that name, or null when there is none.
     */
    public static String findStringByName(Context context, String name) {
        int id = context.getResources().getIdentifier(name, "string", context.getPackageName());
        return id == 0 ? null : context.getString(id);
    }
}
