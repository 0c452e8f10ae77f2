package com.talnora.os.jp.ui;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Base of the login screens: inflates {@link #getLayoutId()}, then runs {@link #initViews()} and
 * {@link #initData()}; moves between screens inside the host activity's content view, each screen
 * on the back stack under its tag.
 */
public abstract class BaseFragment extends Fragment {
    protected View mView;
    protected Context mContext;

    protected abstract int getLayoutId();

    protected abstract void initViews();

    protected abstract void initData();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mContext = getActivity();
        mView = inflater.inflate(getLayoutId(), container, false);
        initViews();
        initData();
        return mView;
    }

    /** Shows that screen in place of this one; back returns here. */
    protected void startFragment(Fragment fragment, String tag) {
        getFragmentManager().beginTransaction()
                .replace(android.R.id.content, fragment, tag)
                .addToBackStack(tag)
                .commit();
    }

    /** Back to the previous screen; the first screen closes the login screens. */
    protected void finishFragment() {
        if (getFragmentManager().getBackStackEntryCount() == 0) {
            finishActivity();
        } else {
            getFragmentManager().popBackStack();
        }
    }

    /** Back to the screen with that tag: the first screen when it is not on the back stack. */
    protected void backToFragment(String tag) {
        FragmentManager fm = getFragmentManager();
        for (int i = 0; i < fm.getBackStackEntryCount(); i++) {
            if (tag.equals(fm.getBackStackEntryAt(i).getName())) {
                fm.popBackStack(tag, 0);
                return;
            }
        }
        if (fm.getBackStackEntryCount() > 0) {
            fm.popBackStack(fm.getBackStackEntryAt(0).getId(), FragmentManager.POP_BACK_STACK_INCLUSIVE);
        }
    }

    /** Closes the login screens. */
    protected void finishActivity() {
        Activity activity = getActivity();
        if (activity != null) {
            activity.finish();
        }
    }
}
