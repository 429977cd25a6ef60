/*
 * Drives Engine with a loopback HttpServer, a recording AsyncProvider and one SharedPreferences
 * file. The server records each request and answers the config, session and event paths. It fails
 * a path once if that path is in failingRequests, and numbers session ids s1, s2 and so on.
 * Engine's static DebugListener fills debugEvents and debugSessions, which the tests wait on
 * through awaitUntil while idling the main looper. The tests cover sending at MAX_QUEUE_SIZE, the
 * age-limited send on pause, keeping failed events for the next start, retrying a failed session
 * request and starting a new session after the configured idle time.
 */
package com.sellevel.remoco.analytics.impl

import android.os.Looper
import com.google.gson.Gson
import com.google.gson.JsonParser
import com.sellevel.remoco.analytics.ContentEvent
import com.sellevel.remoco.analytics.DebugListener
import com.sellevel.remoco.analytics.webservice.Webservice
import com.sun.net.httpserver.HttpServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog
import java.net.InetAddress
import java.net.InetSocketAddress
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.TimeUnit
import com.sellevel.remoco.analytics.webservice.Configuration as WebserviceConfiguration

/**
 * Drives the engine against an in-test HTTP server on loopback that answers the three analytics
 * requests and records them.
 */
@RunWith(RobolectricTestRunner::class)
class EngineTest {

    /**
     * Path and body of one request, as the server received it.
     */
    private class Request(val path: String, val body: String)

    /**
     * A CopyOnWriteArrayList because the server's handler thread adds to it while the test thread
     * reads it.
     */
    private val requests = CopyOnWriteArrayList<Request>()
    /**
     * Written straight into the config answer, so null appears there as JSON null; one test sets
     * 60.
     */
    private var sessionTime: Int? = null
    /**
     * Paths that fail once: the handler's remove is true only the first time and takes the path
     * out, so the next request to it succeeds.
     */
    private var failingRequests = mutableSetOf<String>()
    /**
     * Counts only successful session answers, so a failed session request uses up no id.
     */
    private var sessions = 0
    private lateinit var server: HttpServer

    /** Holds the one scheduled drain and the delayed retries, for the test to run. */
    private val async = object : AsyncProvider {
        // Only the first scheduleAction is kept until cancelAction clears it, so later calls do
        // not move the pending send.
        var scheduled: Pair<Long, () -> Unit>? = null
        val delayed = mutableListOf<Pair<Long, () -> Unit>>()
        // Delayed posts are only recorded with their delay; a test runs one itself when it needs
        // it.
        override fun postOnMainThread(delay: Long, action: () -> Unit) { delayed += delay to action }
        // Immediate posts run at once on the calling thread.
        override fun postOnMainThread(action: () -> Unit) = action()
        override fun scheduleAction(delay: Long, action: () -> Unit) { if (scheduled == null) scheduled = delay to action }
        override fun cancelAction() { scheduled = null }
    }

    private val debugEvents = mutableListOf<String>()
    private val debugSessions = mutableListOf<String>()
    /**
     * A second Engine in the same test reads the same file, which is how kept events and the last
     * activity time reach it.
     */
    private val prefs = RuntimeEnvironment.getApplication().getSharedPreferences("engine-test", 0)

