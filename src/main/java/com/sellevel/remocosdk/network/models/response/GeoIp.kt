/*
 * Parses the geolocation details of an IP address from a JSON response into mutable fields. The
 * top-level "data" object and "type" string are read with org.json's strict getters, which throw
 * JSONException when either is missing. The individual fields are read from "data" through the
 * parse helpers, using the key constants in the companion object.
 */
package com.sellevel.remocosdk.network.models.response

import com.sellevel.remocosdk.utils.parseBoolean
import com.sellevel.remocosdk.utils.parseString
import org.json.JSONObject

open class GeoIp constructor(jsonObject: JSONObject) {
    var type: String?
    var ipAddress: String?
    var countryCode: String?
    var countryName: String?
    var timeZone: String?
    var eventId: String?
    var isInEu: Boolean?

    init {
        val data = jsonObject.getJSONObject("data")
        type = jsonObject.getString("type")
        ipAddress = data.parseString(IP_KEY)
        countryCode = data.parseString(COUNTRY_CODE_KEY)
        countryName = data.parseString(COUNTRY_NAME_KEY)
        timeZone = data.parseString(TIME_ZONE_KEY)
        eventId = data.parseString(EVENT_ID_KEY)
        isInEu = data.parseBoolean(EU_KEY)
    }

    companion object {
        const val TYPE_KEY = "type"
        const val DATA_KEY = "data"
        const val IP_KEY = "ip"
        const val COUNTRY_CODE_KEY = "country_code"
        const val COUNTRY_NAME_KEY = "country_name"
        const val TIME_ZONE_KEY = "time_zone"
        const val EVENT_ID_KEY = "event_id"
        const val EU_KEY = "eu"
    }
}
