/*
 * Resolves four base addresses for a Context: login and pay, each in a preferred and a spare form.
 * Each getter first reads the value from EfunDynamicUrl's UrlBean. It falls back to
 * EfunResConfiguration when that value is absent or empty. It returns an empty string when the
 * context is null or both sources are empty, and otherwise makes sure the result ends with
 * SEPARATOR so that relative paths can be appended directly.
 */
package com.talnora.dmm.util;

import android.content.Context;
import android.text.TextUtils;

import com.talnora.core.beans.UrlBean;
import com.talnora.core.res.EfunResConfiguration;
import com.talnora.core.url.EfunDynamicUrl;

/**
 * 域名助手
 */
public class DomainHelper {
    /**
     * 域名分隔符
     */
    public static final String SEPARATOR = "/";

    /**
     * Example: a stored value "base" is returned as "base/", while "base/" is returned unchanged;
     * an empty dynamic value with an empty configured value gives "".
     */
    public static String getLoginPreferredUrl(Context context) {
        if (context == null) {
            return "";
        }
        // The dynamic bean may be null; the ternary then yields "", which triggers the
        // configuration fallback below.
        UrlBean urlBean = EfunDynamicUrl.getUrlBean(context);
        String catchUrl = urlBean != null ? urlBean.getEfunLoginPreferredUrl() : "";
        if (TextUtils.isEmpty(catchUrl)) {
            catchUrl = EfunResConfiguration.getLoginPreferredUrl(context);
        }
        if (TextUtils.isEmpty(catchUrl)) {
            return "";
        }
        if (!catchUrl.endsWith(SEPARATOR)) {
            catchUrl = catchUrl + SEPARATOR;
        }
        return catchUrl;
    }

    /**
     * Same lookup order and trailing-separator rule as getLoginPreferredUrl, using the spare login
     * fields.
     */
    public static String getLoginSpareUrl(Context context) {
        if (context == null) {
            return "";
        }
        UrlBean urlBean = EfunDynamicUrl.getUrlBean(context);
        String catchUrl = urlBean != null ? urlBean.getEfunLoginSpareUrl() : "";
        if (TextUtils.isEmpty(catchUrl)) {
            catchUrl = EfunResConfiguration.getLoginSpareUrl(context);
        }
        if (TextUtils.isEmpty(catchUrl)) {
            return "";
        }
        if (!catchUrl.endsWith(SEPARATOR)) {
            catchUrl = catchUrl + SEPARATOR;
        }
        return catchUrl;
    }

    /**
     * Same lookup order as the login getters, using the preferred pay fields of both sources.
     */
    public static String getEfunPayPreferredUrl(Context context) {
        if (context == null) {
            return "";
        }
        UrlBean urlBean = EfunDynamicUrl.getUrlBean(context);
        String catchUrl = urlBean != null ? urlBean.getEfunPayPreferredUrl() : "";
        if (TextUtils.isEmpty(catchUrl)) {
            catchUrl = EfunResConfiguration.getEfunPayPreferredUrl(context);
        }
        if (TextUtils.isEmpty(catchUrl)) {
            return "";
        }
        if (!catchUrl.endsWith(SEPARATOR)) {
            catchUrl = catchUrl + SEPARATOR;
        }
        return catchUrl;
    }

    /**
     * Same lookup order as the other getters, using the spare pay fields; a null context also
     * gives "".
     */
    public static String getEfunPaySpareUrl(Context context) {
        if (context == null) {
            return "";
        }
        UrlBean urlBean = EfunDynamicUrl.getUrlBean(context);
        String catchUrl = urlBean != null ? urlBean.getEfunPaySpareUrl() : "";
        if (TextUtils.isEmpty(catchUrl)) {
            catchUrl = EfunResConfiguration.getEfunPaySpareUrl(context);
        }
        if (TextUtils.isEmpty(catchUrl)) {
            return "";
        }
        if (!catchUrl.endsWith(SEPARATOR)) {
            catchUrl = catchUrl + SEPARATOR;
        }
        return catchUrl;
    }
}
