/*
 * Calls RemocoHttpClient's requests one by one and checks the parsed models, from apps and paged
 * collections to user favourites and progress, plus the failure paths. Every call is asynchronous,
 * so ask hands it an Answer that records the callback's argument and blocks on a latch. ask then
 * casts the result to the type the test names. Before each test the client is rebuilt after
 * StubServer.pointAt. Tests that need another address point StubServer there and build a client
 * afterwards.
 */
package com.sellevel.remocosdk.network.remoco

import android.content.Context
import com.sellevel.remocosdk.StubServer
import com.sellevel.remocosdk.network.callbacks.GeoIpCallback
import com.sellevel.remocosdk.network.callbacks.ListHttpCallback
import com.sellevel.remocosdk.network.callbacks.ObjectHttpCallback
import com.sellevel.remocosdk.network.models.request.RemocoParameters
import com.sellevel.remocosdk.network.models.response.AuthorizedUser
import com.sellevel.remocosdk.network.models.response.Category
import com.sellevel.remocosdk.network.models.response.GeoIp
import com.sellevel.remocosdk.network.models.response.LibraryCollection
import com.sellevel.remocosdk.network.models.response.LibraryEvent
import com.sellevel.remocosdk.network.models.response.LibraryMessage
import com.sellevel.remocosdk.network.models.response.LibraryProfile
import com.sellevel.remocosdk.network.models.response.LibrarySeries
import com.sellevel.remocosdk.network.models.response.MediaAsset
import com.sellevel.remocosdk.network.models.response.PlanEvent
import com.sellevel.remocosdk.network.models.response.RemocoApp
import com.sellevel.remocosdk.network.models.response.RemocoObject
import com.sellevel.remocosdk.network.models.response.ScheduleEvent
import com.sun.net.httpserver.HttpServer
import org.json.JSONException
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.io.IOException
import java.net.InetSocketAddress
import java.net.ServerSocket
import java.time.Instant
import java.util.Date
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit

/**
 * The SDK's calls, each through a RemocoHttpClient built as the app builds it, against the
 * stand-in REST API (stubs/server.py), which the manifest setting `remoco_base_url` points at.
 */
@RunWith(RobolectricTestRunner::class)
class RemocoHttpClientCallsTest {

    private val context: Context = RuntimeEnvironment.getApplication()
    /**
     * Assigned in pointAtStandIn before every test; reading it earlier would throw.
     */
    private lateinit var client: RemocoHttpClient

    @Before
    fun pointAtStandIn() {
        StubServer.pointAt(context)
        client = RemocoHttpClient(context)
    }

    /** Takes whatever a callback receives: success's object, list or GeoIp, or failure's exception. */
    private class Answer : ObjectHttpCallback, ListHttpCallback, GeoIpCallback {
        /**
         * The latch counts a single callback, so await returns after the first one arrives.
         */
        private val latch = CountDownLatch(1)
        private var value: Any? = null
        /**
         * value is written before countDown, and countDown happens-before a successful await, so
         * the waiting thread sees the value.
         */
        private fun done(result: Any?) { value = result; latch.countDown() }
        override fun success(flattenedObject: RemocoObject?) = done(flattenedObject)
        override fun success(flattenedObjectList: ArrayList<RemocoObject>) = done(flattenedObjectList)
        override fun success(geoIp: GeoIp) = done(geoIp)
        override fun failure(e: Exception) = done(e)
        fun await(): Any? {
            // Fails with "no callback" if nothing arrives within 10 s instead of blocking the test
            // forever.
            assertTrue("no callback", latch.await(10, TimeUnit.SECONDS))
            return value
        }
    }

    /**
     * Because T is erased, the cast is unchecked here, and a wrong type only surfaces as
     * ClassCastException where the caller uses the result.
     */
    @Suppress("UNCHECKED_CAST")
    private fun <T> ask(request: (Answer) -> Unit): T = Answer().also(request).await() as T

    /**
     * expand defaults to null, and tests pass 1 for calls whose nested lists they read.
     */
    private fun params(expand: Int? = null) = RemocoParameters.Builder().expand(expand)

    private fun List<RemocoObject>.ids() = map { it.id }

