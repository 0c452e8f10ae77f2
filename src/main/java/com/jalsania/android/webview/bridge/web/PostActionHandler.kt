/*
 * Forwards a page's post request to the native side as a JSON message keyed
 * key_webview_post_action.
 */
package com.jalsania.android.webview.bridge.web

import android.util.Log
import com.jalsania.bridge.NativeManager

class PostActionHandler: ActionHandler {
    override fun handle(bridge: WebViewBridge, action: String, target: String, callback: String, message: HashMap<String, String>) {
        Log.d("UnityWebBridge", "PostActionHandler target: $target, callback: $callback, message: $message")
        val nativeBridgeMessage = mutableMapOf<String, String>(
            "msgkey" to "key_webview_post_action",
            "target" to target,
            "callback" to callback
        )
        // Because the page's fields are merged last, one named msgkey, target or callback
        // overrides the preset entry of that name.
        nativeBridgeMessage.putAll(message)
        NativeManager.sendMessage(NativeManager.convertToJsonString(nativeBridgeMessage))
    }

}
