/*
 * Robolectric test that starts the mobile player activity from intents and reads back which media
 * urls its player was given. One intent carries a live url. The other carries an event id with a
 * series type and id and the create-playlist flag. waitForSources polls the player's timeline
 * until it holds the expected number of windows, then returns each window's media uri in order.
 */
package com.sellevel.referencesdk.mobile.ui

import android.content.Intent
import android.os.Looper
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.Timeline
import com.google.android.exoplayer2.ui.PlayerView
import com.sellevel.referencesdk.R
import com.sellevel.referencesdk.mobile.ui.activities.player.MobilePlayerActivity
import com.sellevel.remocosdk.StubServer
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class MobilePlayerActivityTest {

    @Test
    fun playsALiveUrlAndAnEventWithItsRelatedPlaylist() {
        val app = RuntimeEnvironment.getApplication()
        StubServer.pointAt(app)
        val media = StubServer.baseUrl + "/media/"

        val live = start(Intent(app, MobilePlayerActivity::class.java).putExtra(MobilePlayerActivity.ARG_LIVE_URL, media + "evt-rail-1.wav"))
        // Exactly one window, holding the url that was passed in.
        assertEquals(listOf(media + "evt-rail-1.wav"), waitForSources(live, 1))

        // The event first, then the other episodes of its series.
        val event = start(Intent(app, MobilePlayerActivity::class.java)
            .putExtra(MobilePlayerActivity.ARG_EVENT_ID, "evt-harbour-2")
            .putExtra(MobilePlayerActivity.ARG_REMOCO_OBJECT_TYPE, "LibrarySeries")
            .putExtra(MobilePlayerActivity.ARG_REMOCO_OBJECT_ID, "ser-coast")
            .putExtra(MobilePlayerActivity.ARG_CREATE_PLAYLIST, true))
        // The requested evt-harbour-2 must be first, then evt-harbour-1 and evt-harbour-3 in that
        // order, all under the same media path.
        assertEquals(listOf("evt-harbour-2", "evt-harbour-1", "evt-harbour-3").map { "$media$it.wav" }, waitForSources(event, 3))
    }

    /**
     * setup() takes the activity through create, start and resume, so its player view exists when
     * it is returned.
     */
    private fun start(intent: Intent) = Robolectric.buildActivity(MobilePlayerActivity::class.java, intent).setup().get()

    // The urls of the media items the player was handed, once it holds the expected number.
    private fun waitForSources(activity: MobilePlayerActivity, count: Int): List<String> {
        // The !! fails at once if the PlayerView has no player attached.
        val player: Player = activity.findViewById<PlayerView>(R.id.player_view).player!!
        repeat(200) {
            shadowOf(Looper.getMainLooper()).idle()
            val timeline = player.currentTimeline
            // Only an exact window count returns; with any other count the loop goes on and ends
            // in the error naming the count it last saw.
            if (timeline.windowCount == count) return (0 until count).map {
                timeline.getWindow(it, Timeline.Window()).mediaItem.playbackProperties!!.uri.toString()
            }
            Thread.sleep(25)
        }
        error("the player holds ${player.currentTimeline.windowCount} items")
    }
}
