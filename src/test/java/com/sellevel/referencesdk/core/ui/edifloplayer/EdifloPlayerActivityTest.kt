/*
 * Drives EdifloPlayerActivity under Robolectric and checks its EdifloPlayer. The fragment's view
 * shares the player's ExoPlayer, and series, collection and simulated-linear ids fill the playlist
 * with event ids. Seeking past the ads trigger swaps in an AdsMediaSource carrying the saved ad
 * tag, and the timeline adapter collapses a repeated trigger. start builds the activity from an
 * intent whose extra is keyed by the RemocoObjectIdKey name, then waits for a non-empty playlist.
 * waitFor idles the main looper before every poll so that posted work and callbacks can run.
 */
package com.sellevel.referencesdk.core.ui.edifloplayer

import android.content.Intent
import android.os.Looper
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.source.ads.AdsMediaSource
import com.sellevel.referencesdk.R
import com.sellevel.referencesdk.core.helpers.SharedPreferencesAppDataHelper
import com.sellevel.referencesdk.core.listeners.TimelineListener
import com.sellevel.referencesdk.core.ui.edifloplayer.EdifloPlayer.Companion.RemocoObjectIdKey
import com.sellevel.remocosdk.StubServer
import com.sellevel.remocosdk.network.models.response.LibraryEvent
import com.sellevel.remocosdk.network.models.response.Trigger
import com.sellevel.remocosdk.network.models.response.appconfiguration.AppConfiguration
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class EdifloPlayerActivityTest {

    private val app = RuntimeEnvironment.getApplication()

    @Test
    fun hostsThePlayerFragmentWithItsExoPlayer() {
        // Without an id in the intent nothing is requested.
        val activity = Robolectric.buildActivity(EdifloPlayerActivity::class.java).setup().get()

        val fragment = activity.supportFragmentManager.findFragmentById(R.id.edifloPlayerFragment) as EdifloPlayerFragment
        val player = fragment.requireView().findViewById<EdifloPlayer>(R.id.edifloPlayer)
        // assertSame checks identity, so the view must hold the very ExoPlayer instance that
        // EdifloPlayer exposes, not an equal one.
        assertSame(player.getExoPlayer(), player.getPlayerView().player)
    }

    @Test
    fun playsTheStandInsSeriesCollectionAndSimulatedLinearWithTheirLists() {
        val series = start(RemocoObjectIdKey.SERIES_ID_KEY, "ser-coast")
        assertEquals(listOf("evt-harbour-1", "evt-harbour-2", "evt-harbour-3"), series.playlist())
        // Pages arrive after the playlist, so this polls until a page titled Episodes exists
        // instead of asserting straight away.
        waitFor { series.getEdifloPlayerPages().takeIf { pages -> pages.any { it.title == "Episodes" } } }

        // The event without a source is left out of the collection's playlist.
        val collection = start(RemocoObjectIdKey.COLLECTION_ID_KEY, "col-recent")
        assertEquals(listOf("evt-reel-3", "evt-harbour-3", "evt-rail-2", "evt-reel-1"), collection.playlist())
        waitFor { collection.getEdifloPlayerPages().takeIf { pages -> pages.any { it.title == "Related Videos" } } }

        val linear = start(RemocoObjectIdKey.SIMULATED_LINEAR_KEY, "col-steam")
        assertEquals(listOf("evt-rail-1", "evt-rail-2", "evt-city"), linear.playlist())
        // REPEAT_MODE_ALL makes playback wrap from evt-city back to evt-rail-1, which gives the
        // looping linear behaviour.
        assertEquals(Player.REPEAT_MODE_ALL, linear.getExoPlayer()!!.repeatMode)
    }

    @Test
    fun passingAnAdsTimelineTriggerRequestsTheSavedAdTagAndTheTimelineFills() {
        StubServer.pointAt(app)
        val config = StubServer.get("/apps/IFI/IFI").getJSONObject("data").getJSONObject("custom_data")
        // The configuration built from the server's custom_data must be saved before the activity
        // starts, because the ad tag checked below is the saved one.
        SharedPreferencesAppDataHelper.saveAppConfiguration(app, AppConfiguration(config))
        val asset = start(RemocoObjectIdKey.ASSET_ID_KEY, "evt-harbour-1")

        // Once the media is loaded, past the midroll trigger (30 s) and the timeline triggers (5 s, 20 s).
        waitFor { asset.getExoPlayer()!!.duration.takeIf { it > 0 } }
        // 31 000 ms is one second past the 30 s midroll trigger, and it is also past both timeline
        // triggers.
        asset.playerController.seekTo(31_000L)
        waitFor { asset.playerController.currentMediaSource as? AdsMediaSource }
        // imaAdsLoader and its adTagUri are private, so reflection with isAccessible reads the tag
        // the loader was given.
        val loader = EdifloAdsManager::class.java.getDeclaredField("imaAdsLoader").apply { isAccessible = true }
            .get(asset.playerController.edifloAdsManager)
        val tag = loader.javaClass.getDeclaredField("adTagUri").apply { isAccessible = true }.get(loader)
        assertEquals(StubServer.baseUrl + "/ads/vast.xml", tag.toString())

        val timeline = asset.getEdifloPlayerPages().single { it.title == "Interactive" }.view.findViewById<RecyclerView>(R.id.portraitContent)
        // Two items match the timeline triggers at 5 s and 20 s that the seek passed.
        waitFor { timeline.adapter?.itemCount?.takeIf { it == 2 } }
    }

    @Test
    fun aFirstBatchHoldingOneTriggerTwiceStillRefreshesTheTimeline() {
        val player = Robolectric.buildActivity(EdifloPlayerActivity::class.java).setup().get()
            .findViewById<EdifloPlayer>(R.id.edifloPlayer)
        // A detached RecyclerView with a layout manager is enough for the adapter to run, and
        // nothing is laid out on screen.
        val list = RecyclerView(app).apply { layoutManager = LinearLayoutManager(app) }
        val adapter = EdifloPlayerTimelineAdapter(list, player, object : TimelineListener {
            override fun timelineClicked(trigger: Trigger) {}
            override fun timelineLongPressed(trigger: Trigger) = false
        }, null)
        var refreshes = 0
        adapter.registerAdapterDataObserver(object : RecyclerView.AdapterDataObserver() {
            override fun onChanged() { refreshes++ }
        })

        StubServer.pointAt(app)
        val trigger = LibraryEvent(StubServer.get("/events/evt-harbour-1")).triggers[0]
        // The same Trigger instance is sent twice in one batch. The adapter must keep it once
        // (itemCount 1) and still call onChanged exactly once (refreshes 1).
        adapter.add(arrayListOf(trigger, trigger))
        assertEquals(1, adapter.itemCount)
        assertEquals(1, refreshes)
    }

    private fun start(key: RemocoObjectIdKey, id: String): EdifloPlayer {
        StubServer.pointAt(app)
        val intent = Intent(app, EdifloPlayerActivity::class.java).putExtra(key.name, id)
        val player = Robolectric.buildActivity(EdifloPlayerActivity::class.java, intent).setup().get()
            .findViewById<EdifloPlayer>(R.id.edifloPlayer)
        waitFor { player.playlist().takeIf { it.isNotEmpty() } }
        return player
    }

    /**
     * Maps the controller's current playlist to ids so that assertions compare plain strings.
     */
    private fun EdifloPlayer.playlist() = playerController.getCurrentPlaylist().map { it.id }

    /**
     * Polls up to 400 rounds, 25 ms apart, which is about 10 s plus idling. It idles the main
     * looper before each answer and returns the first non-null result. If every round misses,
     * error throws IllegalStateException.
     */
    private fun <T> waitFor(answer: () -> T?): T {
        repeat(400) {
            shadowOf(Looper.getMainLooper()).idle()
            answer()?.let { return it }
            Thread.sleep(25)
        }
        error("timed out")
    }
}
