package com.talnora.signin;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.EditText;

import java.util.UUID;

/**
 * Stand-in for the third-party sign-in services (Twitter, Google, DMM, LINE): instead of the
 * service's own account screen, a dialog asks for the account name. OK with a name signs that
 * account in and issues it an access token (kept, with its time, in prefs "ThirdSignIn"); an empty
 * name is refused, and Cancel cancels.
 */
public class ThirdSignIn {
    /** How long an issued token stays valid. */
    public static final long TOKEN_LIFE_MS = 30L * 24 * 60 * 60 * 1000;

    public interface Callback {
        void onSuccess(String userId, String accessToken);

        void onFailed(String msg);

        void onCancel();
    }

    public static void signIn(final Context context, final String service, final Callback callback) {
        final EditText input = new EditText(context);
        input.setId(android.R.id.edit);
        input.setSingleLine();
        new AlertDialog.Builder(context)
                .setTitle(service + " sign-in")
                .setView(input)
                .setCancelable(false)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        String account = input.getText().toString().trim();
                        if (TextUtils.isEmpty(account)) {
                            callback.onFailed(service + ": no account given");
                            return;
                        }
                        String token = UUID.randomUUID().toString();
                        prefs(context).edit().putString(service + "_user", account)
                                .putString(service + "_token", token)
                                .putLong(service + "_time", System.currentTimeMillis()).apply();
                        callback.onSuccess(account, token);
                    }
                })
                .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        callback.onCancel();
                    }
                })
                .show();
    }

    /** The last token issued for that service, or "". */
    public static String currentToken(Context context, String service) {
        return prefs(context).getString(service + "_token", "");
    }

    /** Answers (on the main thread, later) whether that token is the service's current one and not expired. */
    public static void verify(Context context, final String service, final String token, final VerifyCallback callback) {
        SharedPreferences p = prefs(context);
        final boolean valid = !TextUtils.isEmpty(token) && token.equals(p.getString(service + "_token", ""))
                && System.currentTimeMillis() - p.getLong(service + "_time", 0) < TOKEN_LIFE_MS;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onVerified(valid);
            }
        });
    }

    public interface VerifyCallback {
        void onVerified(boolean valid);
    }

    private static SharedPreferences prefs(Context context) {
        return context.getApplicationContext().getSharedPreferences("ThirdSignIn", Context.MODE_PRIVATE);
    }
}
