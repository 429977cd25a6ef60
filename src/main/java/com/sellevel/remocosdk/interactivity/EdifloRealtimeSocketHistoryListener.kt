package com.sellevel.remocosdk.interactivity

import org.json.JSONObject

/**
 * Receives the result of a single history request.
 */
interface EdifloRealtimeSocketHistoryListener {

    fun history(messageHistory: List<JSONObject>)

    fun failure(e: Exception)
}