    @Test
    fun appsByIdAndByConfigurationCode() {
        val app: RemocoApp = ask { client.getApps("IFI", params().build(), it) }
        assertEquals("IFI", app.appName)
        assertEquals("#2E7D5B", app.appConfiguration!!.accentColor)
        assertEquals(listOf("home", "collections", "browse", "search", "more"), app.appConfiguration!!.screens.map { it.code })

        val tv: RemocoApp = ask { client.getApps("IFI", "tv", params().build(), it) }
        // The form with a configuration code must return a configuration whose own code field is
        // tv.
        assertEquals("tv", tv.appConfiguration!!.jsonObject.getString("code"))
    }

    @Test
    fun categoriesAndTheEventsOfOne() {
        val categories: List<Category> = ask { client.getCategories(params().build(), it) }
        assertEquals(listOf("documentary", "transport", "news"), categories.map { it.code })

        val events: List<RemocoObject> = ask { client.getCategoryEvents("cat-transport", params().build(), it) }
        assertEquals(listOf("evt-rail-1", "evt-rail-2", "evt-city"), events.ids())
    }

    @Test
    fun collectionOffsetAndLimitGiveTheNextPage() {
        // Limit 2 from the start gives the first two of the collection's 4 entries, and next
        // carries the offset of the following page.
        val first: LibraryCollection = ask { client.getCollectionWithId("home-tab-shelves", params(1).limit(2).build(), it) }
        assertEquals(listOf("col-featured", "col-recent"), first.remocoObjects.ids())
        assertEquals(4, first.entryCount)

        val next: LibraryCollection = ask {
            // With 4 entries and a limit of 2, the offset from next reaches the last two ids. The
            // asserts then expect previous to point back to 0 and next to be null.
            client.getCollectionWithId("home-tab-shelves", params(1).limit(2).offset(first.next!!.toInt()).build(), it)
        }
        assertEquals(listOf("cat-transport", "ser-rail"), next.remocoObjects.ids())
        assertEquals("0", next.previous)
        assertNull(next.next)
    }

    @Test
    fun eventWithItsTriggers() {
        val event: LibraryEvent = ask { client.getEventWithId("evt-harbour-1", params(1).build(), it) }
        assertEquals("Harbour at Dawn", event.title)
        assertEquals("${StubServer.baseUrl}/media/evt-harbour-1.wav", event.source)
        // Each trigger becomes its target and time, kept in the returned order: two timeline
        // triggers, then the ads one.
        assertEquals(listOf("timeline 5", "timeline 20", "ads-timeline 30"), event.triggers.map { "${it.target} ${it.time}" })
        // The cast throws unless the first trigger's object is a LibraryMessage.
        assertEquals("${StubServer.baseUrl}/pages/harbour", (event.triggers[0].remocoObject as LibraryMessage).url)
    }

    @Test
    fun seriesWithItsEvents() {
        val series: LibrarySeries = ask { client.getSeriesWithId("ser-coast", params(1).build(), it) }
        assertEquals("Coastal Lives", series.title)
        // The episodes must come back in ascending episodeNumber order.
        assertEquals(listOf(1, 2, 3), series.events.map { it.episodeNumber })
    }

    @Test
    fun searchFindsByText() {
        // q supplies the text and collections restricts the search to library_events, which leaves
        // a single hit.
        val found: List<RemocoObject> = ask { client.search(params().q("harbour").collections("library_events").build(), it) }
        assertEquals(listOf("evt-harbour-1"), found.ids())
    }

    @Test
    fun planAndScheduleAroundNow() {
        val now = Date()
        val from = Date(now.time - 3_600_000)
        val to = Date(now.time + 3_600_000)
        // The window spans an hour either side of now. covers is half-open, so an event ending
        // exactly at now does not count while one starting at now does.
        fun covers(start: String?, end: String?) = Instant.parse(start) <= now.toInstant() && now.toInstant() < Instant.parse(end)

        val plan: List<PlanEvent> = ask { client.getPlan("news", from, to, params().build(), it) }
        // any, not all, because the window may also hold events that do not cover the current
        // instant.
        assertTrue(plan.any { covers(it.startDate, it.endDate) })

        val schedule: List<ScheduleEvent> = ask { client.getSchedule(from, to, params().build(), it) }
        assertTrue(schedule.any { covers(it.startDate, it.endDate) })
    }

    @Test
    fun profilesWithTheirEventCounts() {
        val profiles: List<LibraryProfile> = ask { client.getProfiles(params().build(), it) }
        assertEquals(listOf("Ann Example 3", "Tom Sample 6", "The Film Unit 3"), profiles.map { "${it.name} ${it.eventCount}" })
    }

