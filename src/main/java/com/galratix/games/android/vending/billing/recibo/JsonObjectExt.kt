/*
 * Adds a key-value pair to a JSONObject, replacing any existing value.
 */
package com.galratix.games.android.vending.billing.recibo

import org.json.JSONObject

fun JSONObject.putValue(key: String, value: Any) {
    this.put(key, value)
}
