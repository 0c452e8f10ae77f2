/*
 * Shows a full-screen image overlay on an activity during transitions and removes it again. Static
 * fields carry the overlay layout and the activity it was attached to, so a show and its later
 * hide work on the same views. showTransitionDialog builds the overlay on the UI thread from the
 * bundled asset image and can schedule its own removal. hideTransitionDialog detaches the layout
 * and nulls it, so the next show builds a new one.
 */
package com.garvobex.jalnovel.common.utils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.util.Log;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.io.IOException;
import java.io.InputStream;

@SuppressLint("StaticFieldLeak")
public class SplashUtil {
    public static final int SPLASH_PER_TIME = 2500;

    /**
     * Set by each show; hide uses it to reach the decor view the overlay sits in.
     */
    private static Activity mCurrentActivity = null;
    /**
     * Null until the first show and again after each hide.
     */
    private static LinearLayout mTransitionLayout;


    public static void showTransitionDialog(Activity activity) {
        // With -1 no removal is scheduled, so the overlay stays until hideTransitionDialog is
        // called.
        showTransitionDialog(activity, -1);
    }

    public static void showTransitionDialog(final Activity activity, final int delayMilliSecond) {
        try {
            // A null activity clears any overlay left from an earlier show instead of showing a
            // new one.
            if (activity == null) {
                hideTransitionDialog();
                return;
            }
            // View changes must run on the UI thread, so all overlay work is posted there.
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Log.d("BtJalnoVel", "showTransitionDialog for " + delayMilliSecond + "ms");
                    // Recorded first so a hide triggered later in this run reaches this activity.
                    mCurrentActivity = activity;
                    // The layout is reused between shows; the ImageView of an earlier show is
                    // removed, so it holds one.
                    if (mTransitionLayout == null) {
                        mTransitionLayout = new LinearLayout(activity);
                    }
                    mTransitionLayout.removeAllViews();
                    // MATCH_PARENT in both directions makes the image fill the window.
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                    ImageView transImageView = new ImageView(activity);
                    // CENTER_CROP fills the screen by cropping the image, not by stretching it.
                    transImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    mTransitionLayout.addView(transImageView, params);

                    BitmapDrawable drawable = (BitmapDrawable) transImageView.getDrawable();
                    if (drawable != null && !drawable.getBitmap().isRecycled()) {
                        drawable.getBitmap().recycle();
                    }


                    Bitmap bitmap = null;
                    // If the asset is missing or cannot be decoded, bitmap stays null and the
                    // overlay is hidden.
                    try (InputStream in = activity.getAssets().open("garvobex/transition.jpg")) {
                        bitmap = BitmapFactory.decodeStream(in);
                    } catch (IOException e) {
                        Log.d("BtJalnoVel", "获取assets目录下的过渡底图文件抛异常，" + e.getMessage());
                        e.printStackTrace();
                    }


                    if (bitmap != null) {
                        transImageView.setImageBitmap(bitmap);

                        if (mTransitionLayout != null) {
                            // A view that still has a parent cannot be added again, so the layout
                            // is first taken out of any earlier container.
                            ViewGroup viewGroup = (ViewGroup) mTransitionLayout.getParent();
                            if (viewGroup != null)
                                viewGroup.removeView(mTransitionLayout);
                        }

                        ((ViewGroup) activity.getWindow().getDecorView()).addView(mTransitionLayout);

                        // Only a positive delay schedules removal; 0 and negative values keep the
                        // overlay up.
                        if (delayMilliSecond > 0) {
                            // Created on the UI thread, so the hide runs there after the delay,
                            // for example 2500 ms later.
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    hideTransitionDialog();
                                }
                            }, delayMilliSecond);
                        }
                    } else {
                        hideTransitionDialog();
                    }

                }
            });
        } catch (Exception e) {
            // If anything fails while posting, any overlay shown so far is removed so it does not
            // stay stuck on screen.
            Log.d("BtJalnoVel", "showTransitionDialog exception, " + e.getMessage());
            hideTransitionDialog();
            e.printStackTrace();
        }
    }

    /**
     * Runs on the recorded activity's UI thread; if no show ever had a non-null activity, it does
     * nothing.
     */
    public static void hideTransitionDialog() {
        if (mCurrentActivity != null) {
            mCurrentActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (mTransitionLayout != null) {
                        ((ViewGroup) mCurrentActivity.getWindow().getDecorView()).removeView(mTransitionLayout);
                        // Dropping the layout means the next show builds a fresh LinearLayout for
                        // whichever activity it gets.
                        mTransitionLayout = null;
                    }
                }
            });
        }
    }
}
