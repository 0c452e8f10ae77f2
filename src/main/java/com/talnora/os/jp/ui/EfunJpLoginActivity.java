/*
 * Each static entry builds an intent carrying a page name and any page data. onCreate picks the
 * first screen from it: the inherit confirmation, the customer-service page, or the login screen
 * for anything else. The intent's extras become that screen's arguments, so the inherit code and
 * url reach the fragment unchanged. Permission answers are forwarded to whichever screen fills the
 * content view.
 */
package com.talnora.os.jp.ui;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.talnora.os.jp.ui.module.inherit.InheritConfirmFragment;
import com.talnora.os.jp.ui.module.login.CustomServiceFragment;
import com.talnora.os.jp.ui.module.login.LoginFragment;

/**
 * Host of the login screens. {@link #showLogin} opens the login screen (tag "login"); the login
 * result goes to {@code ProxyManager.getInstance().getLoginCallback()}. {@link #showInheritConfirm}
 * and {@link #showCustomService} open the inherit-code confirmation and the customer-service page.
 */
public class EfunJpLoginActivity extends Activity {
    static final String EXTRA_PAGE = "page";
    static final String PAGE_INHERIT = "inherit";
    static final String PAGE_CS = "cs";

    public static void showLogin(Context context) {
        // "login" is not a named constant; it works because any page other than inherit and cs
        // opens the login screen.
        context.startActivity(intent(context, "login"));
    }

    public static void showInheritConfirm(Context context, String inheritCode) {
        context.startActivity(intent(context, PAGE_INHERIT).putExtra(InheritConfirmFragment.INHERIT_CODE, inheritCode));
    }

    public static void showCustomService(Context context, String url) {
        context.startActivity(intent(context, PAGE_CS).putExtra("url", url));
    }

    private static Intent intent(Context context, String page) {
        Intent intent = new Intent(context, EfunJpLoginActivity.class).putExtra(EXTRA_PAGE, page);
        // Starting from a non-activity context, such as the application, requires a new task, or
        // startActivity throws.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // After a recreation the fragment manager restores the screens itself; adding one here
        // would stack a second copy.
        if (savedInstanceState != null) {
            return;
        }
        String page = getIntent().getStringExtra(EXTRA_PAGE);
        Fragment fragment;
        if (PAGE_INHERIT.equals(page)) {
            fragment = new InheritConfirmFragment();
        } else if (PAGE_CS.equals(page)) {
            fragment = new CustomServiceFragment();
        } else {
            fragment = new LoginFragment();
            // Normalizes the tag, so a missing or unknown page is still registered as login.
            page = "login";
        }
        fragment.setArguments(getIntent().getExtras());
        // Added without a back-stack entry, so finishFragment on this first screen finds an empty
        // stack and closes the activity.
        getFragmentManager().beginTransaction().add(android.R.id.content, fragment, page).commit();
    }

    /** Hands the answer to a permission request (code 21: storage) to the screen that asked. */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        Fragment shown = getFragmentManager().findFragmentById(android.R.id.content);
        if (shown != null) {
            shown.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }
}
