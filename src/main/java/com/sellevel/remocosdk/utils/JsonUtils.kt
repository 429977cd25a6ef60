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

/**
 * Reads an object whose values are strings into a map; a missing object gives an empty map.
 */
fun JSONObject?.parseStringMap(key: String): HashMap<String, String> {
    val map = HashMap<String, String>()
    val jsonObject = parseObject(key) ?: return map
    jsonObject.keys().forEach { name -> jsonObject.parseString(name)?.let { map[name] = it } }
    return map
}

/**
 * Reads an array of strings; a missing array gives an empty list.
 */
fun JSONObject?.parseStringList(key: String): ArrayList<String> {
    val list = ArrayList<String>()
    val array = parseArray(key) ?: return list
    for (i in 0 until array.length()) list.add(array.getString(i))
    return list
}

/**
 * Builds one item from each object of the array, in order; items that are not objects, and
 * items the transform gives null for, are left out.
 */
fun <T> JSONArray?.mapObjects(transform: (JSONObject) -> T?): ArrayList<T> {
    val list = ArrayList<T>()
    if (this != null) for (i in 0 until length()) optJSONObject(i)?.let(transform)?.let { list.add(it) }
    return list
}