    @Before
    fun startServer() {
        // Port 0 takes a free loopback port, read back from server.address in startEngine.
        server = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0)
        server.createContext("/") { exchange ->
            val path = exchange.requestURI.path
            requests += Request(path, exchange.requestBody.reader().readText())
            val (status, answer) = when {
                // Checked first, so a listed path answers 500 whatever it is.
                failingRequests.remove(path) -> 500 to "{}"
                path == "/apps/IFI/android-config/" ->
                    200 to "{\"data\":{\"custom_data\":{\"analytics\":{\"session_time\":$sessionTime}}}}"
                path == "/analytics/session" -> 200 to "{\"status\":\"success\",\"id\":\"s${++sessions}\"}"
                else -> 200 to "{\"status\":\"success\"}"
            }
            val bytes = answer.toByteArray()
            // The length sent is the answer's byte count, so the client reads exactly that body.
            exchange.sendResponseHeaders(status, bytes.size.toLong())
            exchange.responseBody.use { it.write(bytes) }
        }
        server.start()
        // The listener is static on Engine and shared by every engine, so stopServer sets it back
        // to null.
        Engine.debugListener = object : DebugListener {
            override fun event(deviceType: String, code: String, mediaID: String) { debugEvents += "$deviceType $code $mediaID" }
            override fun session(deviceType: String, sessionId: String) { debugSessions += "$deviceType $sessionId" }
        }
    }

    @After
    fun stopServer() {
        Engine.debugListener = null
        server.stop(0)
    }

    private fun startEngine(): Engine {
        val webservice = Webservice(
            WebserviceConfiguration("http://localhost:${server.address.port}", "key", "IFI", "channel", true),
            Gson()
        )
        val configuration = Configuration("IFI", "install-1", "android-phone", "Maker Model", "Android 35", "1.1.6", "56", "0.98.1", "en-GB")
        // Each call makes a new Engine on the same async and prefs; the tests wait for
        // debugSessions right after, as starting it sends the session request.
        return Engine(configuration, webservice, async, prefs)
    }

    /** Runs main-looper callbacks until the condition holds, as the webservice answers on it. */
    private fun awaitUntil(condition: () -> Boolean) {
        // A 10 s deadline; each loop sleeps 5 ms and then idles the main looper, since answers are
        // handled there.
        val end = System.currentTimeMillis() + 10_000
        while (!condition()) {
            assertTrue("timed out", System.currentTimeMillis() < end)
            Thread.sleep(5)
            shadowOf(Looper.getMainLooper()).idle()
        }
    }

    private fun posted(path: String) = requests.filter { it.path == path }

    /**
     * index picks the nth event POST; each list entry of its body is unwrapped to its data object.
     */
    private fun postedEvents(index: Int) = JsonParser.parseString(posted("/analytics/event")[index].body)
        .asJsonObject["list"].asJsonArray.map { it.asJsonObject["data"].asJsonObject }

    /**
     * Event i has media id m plus i and i times 10 seconds elapsed, so m9 is the tenth.
     */
    private fun event(i: Int) = ContentEvent("content-play", "m$i", i * 10.0)

    @Test
    fun tenQueuedEventsArePostedAtOnceInOneBatchOfTheSession() {
        val engine = startEngine()
        // The session has to exist before events are queued so that they carry its id s1.
        awaitUntil { debugSessions.isNotEmpty() }
        val session = JsonParser.parseString(posted("/analytics/session").single().body).asJsonObject
        assertEquals("AnalyticsSession", session["type"].asString)
        assertEquals("install-1", session["data"].asJsonObject["application_installation_id"].asString)
        assertEquals("Maker Model", session["data"].asJsonObject["device_model"].asString)
        assertEquals("en-GB", session["data"].asJsonObject["device_language"].asString)
        assertEquals(listOf("android-phone s1"), debugSessions)

        // One short of the limit: no POST yet, only a scheduled send.
        repeat(MAX_QUEUE_SIZE - 1) { engine.enqueueEvent(event(it)) }
        assertTrue(posted("/analytics/event").isEmpty())
        assertNotNull(async.scheduled)

        // The tenth event reaches MAX_QUEUE_SIZE, and all ten go in one body.
        engine.enqueueEvent(event(MAX_QUEUE_SIZE - 1))
        awaitUntil { debugEvents.size == MAX_QUEUE_SIZE }

        val batch = postedEvents(0)
        assertEquals(MAX_QUEUE_SIZE, batch.size)
        assertTrue(batch.all { it["session_id"].asString == "s1" })
        assertEquals("m9", batch.last()["content_id"].asString)
        assertEquals("android-phone content-play m0", debugEvents.first())
        // The size-triggered send cancelled the scheduled one.
        assertEquals(null, async.scheduled)
    }

    @Test
    fun aSmallBatchWaitsForTheAgeLimitAndIsPostedOnPause() {
        val engine = startEngine()
        awaitUntil { debugSessions.isNotEmpty() }

        engine.enqueueEvent(event(1))
        // A lone event schedules a send whose delay lies between 1000 ms below MAX_QUEUE_AGE and 1
        // ms above it.
        val delay = async.scheduled!!.first
        assertTrue(delay in MAX_QUEUE_AGE - 1000..MAX_QUEUE_AGE + 1)
        assertTrue(posted("/analytics/event").isEmpty())

        // onPause sends the queue without waiting for the scheduled delay.
        engine.onPause()
        awaitUntil { debugEvents.isNotEmpty() }
        assertEquals(listOf("m1"), postedEvents(0).map { it["content_id"].asString })
    }

    @Test
    fun failedEventsAreKeptAndPostedByTheNextStart() {
        // The first event POST answers 500.
        failingRequests += "/analytics/event"
        val engine = startEngine()
        awaitUntil { debugSessions.isNotEmpty() }

        engine.enqueueEvent(event(1))
        engine.onPause()
        // Waits for the failure line logged under this tag; no debug event is reported for a
        // failed batch.
        awaitUntil { ShadowLog.getLogsForTag("SAMPLEAPP METRICS").any { it.msg.startsWith("1 events failed") } }
        assertTrue(debugEvents.isEmpty())

        // A second Engine on the same prefs sends the kept event without any new enqueue. The two
        // bodies being equal shows it keeps the session id it was queued with, not one from the
        // new engine's session.
        startEngine()
        awaitUntil { debugEvents.isNotEmpty() }
        assertEquals(2, posted("/analytics/event").size)
        assertEquals(postedEvents(0), postedEvents(1))
    }

    @Test
    fun aFailedSessionRequestIsRetried() {
        failingRequests += "/analytics/session"
        startEngine()
        // The failed session request leads to a post delayed by RETRY_FAILED_REQUEST_AFTER, which
        // the test holds instead of waiting it out.
        awaitUntil { async.delayed.any { it.first == RETRY_FAILED_REQUEST_AFTER } && posted("/analytics/session").size == 1 }
        assertTrue(debugSessions.isEmpty())

        // Running that delayed action by hand sends the session request again; the server now
        // succeeds, and the id is s1 because the failure counted no id.
        async.delayed.removeAt(async.delayed.indexOfFirst { it.first == RETRY_FAILED_REQUEST_AFTER }).second()
        awaitUntil { debugSessions.isNotEmpty() }
        assertEquals(listOf("android-phone s1"), debugSessions)
    }

    @Test
    fun resumingAfterTheConfiguredTimeoutStartsANewSession() {
        sessionTime = 60
        val engine = startEngine()
        // The wait also needs the Configuration loaded log, so the 60 from the config answer is in
        // use before resuming.
        awaitUntil { debugSessions.isNotEmpty() && ShadowLog.getLogsForTag("SAMPLEAPP METRICS").any { it.msg == "Configuration loaded" } }

        // Two minutes idle: within the default 30 minutes, past the configured 60 seconds.
        prefs.edit().putLong(LAST_ACTIVITY_DATE, System.currentTimeMillis() - TimeUnit.MINUTES.toMillis(2)).apply()
        // A last activity two minutes back is past the 60 limit, so this resume starts session s2.
        engine.onResume()
        awaitUntil { debugSessions.size == 2 }

        // A second resume straight after leaves the session as it is, so the event below carries
        // s2.
        engine.onResume()
        engine.enqueueEvent(event(1))
        engine.onPause()
        awaitUntil { debugEvents.isNotEmpty() }
        // Two session POSTs in all: the second resume started no third session.
        assertEquals(2, posted("/analytics/session").size)
        assertEquals("s2", postedEvents(0).single()["session_id"].asString)
    }
}
