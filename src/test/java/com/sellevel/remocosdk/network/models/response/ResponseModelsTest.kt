/*
 * Covers the response models' JSON constructors together with their Parcelable round trip.
 * eventJson is a full LibraryEvent fixture that later tests reuse as a nested entry of
 * collections, categories and series, so a parsing change shows up in several places. Separate
 * tests cover absent and null fields, mixed entry lists with unknown types, the end-date sum in
 * PlanEvent, and the AppConfiguration nested in a RemocoApp.
 */
package com.sellevel.remocosdk.network.models.response

import android.os.Parcel
import android.os.Parcelable
import com.sellevel.remocosdk.network.models.response.appconfiguration.AppConfiguration
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * Each model is read from JSON and then carried through a Parcel; the checks run on the copy, so
 * a field lost by either step fails them.
 */
@RunWith(RobolectricTestRunner::class)
class ResponseModelsTest {

    /**
     * Writes the model, rewinds, and reads it back through the creator; the Parcel is recycled
     * once the copy exists.
     */
    private fun <T : Parcelable> throughParcel(model: T, creator: Parcelable.Creator<T>): T {
        val parcel = Parcel.obtain()
        model.writeToParcel(parcel, 0)
        // Reading starts at the current position, which after writing is the end; without the
        // rewind the creator would not read the model's data.
        parcel.setDataPosition(0)
        return creator.createFromParcel(parcel).also { parcel.recycle() }
    }

    /**
     * Fields sit at different depths: value beside data, the stream URL four objects down under
     * video, and each nested list wrapped as an object with its own list of typed items.
     */
    private val eventJson = """
        {"id": "e1", "type": "LibraryEvent", "value": 42000,
         "data": {"slug": "the-slug", "event_code": "EC1", "episode_number": 3, "episode_code": "S1E3",
          "title": "Title", "synopsis": "Synopsis", "canonical_url": "https://video.example/e1",
          "duration": 90, "additional_info": "Info", "parent_rating": "PG", "view_count": 7, "type": "episode",
          "production": {"information": "Made here", "year_of_production": "1923", "language": "ga",
           "countries": ["IE", "FR"], "location": "Dublin", "company": "Company"},
          "tags": ["new"],
          "video": {"data": {"sources": {"encode": {"dash": {"url": "https://cdn.example/e1.mpd"}}}}},
          "resources": {"poster_16-9": "https://img.example/p", "video_thumbnail": "https://img.example/v"},
          "relationships": {"series": "s1"},
          "categories": {"list": [{"id": "c1", "type": "AdminCategory", "data": {"title": "Drama"}}]},
          "triggers": {"list": [{"id": "t1", "type": "Trigger", "data": {"time": 5, "target": "timeline"}}]},
          "profiles": {"list": [{"id": "p1", "type": "LibraryProfile", "data": {"name": "Name"}}]}}}
    """.trimIndent()

    @Test
    fun libraryEvent() {
        val event = throughParcel(LibraryEvent(JSONObject(eventJson)), LibraryEvent.CREATOR)

        assertEquals("e1", event.id)
        // Several properties are renamed from their keys: event_code to eventCode, parent_rating
        // to parentalRating, and the inner data.type to dataType.
        assertEquals(listOf("the-slug", "EC1", "S1E3", "Title", "Synopsis", "https://video.example/e1", "Info", "PG", "episode"),
            listOf(event.slug, event.eventCode, event.episodeCode, event.title, event.synopsis, event.canonicalUrl,
                event.additionalInfo, event.parentalRating, event.dataType))
        assertEquals(listOf(3, 90, 7), listOf(event.episodeNumber, event.duration, event.viewCount))
        // value is read from the top level, outside data, as a Long.
        assertEquals(42000L, event.value)
        // The production object's fields are lifted onto the event itself; countries becomes a
        // list.
        assertEquals(listOf("Made here", "1923", "ga", "Dublin", "Company"),
            listOf(event.productionInfo, event.yearOfProduction, event.language, event.productionLocation, event.productionCompany))
        assertEquals(listOf("IE", "FR"), event.productionCountries)
        assertEquals(listOf("new"), event.tags)
        // source is the URL at data.video.data.sources.encode.dash.url.
        assertEquals("https://cdn.example/e1.mpd", event.source)
        // Here a source exists and isVodEnabled is true; the next test shows both absent together.
        assertTrue(event.isVodEnabled)
        assertEquals("https://img.example/p", event.resources["poster_16-9"])
        // videoThumbnail is taken from the video_thumbnail entry of resources, while resources
        // keeps every key as given.
        assertEquals("https://img.example/v", event.videoThumbnail)
        assertEquals("s1", event.relationships["series"])
        // Each nested list becomes models of its own type: one category, one trigger at 5 s, one
        // profile.
        assertEquals("Drama", event.categories.single().title)
        assertEquals(5, event.triggers.single().time)
        assertEquals("Name", event.profiles.single().name)
    }

