package com.sellevel.remocosdk.utils

import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

/**
 * Various extensions to the JSONObject class to easy the JSON parsing.
 */

fun JSONObject?.parseString(key: String): String? {
    // Each parser returns null both for a null receiver and for a missing or wrongly typed key, so
    // callers cannot tell the two apart.
    return if(this != null)
        // getString coerces non-string values to their text form, so numbers come back as strings
        // rather than null.
        try { this.getString(key) }
        catch (e: JSONException) {null}
    else null
}

fun JSONObject?.parseInt(key: String): Int? {
    return if(this != null)
        // getInt also accepts numeric strings and truncates doubles, for example 2.9 gives 2.
        try { this.getInt(key) }
        catch (e: JSONException) {null}
    else null
}

fun JSONObject?.parseLong(key: String): Long? {
    return if(this != null)
        try { this.getLong(key) }
        catch (e: JSONException) {null}
    else null
}

fun JSONObject?.parseBoolean(key: String): Boolean? {
    return if(this != null)
        try { this.getBoolean(key) }
        catch (e: JSONException) {null}
    else null
}

fun JSONObject?.parseObject(key: String): JSONObject? {
    return if(this != null)
        try { this.getJSONObject(key) }
        catch (e: JSONException) {null}
    else null
}

fun JSONObject?.parseDouble(key: String): Double? {
    return if(this != null)
        try { this.getDouble(key) }
        catch (e: JSONException) {null}
    else null
}

fun JSONObject?.parseArray(key: String): JSONArray? {
    return if(this != null)
        try { this.getJSONArray(key) }
        catch (e: JSONException) {null}
    else null
}
