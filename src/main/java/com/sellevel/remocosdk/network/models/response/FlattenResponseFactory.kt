/*
 * Turns a JSON response into a typed RemocoObject by choosing a subclass from the response's
 * "type" value. Single objects go through getFlattenedObject. Responses whose type is "list" go
 * through getFlattenedObjectList, which converts each element of the "list" array and keeps only
 * the elements with a recognised type.
 */
package com.sellevel.remocosdk.network.models.response

import com.sellevel.remocosdk.network.models.response.appconfiguration.AppConfiguration
import com.sellevel.remocosdk.utils.parseArray
import com.sellevel.remocosdk.utils.parseString
import org.json.JSONArray
import org.json.JSONObject

object FlattenResponseFactory {
    private const val list = "list"
    private const val type = "type"

    /**
     * Some classes accept more than one type name, such as "Event" and "LibraryEvent", or "Series"
     * and "LibrarySeries". The match is case-sensitive, and an unknown or missing type returns
     * null instead of throwing.
     */
    fun getFlattenedObject(response: JSONObject): RemocoObject? {
        val type = response.parseString(type)
        return when (type) {
            "LibraryProfile" -> {
                LibraryProfile(response)
            }

            AuthorizedUser.TYPE -> {
                AuthorizedUser(response)
            }

            "AdminCategory" -> {
                Category(response)
            }

            LibraryExternal.TYPE -> {
                LibraryExternal(response)
            }

            "LibraryEvent" -> {
                LibraryEvent(response)
            }

            "Event" -> {
                LibraryEvent(response)
            }

            "ScheduleEvent" -> {
                ScheduleEvent(response)
            }

            "PlanEvent" -> {
                PlanEvent(response)
            }

            "LibraryMediaAsset" -> {
                MediaAsset(response)
            }

            "configuration" -> {
                AppConfiguration(response)
            }

            "RemocoApp" -> {
                RemocoApp(response)
            }

            "LibraryCollection" -> {
                LibraryCollection(response)
            }

            "Collection" -> {
                LibraryCollection(response)
            }

            "LibrarySeries" -> {
                LibrarySeries(response)
            }

            "Series" -> {
                LibrarySeries(response)
            }

            else -> {
                null
            }
        }
    }

    /**
     * Returns an empty list, never null, when the "type" key is absent or its value is not "list".
     * That comparison ignores case, so "LIST" also counts.
     */
    fun getFlattenedObjectList(response: JSONObject): ArrayList<RemocoObject> {
        val data = ArrayList<RemocoObject>()
        if (!response.has(type))
            return data
        val responseType =
            response.parseString(type)
        if (responseType.equals(list, true)) {
            // A missing "list" array is treated as an empty one, so the loop below simply does not
            // run.
            val list = response.parseArray(list) ?: JSONArray()
            for (i in 0 until list.length()) {
                // For example, if the items have types "Series" and "Foo", only one LibrarySeries
                // is added, because "Foo" maps to null and is skipped. getJSONObject throws if an
                // element is not a JSON object.
                val item = list.getJSONObject(i)
                getFlattenedObject(item)?.let { data.add(it) }
            }
        }
        return data
    }
}
