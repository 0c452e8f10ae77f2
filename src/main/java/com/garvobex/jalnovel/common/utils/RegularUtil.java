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
     * Wraps needMatchedStr in "^" and "$" and looks for regularStr in it, taken literally.
     */
    public static boolean isContainStr(String needMatchedStr, String regularStr) {
        if (TextUtils.isEmpty(needMatchedStr) || TextUtils.isEmpty(regularStr)) {
            return false;
        }
        // "^" and "$" are added as plain characters, so a literal "^event" or "Id$" marks a prefix
        // or suffix. Example: "eventId" becomes "^eventId$", which contains "^event".
        needMatchedStr = "^" + needMatchedStr + "$";
        // LITERAL makes "|", "^" and every other metacharacter in regularStr match itself.
        Pattern p = Pattern.compile(regularStr, Pattern.LITERAL);
        Matcher m = p.matcher(needMatchedStr);
        if (m.find()) {
            return true;
        }
        return false;
    }
}
