package com.garvobex.seasdk.btcore.common.util;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.view.Window;
import android.view.WindowManager;

import com.garvobex.jalnovel.common.utils.ScreenUtil;

/**
 * Screen helpers of the launch gate, on the SDK's ScreenUtil.
 */
public class BTScreenUtil {
    private static BTScreenUtil instance;

    public static synchronized BTScreenUtil getInstance(Context context) {
        if (instance == null) {
            instance = new BTScreenUtil();
        }
        return instance;
    }

    /**
     * Full screen, and no title while the window has no content yet (the game activity asks again
     * at each resume, when the title can no longer be asked off).
     */
    public void requestFullScreen(Activity activity) {
        if (activity.getWindow().peekDecorView() == null) {
            activity.requestWindowFeature(Window.FEATURE_NO_TITLE);
        }
        activity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    public int getLauncherOrientation(Context context) {
        return ScreenUtil.getInstance().getLauncherOrientation(context);
    }

    public void hideNavigationBar(Window window) {
        ScreenUtil.getInstance().hideNavigationBar(window);
    }

    public boolean isLandscape(Context context) {
        return context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }
}
