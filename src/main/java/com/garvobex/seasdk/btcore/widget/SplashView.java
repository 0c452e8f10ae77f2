/*
 * Plays the splash images in sequence over the activity. showSplashView adds one full-screen
 * ImageView to the decor view and starts showNext at index 0. Each showNext call shows one file
 * and schedules the call for index + 1 through RunnableHandler, so the chain drives itself. When
 * the list runs out or the activity is finishing, the view is removed and the listener, if there
 * is one, is called.
 */
package com.garvobex.seasdk.btcore.widget;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.garvobex.jalnovel.common.constants.AssetsKey;
import com.garvobex.jalnovel.common.utils.SplashUtil;
import com.garvobex.seasdk.btcore.common.util.AssetsUtil;
import com.garvobex.seasdk.btcore.common.util.RunnableHandler;

import java.util.List;

/**
 * The splash images of assets/garvobex over the activity, one after another, each for
 * SplashUtil.SPLASH_PER_TIME ms; then the listener is told. Without images it is told at once.
 */
public class SplashView {

    public interface SplashFinishListener {
        void onFinish();
    }

    public static void showSplashView(final Activity activity, final SplashFinishListener listener) {
        final List<String> files = AssetsUtil.getInstance().getSplashFile(activity);
        final ImageView imageView = new ImageView(activity);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        ((ViewGroup) activity.getWindow().getDecorView()).addView(imageView,
                new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        showNext(activity, imageView, files, 0, listener);
    }

    private static void showNext(final Activity activity, final ImageView imageView, final List<String> files,
                                 final int index, final SplashFinishListener listener) {
        // This runs on every step, the last one included, so whatever recycleBitmap releases for
        // the view goes before the next image is set or the view is removed.
        AssetsUtil.getInstance().recycleBitmap(imageView);
        // With two files, the calls at index 0 and 1 show images and the call at index 2 ends the
        // chain. A finishing activity ends it early and still tells the listener.
        if (index >= files.size() || activity.isFinishing()) {
            ((ViewGroup) activity.getWindow().getDecorView()).removeView(imageView);
            if (listener != null) {
                listener.onFinish();
            }
            return;
        }
        // Each file name is resolved inside the AssetsKey.KEY_FILE_BT_GAME asset folder.
        imageView.setImageBitmap(AssetsUtil.getInstance().getBitmapByName(activity,
                AssetsKey.KEY_FILE_BT_GAME + "/" + files.get(index)));
        RunnableHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                showNext(activity, imageView, files, index + 1, listener);
            }
        }, SplashUtil.SPLASH_PER_TIME);
    }
}
