/*
 * Receives one history outcome per request: a message list or a failure.
 */
package com.sellevel.remocosdk.interactivity

import org.json.JSONObject

interface RemocoSocketHistoryListener {
    fun failure(e: Exception)
    fun history(messageHistory: List<JSONObject>)
}
