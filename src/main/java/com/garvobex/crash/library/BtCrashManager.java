/*
 * Reports uncaught exceptions once init has installed the single instance as the default handler:
 * each crash is logged with the thread name and the version from setJalnoVelVersion, sent to
 * tracking, then passed on to whatever handler was the default before.
 */
package com.garvobex.crash.library;

import android.content.Context;
import android.util.Log;

import com.garvobex.jalnovel.track.SaTrackManager;
import com.garvobex.jalnovel.track.constants.EventId;

import java.util.HashMap;
import java.util.Map;

/**
 * Crash handler: an uncaught exception is logged and tracked as SDK_CRASH_CATCH, then handed to
 * the handler that was installed before.
 */
public class BtCrashManager implements Thread.UncaughtExceptionHandler {
    private static BtCrashManager instance;
    private String jalnovelVersion;
    private Thread.UncaughtExceptionHandler previous;

    public static synchronized BtCrashManager getInstance() {
        if (instance == null) {
            instance = new BtCrashManager();
        }
        return instance;
    }

    public void setJalnoVelVersion(String version) {
        this.jalnovelVersion = version;
    }

    public void init(Context context) {
        // Installs at most once: a second call finds previous set or this handler already the
        // default and changes nothing.
        if (previous == null && Thread.getDefaultUncaughtExceptionHandler() != this) {
            previous = Thread.getDefaultUncaughtExceptionHandler();
            Thread.setDefaultUncaughtExceptionHandler(this);
        }
    }

    @Override
    public void uncaughtException(Thread thread, Throwable throwable) {
        Log.e("BtJalnoVel", "crash in " + thread.getName() + ", sdk " + jalnovelVersion, throwable);
        Map<String, String> data = new HashMap<>();
        data.put("crash", String.valueOf(throwable));
        // String.valueOf turns a version that was never set into "null" rather than failing.
        data.put("sdkVersion", String.valueOf(jalnovelVersion));
        SaTrackManager.getInstance().saTrackEvent(EventId.SDK_CRASH_CATCH, data, true);
        // With no earlier handler saved, handling ends here after the tracking call.
        if (previous != null) {
            previous.uncaughtException(thread, throwable);
        }
    }
}