    @Test
    fun eventWithoutVideoIsNotPlayable() {
        // Only an id and a title: no type, no video, no lists or maps.
        val event = throughParcel(LibraryEvent(JSONObject("""{"id": "e2", "data": {"title": "T"}}""")), LibraryEvent.CREATOR)

        assertNull(event.source)
        assertFalse(event.isVodEnabled)
        // An absent duration is null, not zero.
        assertNull(event.duration)
        // Absent lists and maps come back empty rather than null, also after the Parcel.
        assertTrue(event.triggers.isEmpty() && event.resources.isEmpty() && event.relationships.isEmpty())
    }

    @Test
    fun eventWithANullRelationshipKeepsTheOthers() {
        val event = throughParcel(LibraryEvent(JSONObject(
            """{"id": "e3", "data": {"title": "T", "relationships": {"series": null, "asset": "a1"}}}""")), LibraryEvent.CREATOR)

        assertEquals("T", event.title)
        // The null series entry is dropped while asset stays, and the rest of data is still read.
        assertEquals(mapOf("asset" to "a1"), event.relationships)
    }

    @Test
    fun collectionAndCategoryKeepTheirMixedEntries() {
        // The same entries go into both a collection and a category. They are an event, an entry
        // of unknown type and a series, plus a total count and paging markers.
        val entries = """{"list": [$eventJson, {"id": "x", "type": "Unknown"},
            {"id": "s1", "type": "LibrarySeries", "data": {"title": "Series"}}],
            "entry_count": 12, "previous": "p0", "next": "p2"}"""
        val collection = throughParcel(LibraryCollection(JSONObject("""
            {"id": "col", "type": "LibraryCollection", "data": {"type": "featured", "code": "top", "title": "Top",
             "description": "Best", "thumbnail_image": "https://img.example/t", "resources": {"poster_16-9": "https://img.example/c"},
             "entries": $entries}}""")), LibraryCollection.CREATOR)
        val category = throughParcel(Category(JSONObject("""
            {"id": "cat", "type": "AdminCategory", "data": {"type": "genre", "code": "drama", "title": "Drama",
             "resources": {"thumbnail": "https://img.example/d"}, "entries": $entries}}""")), Category.CREATOR)

        // As with the event, the inner data.type is renamed: to collectionType here and to
        // categoryType below.
        assertEquals(listOf("featured", "top", "Top", "Best", "https://img.example/t"),
            listOf(collection.collectionType, collection.code, collection.title, collection.description, collection.thumbnailImage))
        assertEquals(12, collection.entryCount)
        assertEquals(listOf("p0", "p2"), listOf(collection.previous, collection.next))
        assertEquals("https://img.example/c", collection.resources["poster_16-9"])
        assertEquals(listOf("genre", "drama", "Drama"), listOf(category.categoryType, category.code, category.title))
        assertEquals("https://img.example/d", category.resources["thumbnail"])
        // In both models the unknown entry is dropped and order is kept. Each entry keeps its full
        // model, down to the event's stream URL.
        listOf(collection.remocoObjects, category.remocoObjects).forEach { objects ->
            assertEquals(listOf("e1", "s1"), objects.map { it.id })
            assertEquals("https://cdn.example/e1.mpd", (objects[0] as LibraryEvent).source)
            assertEquals("Series", (objects[1] as LibrarySeries).title)
        }
    }

