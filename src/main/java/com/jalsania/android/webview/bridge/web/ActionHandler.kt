/*
 * Contract for handling one page message once its action is chosen.
 */
package com.jalsania.android.webview.bridge.web

interface ActionHandler {
    fun handle(bridge: WebViewBridge, action: String, target: String, callback: String, message: HashMap<String, String>)
}
