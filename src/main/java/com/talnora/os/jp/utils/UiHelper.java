package com.talnora.os.jp.utils;

import android.content.Context;
import android.text.TextUtils;
import android.util.TypedValue;

import com.talnora.core.tools.EfunResourceUtil;

/**
 * Helpers of the login screens.
 */
public class UiHelper {
    /**
     * The third-party login types in the order to show them: the setting efunThirdLoginType
     * (comma list), else twitter, google, dmm, line.
     */
    public static String[] getRemoteLoginType(Context context) {
        String order = EfunResourceUtil.findStringByName(context, "efunThirdLoginType");
        if (TextUtils.isEmpty(order)) {
            order = "twitter,google,dmm,line";
        }
        return order.replace(" ", "").split(",");
    }

    public static int dp2px(Context context, int dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }
}
