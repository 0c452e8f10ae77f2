package com.talnora.google.language;

import android.content.Context;

import com.talnora.google.groupswitch.EfunGroupswitchImpl;

/**
 * A language change moves the notice topic to the new language's topic (while the notice
 * switch is on).
 */
public class EfunLanguageImpl {
    public void changeLanguage(Context context, EfunLanguageEntity entity) {
        EfunGroupswitchImpl switchImpl = new EfunGroupswitchImpl();
        if (switchImpl.getNoticeState(context)) {
            switchImpl.subscribeNotice(context, true);
        }
    }
}
