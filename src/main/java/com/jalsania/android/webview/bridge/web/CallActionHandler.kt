/*
 * Carries out page requests on the device itself, chosen by target: opening a link in another app,
 * closing this bridge's web view, stepping back in its history, or showing a toast. Unknown
 * targets are only logged, and callback is not used.
 */
package com.jalsania.android.webview.bridge.web

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.util.Log
import android.widget.FrameLayout
import android.widget.Toast
import com.jalsania.bridge.NativeManager

class CallActionHandler(private val activity: Activity): ActionHandler {
    override fun handle(bridge: WebViewBridge, action: String, target: String, callback: String, message: HashMap<String, String>) {
        Log.d("UnityWebBridge", "CallActionHandler target: $target, callback: $callback, message: $message")
        val webView = bridge.webView
        when(target) {
            "openLink" -> {
                val url = message["url"]
                if (!(url.isNullOrEmpty() || !(url.startsWith("http://") || url.startsWith("https://")))) {
                    activity.runOnUiThread {
                        try {
                            val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
                            activity.startActivity(intent)
                        } catch (e: Exception) {
                            e.printStackTrace()
                            Log.e("UnityWebBridge", "CallActionHandler open url fail exception: ${e.message}")
                        }
                    }
                }
            }
            "close" -> {
                // Closes the very view that sent the message rather than the first tagged one that
                // UnityWebBridge.closeWebView picks; it is removed before it is destroyed.
                activity.runOnUiThread {
                    val parentViewGroup = activity.window.decorView as FrameLayout
                    parentViewGroup.removeView(webView)
                    webView.destroy()
                }
            }
            "back" -> {
                activity.runOnUiThread {
                    // Unlike UnityWebBridge.interceptBack, with no history left this does nothing
                    // and the view stays open.
                    if (webView.canGoBack()) {
                        webView.goBack()
                    }
                }
            }
            "toast" -> {
                val content = message["content"]
                if (!content.isNullOrEmpty()) {
                    activity.runOnUiThread {
                        Toast.makeText(NativeManager.getContext(), content, Toast.LENGTH_SHORT).show()
                    }
                }
            }
            else -> Log.d("UnityWebBridge", "CallActionHandler no match target")
        }
    }

}
