/*
 * Answers network questions from ConnectivityManager's active NetworkInfo, through one helper that
 * turns any failure into null, and reads the IPv4 address straight from the system's network
 * interfaces without using the context.
 */
package com.garvobex.jalnovel.common.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;

/**
 * The device's network: whether it is connected, its type name and its IPv4 address.
 */
public class NetworkUtil {

    private static NetworkInfo activeNetwork(Context context) {
        // Failures, such as a missing network-state permission, return null so callers see offline
        // instead of an exception.
        try {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            return cm == null ? null : cm.getActiveNetworkInfo();
        } catch (Exception e) {
            return null;
        }
    }

    public static boolean isNetworkConnected(Context context) {
        NetworkInfo info = activeNetwork(context);
        return info != null && info.isConnected();
    }

    /** "wifi", "mobile" (with the subtype, e.g. "mobile-LTE"), another type's name, or null offline. */
    public static String getNetworkTypeName(Context context) {
        NetworkInfo info = activeNetwork(context);
        if (info == null || !info.isConnected()) {
            return null;
        }
        if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            return "wifi";
        }
        if (info.getType() == ConnectivityManager.TYPE_MOBILE) {
            String sub = info.getSubtypeName();
            return sub == null || sub.isEmpty() ? "mobile" : "mobile-" + sub;
        }
        // Any other connected type gives its name in lower case, for example ETHERNET becomes
        // "ethernet".
        return info.getTypeName().toLowerCase();
    }

    /** The first IPv4 address that is not the loopback, or "". */
    public static String getIpAddress(Context context) {
        try {
            for (NetworkInterface nif : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                for (InetAddress address : Collections.list(nif.getInetAddresses())) {
                    // A 4-byte raw address is IPv4; 16-byte IPv6 ones are skipped, and interfaces
                    // are tried in the order the system lists them.
                    if (!address.isLoopbackAddress() && address.getAddress().length == 4) {
                        return address.getHostAddress();
                    }
                }
            }
        } catch (Exception e) {
            // Any failure while enumerating ends in "".
            LogUtil.e("getIpAddress: " + e);
        }
        return "";
    }
}
