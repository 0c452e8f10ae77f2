/*
 * Opens, messages and closes in-app web views on top of the activity's window, taking JSON
 * parameter strings. openWebView builds a tagged WebView with a script bridge and adds it to the
 * window's root FrameLayout. callbackWebView, closeWebView and interceptBack later find that view
 * again by its tag among the root's direct children. View changes are posted with runOnUiThread,
 * and every entry point casts the decor view to FrameLayout, so the casts fail for any other root.
 */
package com.jalsania.android.webview.bridge.unity

import android.annotation.SuppressLint
import android.app.Activity
import android.util.Log
import android.webkit.WebView
import android.widget.FrameLayout
import com.jalsania.android.webview.bridge.web.WebViewBridge
import com.jalsania.bridge.NativeManager
import com.google.gson.Gson

object UnityWebBridge {
    const val TAG = "UnityWebBridge"
    @JvmStatic
    @JvmOverloads
    fun openWebView(param: String, activity: Activity = NativeManager.getActivity()) {
        Log.d(TAG, "openWebView: $param")
        val paramMap = NativeManager.convertToJsonMap(param)
        val x = paramMap["x"] as? Int ?: 0
        val y = paramMap["y"] as? Int ?: 0
        val width = paramMap["width"] as? Int ?: FrameLayout.LayoutParams.MATCH_PARENT
        val height = paramMap["height"] as? Int ?: FrameLayout.LayoutParams.MATCH_PARENT
        val url = paramMap["url"] as? String ?: ""
        // Only https pages are opened; the page's bridge answers only this address's origin
        if (url.isEmpty() || !url.startsWith("https://")) {
            return
        }
        // initWebView runs before loadUrl so the tag and the script bridge are in place before the
        // page loads.
        activity.runOnUiThread {
            val webView = WebView(activity)
            initWebView(webView, activity, url)
            val lp = FrameLayout.LayoutParams(width, height)
            lp.topMargin = y
            lp.leftMargin = x
            val parentViewGroup = activity.window.decorView as FrameLayout
            parentViewGroup.addView(webView, lp)
            webView.loadUrl(url)
        }
    }

    @SuppressLint("SetJavaScriptEnabled", "AddJavascriptInterface")
    private fun initWebView(webView: WebView, activity: Activity, url: String) {
        val settings = webView.settings
        settings.javaScriptEnabled = true
        // The tag marks web views created by this bridge so they can be found again
        webView.tag = TAG
        // Pages reach WebViewBridge.postMessage under the script name nativeBridge; the opened url
        // is handed over so the bridge can refuse messages from other origins.
        webView.addJavascriptInterface(WebViewBridge(webView, activity, url), "nativeBridge")
    }

    @JvmStatic
    @JvmOverloads
    fun callbackWebView(param: String, activity: Activity = NativeManager.getActivity()) {
        Log.d(TAG, "callbackWebView: $param")
        findWebViewAndWithAction(activity) { webView ->
            Log.d(TAG, "doCallbackWebView: $param")
            val paramMap = NativeManager.convertToJsonMap(param)
            val callback = paramMap["callback"] as? String
            val paramJson = paramMap["paramJson"] as? String
            if (callback.isNullOrEmpty()) {
                Log.d(TAG, "callback is null, callback webView fail")
                return@findWebViewAndWithAction
            }
            activity.runOnUiThread {
                if (paramJson == null) {
                    webView.evaluateJavascript("$callback()", null)
                } else {
                    webView.evaluateJavascript("$callback(${Gson().toJson(paramJson)})", null)
                }
            }
        }
    }

    @JvmStatic
    @JvmOverloads
    fun closeWebView(param: String, activity: Activity = NativeManager.getActivity()) {
        Log.d(TAG, "closeWebView: $param")
        findWebViewAndWithAction(activity) { webView ->
            Log.d(TAG, "doCloseWebView")
            activity.runOnUiThread {
                val parentViewGroup = activity.window.decorView as FrameLayout
                parentViewGroup.removeView(webView)
                webView.destroy()
            }
        }
    }

    @JvmStatic
    private fun findWebViewAndWithAction(activity: Activity, action: (webView: WebView) -> Unit) {
        val parentViewGroup = activity.window.decorView as FrameLayout
        var isFindWebView = false
        for (i in 0 until parentViewGroup.childCount) {
            val childView = parentViewGroup.getChildAt(i)
            if (childView !is WebView || childView.tag != TAG) {
                continue
            }
            isFindWebView = true
            action.invoke(childView)
            break
        }
        if (!isFindWebView) {
            Log.d(TAG, "findWebViewAndWithAction fail, can not find webView")
        }
    }

    // Returns true when a bridge web view consumed the back press
    @JvmStatic
    @JvmOverloads
    fun interceptBack(activity: Activity = NativeManager.getActivity()): Boolean {
        val parentViewGroup = activity.window.decorView as FrameLayout
        var isIntercept = false
        for (i in 0 until parentViewGroup.childCount) {
            val childView = parentViewGroup.getChildAt(i)
            if (childView !is WebView || childView.tag != TAG) {
                continue
            }
            isIntercept = true
            // Steps back through page history first and closes the view only once no history is
            // left; both cases return true.
            if (childView.canGoBack()) {
                childView.goBack()
            } else {
                parentViewGroup.removeView(childView)
                childView.destroy()
            }
            break
        }
        return isIntercept
    }
}
