package com.sellevel.remocosdk.interactivity

import org.json.JSONObject

/**
 * Receives live messages and occupancy counts for one subscribed channel.
 */
interface EdifloRealtimeSocketListener {

    fun history(messageHistory: ArrayList<JSONObject>)

    fun onMessage(message: JSONObject)

    fun onOccupancy(occupancy: Int)
}
