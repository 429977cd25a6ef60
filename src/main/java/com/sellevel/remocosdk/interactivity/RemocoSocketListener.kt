/*
 * Receives live channel messages, occupancy counts and history lists from RemocoSocket.
 */
package com.sellevel.remocosdk.interactivity

import org.json.JSONObject

interface RemocoSocketListener {

    fun onMessage(message: JSONObject)
    fun onOccupancy(occupancy: Int)
    fun history(messageHistory: ArrayList<JSONObject>)
}
