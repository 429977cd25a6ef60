/*
 * Checks FlattenResponseFactory's two entry points. getFlattenedObject picks a model class from an
 * item's type and keeps its id and type; it gives null for an unknown or missing type.
 * getFlattenedObjectList reads the list only when the response's type is LIST and drops entries it
 * cannot map.
 */
package com.sellevel.remocosdk.network.models.response

import com.sellevel.remocosdk.network.models.response.appconfiguration.AppConfiguration
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class FlattenResponseFactoryTest {

    /**
     * The items carry no data object, so each model must be built from id and type alone.
     */
    private fun item(type: String, id: String = "1") = JSONObject().put("id", id).put("type", type)

    @Test
    fun mapsEachTypeToItsModel() {
        // Several type names share a model: AdminCategory gives Category, and Event gives
        // LibraryEvent just as LibraryEvent does.
        val expected = mapOf(
            "LibraryProfile" to LibraryProfile::class.java,
            "AuthorizedUser" to AuthorizedUser::class.java,
            "AdminCategory" to Category::class.java,
            "LibraryExternal" to LibraryExternal::class.java,
            "LibraryEvent" to LibraryEvent::class.java,
            "Event" to LibraryEvent::class.java,
            "ScheduleEvent" to ScheduleEvent::class.java,
            "PlanEvent" to PlanEvent::class.java,
            "LibraryMediaAsset" to MediaAsset::class.java,
            "configuration" to AppConfiguration::class.java,
            "RemocoApp" to RemocoApp::class.java,
            "LibraryCollection" to LibraryCollection::class.java,
            "Collection" to LibraryCollection::class.java,
            "LibrarySeries" to LibrarySeries::class.java,
            "Series" to LibrarySeries::class.java
        )
        expected.forEach { (type, modelClass) ->
            val flattened = FlattenResponseFactory.getFlattenedObject(item(type, "id-$type"))
            // The type is the assertion message, so a failure names the mapping that broke.
            assertEquals(type, modelClass, flattened?.javaClass)
            assertEquals("id-$type", flattened?.id)
            // The model keeps the type string it was given, so an Event item reports Event, not
            // LibraryEvent.
            assertEquals(type, flattened?.type)
        }
        assertNull(FlattenResponseFactory.getFlattenedObject(item("Unknown")))
        assertNull(FlattenResponseFactory.getFlattenedObject(JSONObject()))
    }

    @Test
    fun listKeepsKnownItemsInOrder() {
        val response = JSONObject().put("type", "LIST").put(
            "list", listOf(item("PlanEvent", "a"), item("Unknown", "b"), item("LibraryEvent", "c"))
                .fold(org.json.JSONArray()) { array, it -> array.put(it) }
        )

        val list = FlattenResponseFactory.getFlattenedObjectList(response)

        // The Unknown entry "b" is dropped; the others keep their order.
        assertEquals(listOf("a", "c"), list.map { it.id })
        assertTrue(list[0] is PlanEvent && list[1] is LibraryEvent)
    }

    @Test
    fun listIsEmptyWithoutListType() {
        val entries = org.json.JSONArray().put(item("LibraryEvent"))
        // The type check is exact. No type, a model's type, or lowercase "list" all give an empty
        // list, the last even without a list key.
        assertTrue(FlattenResponseFactory.getFlattenedObjectList(JSONObject().put("list", entries)).isEmpty())
        assertTrue(FlattenResponseFactory.getFlattenedObjectList(JSONObject().put("type", "LibraryEvent").put("list", entries)).isEmpty())
        assertTrue(FlattenResponseFactory.getFlattenedObjectList(JSONObject().put("type", "list")).isEmpty())
    }
}