    @Test
    fun librarySeries() {
        // The profile entry has no type of its own and is still read as a profile.
        val series = throughParcel(LibrarySeries(JSONObject("""
            {"id": "s1", "type": "LibrarySeries", "data": {"slug": "s", "title": "Series", "synopsis": "About",
             "additional_info": "More", "tags": ["hd"], "resources": {"poster_16-9": "https://img.example/s"},
             "production": {"year_of_production": "1950", "language": "en", "countries": ["IE"], "location": "Cork", "company": "Studio"},
             "profiles": {"list": [{"id": "p1", "data": {"name": "Director"}}]},
             "events": {"list": [$eventJson], "previous": "e0", "next": "e2"}}}""")), LibrarySeries.CREATOR)

        assertEquals(listOf("s", "Series", "About", "More", "1950", "en", "Cork", "Studio"),
            listOf(series.slug, series.title, series.synopsis, series.additionalInfo, series.yearOfProduction,
                series.language, series.productionLocation, series.productionCompany))
        assertEquals(listOf("IE"), series.productionCountries)
        assertEquals(listOf("hd"), series.tags)
        assertEquals("https://img.example/s", series.resources["poster_16-9"])
        assertEquals("Director", series.profiles.single().name)
        assertEquals("Title", series.events.single().title)
        // previous and next come from the events object, not from data.
        assertEquals(listOf("e0", "e2"), listOf(series.previous, series.next))
    }

    @Test
    fun planEventEndsItsDurationAfterTheStart() {
        // start is an ISO timestamp and duration a number of seconds, both under data.time; title
        // and synopsis come from data.display.
        val plan = throughParcel(PlanEvent(JSONObject("""
            {"id": "pl1", "type": "PlanEvent", "data": {"time": {"start": "2024-05-01T10:00:00.000Z", "duration": 5400},
             "display": {"title": "Live", "synopsis": "Now on"}, "resources": {"poster_16-9": "https://img.example/l"},
             "relationships": {"asset": "e1", "series": "s1"}}}""")), PlanEvent.CREATOR)

        assertEquals(listOf("Live", "Now on", "2024-05-01T10:00:00.000Z"), listOf(plan.title, plan.synopsis, plan.startDate))
        assertEquals(5400L, plan.duration)
        // 5400 s is 90 minutes, so a 10:00 start ends at 11:30, written in the same form with
        // milliseconds and Z.
        assertEquals("2024-05-01T11:30:00.000Z", plan.endDate)
        assertEquals("https://img.example/l", plan.resources["poster_16-9"])
        assertEquals(listOf("e1", "s1"), listOf(plan.relationships["asset"], plan.relationships["series"]))
        // With no duration there is no end date.
        assertNull(PlanEvent(JSONObject("""{"data": {"time": {"start": "2024-05-01T10:00:00.000Z"}}}""")).endDate)
    }

    @Test
    fun appConfigurationOfAnApp() {
        // The configuration is read from data.custom_data: colours, theme and ad URLs from its
        // custom object, screens from its screens array.
        val app = throughParcel(RemocoApp(JSONObject("""
            {"id": "app", "type": "RemocoApp", "data": {"app_name": "IFI", "custom_data": {
             "custom": {"accent_color": "#FF0000", "darkTheme": true, "preroll_ad": "https://ads.example/pre",
              "midroll_ad": "https://ads.example/mid", "postroll_ad": "https://ads.example/post"},
             "screens": [{"title": "Home"}, {"title": "Collections", "content": [{"value": "c1"}, {"value": "c2"}]}]}}}""")),
            RemocoApp.CREATOR)
        // appConfiguration is nullable; this JSON has custom_data, so it must be set.
        val configuration = app.appConfiguration!!

        assertEquals("IFI", app.appName)
        assertEquals(listOf("#FF0000", "https://ads.example/pre", "https://ads.example/mid", "https://ads.example/post"),
            listOf(configuration.accentColor, configuration.prerollUrl, configuration.midrollUrl, configuration.postrollUrl))
        assertTrue(configuration.darkTheme)
        assertEquals(listOf("Home", "Collections"), configuration.screens.map { it.title })
        // Only the second screen has content, and its entries keep their order.
        assertEquals(listOf("c1", "c2"), configuration.screens[1].screenContent.map { it.value })
        // Stored as its JSON text and built again from it, as the app keeps it between starts.
        assertEquals("#FF0000", AppConfiguration(JSONObject(configuration.jsonObject.toString())).accentColor)
        // Without a darkTheme key the flag is false.
        assertFalse(AppConfiguration(JSONObject()).darkTheme)
    }
}
