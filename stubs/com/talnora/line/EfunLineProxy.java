package com.talnora.line;

import android.content.Context;
import android.text.TextUtils;

import com.talnora.line.bean.EfunLineUserBean;
import com.talnora.line.callback.EfunLineLoginCallback;
import com.talnora.line.callback.EfunLineVerifyTokenCallback;
import com.talnora.signin.ThirdSignIn;

/**
 * Stand-in for the LINE sign-in wrapper, on {@link ThirdSignIn}: a login needs the app's channel
 * id; the token check asks whether the current token is the one issued and still valid.
 */
public class EfunLineProxy {
    private static Context appContext;

    public static String getCurrentAccessToken() {
        return context() == null ? "" : ThirdSignIn.currentToken(appContext, "line");
    }

    /** The app's context; the real wrapper holds the one it was set up with. */
    private static Context context() {
        if (appContext == null) {
            try {
                appContext = (Context) Class.forName("android.app.ActivityThread")
                        .getMethod("currentApplication").invoke(null);
            } catch (ReflectiveOperationException ignored) {
            }
        }
        return appContext;
    }

    public static void verifyCurrentTokenIsValid(final EfunLineVerifyTokenCallback callback) {
        if (context() == null) {
            callback.onVerifyFinish(false);
            return;
        }
        ThirdSignIn.verify(appContext, "line", getCurrentAccessToken(), new ThirdSignIn.VerifyCallback() {
            @Override
            public void onVerified(boolean valid) {
                callback.onVerifyFinish(valid);
            }
        });
    }

    public static void lineLogin(Context context, String channelId, final EfunLineLoginCallback callback) {
        appContext = context.getApplicationContext();
        if (TextUtils.isEmpty(channelId)) {
            callback.loginFailed("LINE: no channel id");
            return;
        }
        ThirdSignIn.signIn(context, "line", new ThirdSignIn.Callback() {
            @Override
            public void onSuccess(String userId, String accessToken) {
                callback.loginSuccess(new EfunLineUserBean(userId, accessToken));
            }

            @Override
            public void onFailed(String msg) {
                callback.loginFailed(msg);
            }

            @Override
            public void onCancel() {
                callback.loginCancel();
            }
        });
    }
}
