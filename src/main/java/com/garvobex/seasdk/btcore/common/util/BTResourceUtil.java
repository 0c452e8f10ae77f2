package com.garvobex.seasdk.btcore.common.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Bundle;

import com.garvobex.jalnovel.common.utils.ResourceUtil;

import java.util.Locale;

/**
 * Meta-data, version and string lookups. The forms without a context use
 * ContextUtil.getApplicationContext().
 */
public class BTResourceUtil {

    /**
     * A context whose resources use the given locale, or null when there is no locale to set.
     */
    public static Context changeLocale(Context context, Locale locale) {
        if (context == null || locale == null) {
            return null;
        }
        Configuration configuration = new Configuration(context.getResources().getConfiguration());
        configuration.setLocale(locale);
        return context.createConfigurationContext(configuration);
    }

    private static Object getMetaValue(String key) {
        Context context = ContextUtil.getApplicationContext();
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle metaData = info.metaData;
            return metaData == null ? null : metaData.get(key);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    /**
     * The value as a long, whether the manifest gives it as a number or as text; 0 when absent.
     */
    public static long getApplicationLongMetaData(String key) {
        Object value = getMetaValue(key);
        if (value instanceof Number) {
            return ((Number) value).longValue();
        }
        try {
            return value == null ? 0 : Long.parseLong(value.toString().trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public static int getApplicationIntMetaData(String key) {
        return (int) getApplicationLongMetaData(key);
    }

    public static boolean getApplicationMetaBooleanData(String key) {
        Object value = getMetaValue(key);
        return value instanceof Boolean ? (Boolean) value : value != null && Boolean.parseBoolean(value.toString());
    }

    /**
     * The value as text; "" when absent.
     */
    public static String getApplicationMetaData(String key) {
        Object value = getMetaValue(key);
        return value == null ? "" : value.toString();
    }

    public static int getApkVersionCode(Context context, String packageName) {
        try {
            return context.getPackageManager().getPackageInfo(packageName, 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }

    public static int getApkVersionCode() {
        Context context = ContextUtil.getApplicationContext();
        return getApkVersionCode(context, context.getPackageName());
    }

    /**
     * The string resource of that name in the context's package; "" when there is none.
     */
    public static String findStringByName(Context context, String name) {
        int id = ResourceUtil.getStringId(context, name);
        return id == 0 ? "" : context.getString(id);
    }

    public static int findStringIdByName(String name) {
        return ResourceUtil.getStringId(ContextUtil.getApplicationContext(), name);
    }
}
