/*
 * Shows toast messages from a string resource id or text, with a short, long or caller-chosen
 * duration. Each call only posts a Runnable through ThreadProxy and returns at once; the toast is
 * built later on the main thread. The context comes from SdkContextUtil when the Runnable runs, so
 * that context must be set by then.
 */
package com.garvobex.jalnovel.common.utils;

import android.widget.Toast;

import com.garvobex.jalnovel.common.thread.ThreadProxy;

/**
 * Every method is static and posts its work through ThreadProxy to the main thread, because a
 * Toast must be created and shown there. The context comes from SdkContextUtil at display time.
 */
public class ToastUtil {
    private static ToastUtil instance;

    /**
     * Creates the instance on first call; it holds no state, and the static methods do not need
     * it.
     */
    public static ToastUtil getInstance() {
        if (instance == null) {
            instance = new ToastUtil();
        }
        return instance;
    }

    private ToastUtil() {
    }

    /**
     * The resource id is resolved against the context when the toast is built, not when this
     * method is called.
     */
    public static void showMessageForShort(final int resId) {
        ThreadProxy.getInstance().runOnMainThread(new Runnable() {
            @Override
            public void run() {
                // Reading the context inside the Runnable picks up the one current at display
                // time.
                Toast.makeText(SdkContextUtil.getInstance().getContext(), resId, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * The text is captured now; a mutable CharSequence changed before the post runs shows its new
     * content.
     */
    public static void showMessageForShort(final CharSequence txt) {
        ThreadProxy.getInstance().runOnMainThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(SdkContextUtil.getInstance().getContext(), txt, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Same as the short form but uses LENGTH_LONG, which stays on screen longer.
     */
    public static void showMessageForLong(final int resId) {
        ThreadProxy.getInstance().runOnMainThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(SdkContextUtil.getInstance().getContext(), resId, Toast.LENGTH_LONG).show();
            }
        });
    }

    public static void showMessageForLong(final CharSequence txt) {
        ThreadProxy.getInstance().runOnMainThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(SdkContextUtil.getInstance().getContext(), txt, Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * time goes straight to Toast.makeText as its duration argument, which takes
     * Toast.LENGTH_SHORT or Toast.LENGTH_LONG.
     */
    public static void showMessageForTime(final int resId, final int time) {
        ThreadProxy.getInstance().runOnMainThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(SdkContextUtil.getInstance().getContext(), resId, time).show();
            }
        });
    }

    /**
     * Text form of showMessageForTime; it takes the same duration values.
     */
    public static void showMessageForTime(final CharSequence txt, final int time) {
        ThreadProxy.getInstance().runOnMainThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(SdkContextUtil.getInstance().getContext(), txt, time).show();
            }
        });
    }
}
