/*
 * Converts org.json trees into plain Kotlin HashMaps and Lists, recursing through nested objects
 * and arrays. Leaf values are kept as org.json produced them, and JSON nulls are dropped.
 */
package com.sellevel.remocosdk.utils

import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

internal object JsonHelper {

    @Throws(JSONException::class)
    fun toMap(obj: JSONObject): HashMap<String, Any> {
        val map = HashMap<String, Any>()
        val keysItr: Iterator<String> = obj.keys()
        while(keysItr.hasNext()) {
            val key = keysItr.next()
            val value: Any = obj.get(key)
            // JSON null values are left out of the map.
            fromJson(value)?.let { map[key] = it }
        }
        return map
    }

    @Throws(JSONException::class)
    fun toList(array: JSONArray): List<*> {
        val list: MutableList<Any> = ArrayList()

        val length = array.length()
        for(i in 0 until length){
            val element = fromJson(array.get(i))
            // Dropping nulls shifts later indices: [1, null, 2] becomes [1, 2].
            if(element != null)
                list.add(element)
        }
        return list
    }

    @Throws(JSONException::class)
    private fun fromJson(json: Any?): Any? {
        return when(json) {
            // Without this branch, the JSONObject.NULL sentinel would pass through to callers as a
            // value.
            JSONObject.NULL -> null
            is JSONObject -> toMap(json)
            is JSONArray -> toList(json)
            else -> json
        }
    }
}
