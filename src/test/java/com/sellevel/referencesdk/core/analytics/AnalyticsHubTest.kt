/*
 * Starts MobilePlayerActivity on a live URL served by StubServer and checks that an event
 * describing the player's state reaches an observer of Analytics.events(). The test alternates
 * between advancing the main looper and sleeping, and scans the collected events after each round.
 */
package com.sellevel.referencesdk.core.analytics

import android.content.Intent
import android.os.Looper
import com.sellevel.referencesdk.mobile.ui.activities.player.MobilePlayerActivity
import com.sellevel.remocosdk.StubServer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class AnalyticsHubTest {

    @Test
    fun thePlayersEventsReachAnObserverOfTheHub() {
        val app = RuntimeEnvironment.getApplication()
        val seen = mutableListOf<AnalyticsEvent>()
        // observeForever needs no lifecycle owner, so every value delivered on the main looper is
        // added to seen.
        Analytics.events().observeForever { seen.add(it) }

        val intent = Intent(app, MobilePlayerActivity::class.java)
            .putExtra(MobilePlayerActivity.ARG_LIVE_URL, StubServer.baseUrl + "/media/evt-rail-1.wav")
        Robolectric.buildActivity(MobilePlayerActivity::class.java, intent).setup()
        // The player's state reaches the hub as an event of the live stream: a playback event, or
        // its error where the media fails to play here (values posted in a row may merge into the
        // last, so only the kind and label are fixed).
        // The clock moves on by 10 ms a round, as the player's own thread schedules its work by it.
        repeat(400) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10))
            seen.firstOrNull { it is AnalyticsEvent.Playback || it is AnalyticsEvent.Error }?.let {
                // A Playback event must carry type Live. An Error event is matched on its action
                // instead, which must also read Live.
                assertEquals("Live", (it as? AnalyticsEvent.Playback)?.type?.name ?: it.action)
                assertTrue(it.label.startsWith("Live Stream"))
                // Returning from inside repeat ends the test successfully at the first matching
                // event.
                return
            }
            // The real sleep gives the player's own thread time to post its work between looper
            // rounds.
            Thread.sleep(25)
        }
        // This is reached after 400 rounds, about 4 s of looper clock, with no match. The message
        // lists the events that did arrive.
        error("no playback event reached the hub: $seen")
    }
}
