/*
 * Sends a session and four content events through Analytics, reads them back from StubServer, and
 * checks their codes, elapsed seconds and the session's installation id, device type and version.
 */
package com.sellevel.remoco.analytics

import com.sellevel.remocosdk.StubServer
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/**
 * Analytics as the app builds it, pointed at the stand-in webservice by the setting
 * `analytics_endpoint`: the session and the content events are read back from the stand-in.
 */
@RunWith(RobolectricTestRunner::class)
class AnalyticsTest {

    private val context = RuntimeEnvironment.getApplication()

    @Test
    fun sessionAndContentEventsReachTheWebservice() {
        StubServer.pointAt(context)
        // install-analytics is the installation id that must come back on the session record
        // below.
        val analytics = Analytics(context, Endpoint.PRODUCTION, "key", "IFI", "main", "install-analytics", false)
        analytics.contentStart("evt-harbour-1", 0.0)
        analytics.contentPlay("evt-harbour-1", 0.0, true)
        analytics.contentPause("evt-harbour-1", 12.5, true)
        analytics.contentFail("evt-harbour-1", 20.0, "E42")

        // Events are compared in sending order, each by its code and elapsed seconds only.
        val events = StubServer.sentAnalyticsEvents(context)
        assertEquals(
            listOf("content-start 0.0", "content-play 0.0", "content-pause 12.5", "content-fail 20.0"),
            (0 until events.length()).map { events.getJSONObject(it).run { "${get("event_code")} ${getDouble("content_seconds_elapsed")}" } }
        )
        // Only the first event's session id is used to look up the session record.
        val sessionId = events.getJSONObject(0).getString("session_id")
        val session = StubServer.get("/analytics/sessions?session_id=$sessionId").getJSONArray("list").getJSONObject(0)
        assertEquals(
            "install-analytics android-phone 1.1.6",
            session.run { "${get("application_installation_id")} ${get("device_type")} ${get("application_version")}" }
        )
    }
}
