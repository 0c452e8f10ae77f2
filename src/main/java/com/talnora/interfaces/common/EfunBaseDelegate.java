package com.talnora.interfaces.common;

import android.app.Activity;
import android.os.Bundle;
import android.os.Looper;
import android.widget.Toast;

import com.talnora.os.R;

/**
 * Base of the feature delegates: the main-thread check and the activity's lifecycle calls.
 */
public class EfunBaseDelegate {
    protected boolean isMainThread() {
        return Looper.myLooper() == Looper.getMainLooper();
    }

    /** Tells the developer that the call must come from the main thread. */
    protected void showMsg(final Activity activity) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(activity, R.string.efun_call_on_main_thread, Toast.LENGTH_LONG).show();
            }
        });
    }

    public void onCreate(Activity activity, Bundle savedInstanceState) {
    }

    public void onResume(Activity activity) {
    }

    public void onPause(Activity activity) {
    }
}
