/*
 * Callback interface with a single method, onCloseView, which takes no arguments and returns
 * nothing.
 */
package com.garvobex.jalnovel.frame.listener;

public interface WebViewListener {
    void onCloseView();
}
