/*
 * Checks how ExoPlayerAnalytics turns player callbacks into content events. The test calls the
 * listener that ExoPlayerAnalytics registered on the proxy player, moves the position field
 * between calls, and compares the result with the events StubServer received.
 */
package com.sellevel.analytics.exoplayer

import com.google.android.exoplayer2.ExoPlaybackException
import com.google.android.exoplayer2.ExoPlayer
import com.google.android.exoplayer2.Player
import com.sellevel.remoco.analytics.Analytics
import com.sellevel.remoco.analytics.Endpoint
import com.sellevel.remocosdk.StubServer
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.io.IOException
import java.lang.reflect.Proxy

/**
 * A player made of a proxy (listener, position, duration) drives ExoPlayerAnalytics; the setting
 * `analytics_endpoint` points the analytics at the stand-in webservice, and the content events
 * are read back from what it received in the session.
 */
@RunWith(RobolectricTestRunner::class)
class ExoPlayerAnalyticsTest {

    private val context = RuntimeEnvironment.getApplication()
    /**
     * Declared before exoPlayerAnalytics because initializers run in order: a later `= null` would
     * wipe out the listener that its constructor has just added through the proxy.
     */
    private var listener: Player.EventListener? = null
    private var position = 0L

    /**
     * Answers only the calls the analytics makes. Any other player method throws with its own
     * name, so a new call shows up as a failing test. addListener and removeListener return null
     * because they are void methods.
     */
    private val player = Proxy.newProxyInstance(javaClass.classLoader, arrayOf(ExoPlayer::class.java)) { _, method, args ->
        when (method.name) {
            "addListener" -> { listener = args[0] as Player.EventListener; null }
            "removeListener" -> { listener = null; null }
            "getCurrentPosition" -> position
            "getDuration" -> 120_000L
            else -> throw UnsupportedOperationException(method.name)
        }
    } as ExoPlayer

    private val exoPlayerAnalytics = ExoPlayerAnalytics(
        player,
        Analytics(context.also { StubServer.pointAt(it) }, Endpoint.STAGING, "key", "IFI", "channel", "install-1", false)
    )

    private fun sent(): List<String> {
        val events = StubServer.sentAnalyticsEvents(context)
        return (0 until events.length()).map {
            val event = events.getJSONObject(it)
            // Events without event_custom get no suffix, because optJSONObject gives null for
            // them.
            val error = event.optJSONObject("event_custom")?.getString("error_code")
            "${event["event_code"]} ${event["content_id"]} ${event.getDouble("content_seconds_elapsed")}" + (error?.let { " $it" } ?: "")
        }
    }

    @Test
    fun stateChangesBecomeContentEventsOfTheCurrentMedia() {
        // no media yet: nothing is sent
        listener!!.onPlayerStateChanged(true, Player.STATE_READY)

        exoPlayerAnalytics.setCurrentMediaID("m1", 90_500, true)
        position = 91_000
        listener!!.onPlayerStateChanged(true, Player.STATE_BUFFERING)
        position = 92_000
        listener!!.onPlayerStateChanged(false, Player.STATE_READY)
        listener!!.onPlayerStateChanged(true, Player.STATE_READY)
        listener!!.onPlayerStateChanged(true, Player.STATE_ENDED)
        // completed content gets no stop when the next media starts
        exoPlayerAnalytics.setCurrentMediaID("m2", 0, true)
        val error = ExoPlaybackException.createForSource(IOException("no network"))
        listener!!.onPlayerError(error)

        // Seconds are milliseconds divided by 1000: 90_500 gives 90.5 and position 91_000 gives
        // 91.0. The two READY calls yield one content-play at 92.0. Complete reports the 120_000
        // duration as 120.0, not the position. m2's failure carries the last position set, 92_000,
        // as 92.0.
        assertEquals(listOf(
            "content-start m1 90.5",
            "content-buffering-start m1 91.0",
            "content-play m1 92.0",
            "content-complete m1 120.0",
            "content-start m2 0.0",
            "content-fail m2 92.0 ${error.message}"
        ), sent())
    }
}