    @Test
    fun mediaAssetById() {
        val asset: MediaAsset = ask { client.getMediaAssetWithId("asset-trailer", params().build(), it) }
        assertEquals("${StubServer.baseUrl}/media/asset-trailer.wav", asset.source)
        assertEquals(20, asset.duration)
    }

    @Test
    fun externalsOfAnObjectType() {
        val externals: List<RemocoObject> = ask { client.getExternalsWithType("video", params().build(), it) }
        assertEquals(listOf("ext-clip"), externals.ids())
    }

    @Test
    fun geoIpOfTheCaller() {
        val geoIp: GeoIp = ask { client.getGeoIp(it) }
        // All four GeoIp fields are folded into one string so that a mismatch shows every value
        // together.
        assertEquals("127.0.0.1 IE Europe/Dublin true", "${geoIp.ipAddress} ${geoIp.countryCode} ${geoIp.timeZone} ${geoIp.isInEu}")
    }

    @Test
    fun loginCarriesTheTokenToLaterUserCalls() {
        val registered: AuthorizedUser = ask { client.register("ann", "secret", "Ann", "ann@example.org", params().build(), it) }
        assertEquals("Ann", registered.name)

        // A second client that only logs in must still be authorised for getUser, so the login
        // itself has to carry the user's token.
        val other = RemocoHttpClient(context)
        // The login result is discarded, and only its effect on the later getUser call is checked.
        ask<AuthorizedUser> { other.login("ann", "secret", params().build(), it) }
        val user: AuthorizedUser = ask { other.getUser(params().build(), it) }
        assertEquals("ann ann@example.org", "${user.username} ${user.email}")
    }

    @Test
    fun favouritesAndProgressAreKeptForTheUser() {
        ask<AuthorizedUser> { client.register("tom", "secret", params().build(), it) }
        ask<LibraryCollection> { client.storeFavouriteEvent("evt-rail-1", it) }
        // 42 000 is stored as the progress value and must come back unchanged as
        // LibraryEvent.value.
        ask<LibraryCollection> { client.storeProgress("evt-harbour-2", 42_000, it) }

        val favourites: LibraryCollection = ask { client.getFavourite(params(1).build(), it) }
        assertEquals(listOf("evt-rail-1"), favourites.remocoObjects.ids())
        val history: LibraryCollection = ask { client.getStoredProgress(params(1).build(), it) }
        // Each history entry pairs the id with its stored value, so the expected string is
        // evt-harbour-2 42000.
        assertEquals(listOf("evt-harbour-2 42000"), history.remocoObjects.map { "${it.id} ${(it as LibraryEvent).value}" })
    }

    @Test
    fun unknownIdGivesNoObjectAndAFailedRequestGivesFailure() {
        // The error body the server answers has no known type, so success receives null.
        assertNull(ask<RemocoObject?> { client.getEventWithId("no-such-event", params().build(), it) })

        // A freshly closed port refuses the connection, and the client must report that through
        // failure as an IOException.
        StubServer.pointAt(context, "http://127.0.0.1:" + ServerSocket(0).use { it.localPort })
        assertTrue(ask<Any> { RemocoHttpClient(context).getEvents(params().build(), it) } is IOException)
    }

    @Test
    fun aBodyThatIsNotJsonGivesFailure() {
        // A loopback server that answers every request as a gateway does when the API is down.
        val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
        // Answers status 502 with the HTML byte length as the content length, then closes the body
        // stream.
        server.createContext("/") { exchange ->
            val page = "<html><body><h1>502 Bad Gateway</h1></body></html>".toByteArray()
            exchange.responseHeaders.add("Content-Type", "text/html")
            exchange.sendResponseHeaders(502, page.size.toLong())
            exchange.responseBody.use { it.write(page) }
        }
        // The server handles requests on its own thread, and stop(0) in finally shuts it down even
        // when an assertion fails.
        server.start()
        try {
            StubServer.pointAt(context, "http://127.0.0.1:${server.address.port}")
            val gateway = RemocoHttpClient(context)
            // Both the list call and the single-object call must report the HTML body through
            // failure as a JSONException.
            assertTrue(ask<Any> { gateway.getEvents(params().build(), it) } is JSONException)
            assertTrue(ask<Any> { gateway.getEventWithId("evt-harbour-1", params().build(), it) } is JSONException)
        } finally {
            server.stop(0)
        }
    }
}
