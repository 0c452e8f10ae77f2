package com.garvobex.jalnovel.common.utils;

import android.text.TextUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class RegularUtil {

    /**
     * Names of tracking-data fields, joined by "|" into one string.
     */
    public static final String REGULAR_MATCH_TRACK_DATA_USED =
            "city|country|IP|ext|province|carrier|date|datetime|distinct_id|event|eventId|events|first_id|gameVersionName|id|isFirstDay|manufacturer|model|original_id|packageName|properties|second_id|staticsSdkVersion|time|users|dataAppId|eventId|imei|imsi|logTime|platformId|terminal|topicId|topicName";

    /**
     * Wraps regularStr in "^(" and ")$" and tells whether needMatchedStr as a whole matches it.
     */
    public static boolean isContainStr(String needMatchedStr, String regularStr) {
        if (TextUtils.isEmpty(needMatchedStr) || TextUtils.isEmpty(regularStr)) {
            return false;
        }
        // The anchors hold the whole alternation, so "eventId" matches but "eventIdList" or
        // "validity" (which only contain a field name) do not.
        regularStr = "^(" + regularStr + ")$";
        Pattern p = Pattern.compile(regularStr);
        Matcher m = p.matcher(needMatchedStr);
        if (m.find()) {
            return true;
        }
        return false;
    }
}
