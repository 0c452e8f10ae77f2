/*
 * Converts numeric downloader state codes into string resource ids and builds networking helpers:
 * a TLS socket factory and an OkHttp builder with a connect timeout. Each state lookup goes
 * through the private resolver. Before resolving a name, the resolver switches the app's shared
 * Resources to the locale named by the "default_locale" string resource. The two network helpers
 * are independent of it and share no state.
 */
package com.belravel.sdk.obblib.download;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import java.security.SecureRandom;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;

import okhttp3.OkHttpClient;

public class DownloadUtil {

    /**
     * Changing the locale updates the shared Resources configuration in place, so other code using
     * those resources sees it too. The final lookup uses the original Resources object, since an
     * id does not depend on locale.
     */
    private static int getStringId(Context context, String resName) {
        if (context.getApplicationContext() != null){
            context = context.getApplicationContext();
        }
        Resources resources = context.getResources();
        // If the app has no default_locale string, getIdentifier returns 0 and getString throws
        // Resources.NotFoundException.
        String defaultLocale = resources.getString(resources.getIdentifier("default_locale", "string", context.getPackageName()));

        if(!TextUtils.isEmpty(defaultLocale)) {
            String delimiter = "-";
            // Underscore is preferred when present, so "pt_BR" gives language "pt" and country
            // "BR". "zh-Hans-CN" splits into three parts, and since that is not two, the country
            // is left empty.
            if(defaultLocale.contains("_")) {
                delimiter = "_";
            }
            String[] arr = defaultLocale.split(delimiter);
            Locale locale = new Locale(arr[0], arr.length == 2 ? arr[1] : "");
            Configuration configuration = context.getResources().getConfiguration();
            DisplayMetrics dm = context.getResources().getDisplayMetrics();
            // API 17 and up use setLocale, while older releases set the public locale field. The
            // context from createConfigurationContext is used below only for its package name.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                configuration.setLocale(locale);
                context.getResources().updateConfiguration(configuration, dm);
                context = context.createConfigurationContext(configuration);
            } else {
                configuration.locale = locale;
                context.getResources().updateConfiguration(configuration, dm);
            }
        }
        return resources.getIdentifier(resName, "string", context.getPackageName());
    }

    // Maps a downloader state code to its string resource id.
    public static int getDownloaderStringResourceIdFromState(Context context, int state) {
        // Codes 8 and 10 share one message, as do 9 and 11. Any unlisted code, such as 0 or 19,
        // maps to state_unknown. Every call repeats the locale update.
        switch (state) {
            case 1:
                return getStringId(context, "state_idle");
            case 2:
                return getStringId(context, "state_fetching_url");
            case 3:
                return getStringId(context, "state_connecting");
            case 4:
                return getStringId(context, "state_downloading");

            case 16:
                return getStringId(context, "state_failed_fetching_url");
            case 15:
                return getStringId(context, "state_failed_unlicensed");
            case 8:
            case 10:
                return getStringId(context, "state_paused_wifi_disabled");
            case 9:
            case 11:
                return getStringId(context, "state_paused_wifi_unavailable");
            case 12:
                return getStringId(context, "state_paused_roaming");
            case 14:
                return getStringId(context, "state_paused_sdcard_unavailable");
            case 5:
                return getStringId(context, "state_completed");
            case 6:
                return getStringId(context, "state_paused_network_unavailable");
            case 7:
                return getStringId(context, "state_paused_by_request");
            case 17:
                return getStringId(context, "state_failed_sdcard_full");
            case 13:
                return getStringId(context, "state_paused_network_setup_failure");
            case 18:
                return getStringId(context, "state_failed_cancelled");
            default:
                return getStringId(context, "state_unknown");
        }
    }

    /**
     * Null key and trust managers select the platform defaults. If getInstance or init throws, the
     * exception is dropped and null is returned.
     */
    public static SSLSocketFactory createSSLSocketFactory() {
        SSLSocketFactory ssfFactory = null;
        try {
            SSLContext sc = SSLContext.getInstance("TLS");
            sc.init(null, null,
                    new SecureRandom());
            ssfFactory = sc.getSocketFactory();
        } catch (Exception e) {
        }
        return ssfFactory;
    }
    /**
     * Only the 20000 ms connect timeout is set, and the builder is returned unbuilt so callers can
     * add further options.
     */
    public static OkHttpClient.Builder createOkHttp() {
        OkHttpClient.Builder  clientBuilder = new OkHttpClient.Builder();
        clientBuilder.connectTimeout(20000L, TimeUnit.MILLISECONDS);

        return clientBuilder;
    }

}
