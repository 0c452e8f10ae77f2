package com.talnora.core.url;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.talnora.core.beans.UrlBean;
import com.talnora.core.db.EfunDatabase;

/**
 * The base URLs the server delivered, kept as JSON in Efun.db under "efunDynamicUrl".
 */
public class EfunDynamicUrl {
    /**
     * The cached URLs, or null when none were delivered or the cache does not parse.
     */
    public static UrlBean getUrlBean(Context context) {
        String json = EfunDatabase.getSimpleString(context, "Efun.db", "efunDynamicUrl");
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            return new Gson().fromJson(json, UrlBean.class);
        } catch (RuntimeException e) {
            return null;
        }
    }
}
