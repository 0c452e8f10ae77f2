/*
 * Keeps an activity's content view sized to the visible part of the window, so an on-screen
 * keyboard shrinks the layout instead of covering it. init attaches a global-layout listener to
 * the first child of android.R.id.content. On each layout pass the visible frame height is
 * compared with the last one seen, and the child's layout height is reset when it changes. The
 * single instance holds the view, its FrameLayout params and the listener between calls.
 */
package com.garvobex.jalnovel.common.utils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

/**
 * 处理键盘兼容问题
 */
public class KeyBoardUtil {

    @SuppressLint("StaticFieldLeak")
    private static KeyBoardUtil instance = null;
    private View mChildOfContent;
    /**
     * Starts at 0, so the first layout pass always sets a height.
     */
    private int usableHeightPrevious;
    private FrameLayout.LayoutParams frameLayoutParams;
    private ViewTreeObserver.OnGlobalLayoutListener layoutListener;


    public static KeyBoardUtil getInstance() {
        if (instance == null) {
            instance = new KeyBoardUtil();
        }
        return instance;
    }

    private KeyBoardUtil() {
    }

    public void init(Activity activity) {
        FrameLayout content = (FrameLayout) activity.findViewById(android.R.id.content);
        View childOfContent = content.getChildAt(0);
        init(childOfContent);
    }

    public void init(View childOfContent) {
        // The listener of an earlier init is removed, so one stays registered.
        if (mChildOfContent != null) {
            mChildOfContent.getViewTreeObserver().removeOnGlobalLayoutListener(layoutListener);
        }
        mChildOfContent = childOfContent;
        mChildOfContent.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                possiblyResizeChildOfContent();
            }
        });
        // The cast needs the child's parent to be a FrameLayout, as android.R.id.content is; the
        // heights set later are written into these same params.
        frameLayoutParams = (FrameLayout.LayoutParams) mChildOfContent.getLayoutParams();
    }

    private void possiblyResizeChildOfContent() {
        int usableHeightNow = computeUsableHeight();
        if (usableHeightNow != usableHeightPrevious) {
            int rootViewHeight = mChildOfContent.getRootView().getHeight();
            int heightDifference = rootViewHeight - usableHeightNow;
            // A gap over a quarter of the root height is taken as a shown keyboard. With root 2000
            // and visible 1200, the gap of 800 exceeds 500, so the height becomes 1200; with
            // visible 1900, the gap of 100 does not, so the height goes back to 2000.
            if (heightDifference > (rootViewHeight / 4)) {
                frameLayoutParams.height = rootViewHeight - heightDifference;
            } else {
                frameLayoutParams.height = rootViewHeight;
            }
            mChildOfContent.requestLayout();
            mChildOfContent.invalidate();

            if (mChildOfContent.getParent() != null) {
                mChildOfContent.getParent().requestLayout();
            }
            usableHeightPrevious = usableHeightNow;
        }
    }

    private int computeUsableHeight() {
        Rect r = new Rect();
        mChildOfContent.getWindowVisibleDisplayFrame(r);
        // Height of the visible window frame, which leaves out the area covered by the keyboard
        // and the system bars.
        return (r.bottom - r.top);
    }

}
