/*
 * Hands runnables to ThreadProxy to run on the main thread, either at once or after a delay in
 * milliseconds.
 */
package com.garvobex.seasdk.btcore.common.util;

import com.garvobex.jalnovel.common.thread.ThreadProxy;

/**
 * Main-thread runner, on ThreadProxy.
 */
public class RunnableHandler {

    public static void postDelayed(Runnable runnable, long delayMillis) {
        ThreadProxy.getInstance().postDelayed(runnable, delayMillis);
    }

    public static void runOnUiThread(Runnable runnable) {
        ThreadProxy.getInstance().runOnMainThread(runnable);
    }
}
