/*
 * Receives messages posted by page scripts and picks a handler from the message's _action, passing
 * on _target and _cb, each empty when absent. A handler runs only on the UI thread, and only while
 * the web view still shows a page of the origin it was opened with.
 */
package com.jalsania.android.webview.bridge.web

import android.app.Activity
import android.net.Uri
import android.util.Log
import android.webkit.JavascriptInterface
import android.webkit.WebView
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

class WebViewBridge(val webView: WebView, private val activity: Activity, private val openedUrl: String) {
    @JavascriptInterface
    fun postMessage(jsonString: String) {
        Log.d("UnityWebBridge", "postMessage: $jsonString")
        val messageMap: HashMap<String, String> = Gson().fromJson(jsonString, object : TypeToken<HashMap<String, String>>(){}.type)
        val action = messageMap["_action"] ?: ""
        val target = messageMap["_target"] ?: ""
        val callback = messageMap["_cb"] ?: ""
        val actionHandler = createActionHandler(action, activity)
        if (actionHandler == null) {
            Log.d("UnityWebBridge", "postMessage create action handler fail, action is $action")
            return
        }
        // The page's address is read on the UI thread; only a page of the opened origin is answered
        activity.runOnUiThread {
            if (isOpenedOrigin(webView.url)) {
                actionHandler.handle(this@WebViewBridge, action, target, callback, messageMap)
            }
        }
    }

    private fun isOpenedOrigin(url: String?): Boolean {
        val page = Uri.parse(url ?: "")
        val opened = Uri.parse(openedUrl)
        // Scheme, host ignoring case, and port must all match. An absent port reads as -1, so the
        // same host with an explicit :443 does not match one without a port, and a null page url
        // never matches.
        return page.scheme == opened.scheme && page.host.equals(opened.host, true) && page.port == opened.port
    }
}
