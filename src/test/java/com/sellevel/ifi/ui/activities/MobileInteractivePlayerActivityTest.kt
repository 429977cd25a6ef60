/*
 * Runs the player from an event's details page against StubServer. One test checks the media url
 * handed to ExoPlayer and a link trigger that opens WebActivity; the other checks the content
 * events sent across two events. playFromDetails returns an unstarted controller, so each test
 * chooses how far to drive the lifecycle. Robolectric records started activities for the whole
 * application, so main's shadow also yields the ones the player starts.
 */
package com.sellevel.ifi.ui.activities

import android.os.Looper
import android.view.View
import android.widget.FrameLayout
import androidx.recyclerview.widget.RecyclerView
import androidx.test.platform.app.InstrumentationRegistry
import com.google.android.exoplayer2.C
import com.google.android.exoplayer2.ExoPlayer
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector
import com.google.android.exoplayer2.ui.PlayerView
import com.sellevel.ifi.AfterConsent
import com.sellevel.ifi.ui.fragments.details.EventDetailsFragment
import com.sellevel.remocosdk.StubServer
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class MobileInteractivePlayerActivityTest {

    /**
     * A property initializer, so JUnit's new instance per test gives each test its own
     * MainActivity after consent.
     */
    private val main = AfterConsent.mainActivity()

    /** Play on the details of evt-harbour-1 (in col-harbours): the player that it opens. */
    private fun playFromDetails(): ActivityController<MobileInteractivePlayerActivity> {
        val details = EventDetailsFragment.newInstance("evt-harbour-1", "LibraryEvent", "LibraryCollection", "col-harbours")
        main.switchEventDetailsFragment(details)
        // Waits until the details have loaded from StubServer and show Play; single fails if no
        // view, or more than one, has that text.
        AfterConsent.idleUntil { details.view?.let { AfterConsent.shows(it, "Play") } == true }
        ArrayList<View>().also { details.requireView().findViewsWithText(it, "Play", View.FIND_VIEWS_WITH_TEXT) }.single().performClick()
        return Robolectric.buildActivity(MobileInteractivePlayerActivity::class.java, shadowOf(main).nextStartedActivity)
    }

    private fun exoPlayerOf(player: MobileInteractivePlayerActivity) =
        player.findViewById<PlayerView>(com.sellevel.referencesdk.R.id.player_view).player as Player

    @Test
    fun playHandsTheSourceToExoPlayerAndALinkTriggerOpensTheWebView() {
        val player = playFromDetails().setup().get()
        val exoPlayer = exoPlayerOf(player)
        AfterConsent.idleUntil { exoPlayer.currentMediaItem != null }
        // evt-harbour-1's media comes from StubServer, so the url starts with its base url.
        assertEquals("${StubServer.baseUrl}/media/evt-harbour-1.wav", exoPlayer.currentMediaItem!!.playbackProperties!!.uri.toString())

        // The link trigger stands at 5 s: past it, the session's next tick puts it on the timeline.
        exoPlayer.seekTo(6000)
        val timeline = player.findViewById<RecyclerView>(com.sellevel.referencesdk.R.id.timeline_recycle_view)
        AfterConsent.idleUntil {
            // idleFor moves the looper clock on 40 ms each round, so timed ticks come due; idle
            // alone runs only what is already due.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(40))
            timeline.adapter!!.itemCount > 0
        }
        // Row 0 is the trigger that has joined the timeline; clickRow taps it without a layout
        // pass.
        clickRow(timeline, 0)
        shadowOf(Looper.getMainLooper()).idle()

        val web = shadowOf(main).nextStartedActivity
        assertEquals(WebActivity::class.java.name, web.component!!.className)
        assertEquals("${StubServer.baseUrl}/pages/harbour", web.getStringExtra(WebActivity.URL))
    }

    @Test
    fun playingAnEventThenARelatedOneSendsTheirContentEventsInTheConsentedSession() {
        val controller = playFromDetails().create().start()
        // Cast to ExoPlayer to reach the track selector and the renderers, which Player does not
        // expose.
        val exoPlayer = exoPlayerOf(controller.get()) as ExoPlayer
        // Robolectric's audio track takes a whole stream at once, so the video would end as it
        // starts: with its audio off, the player keeps real time.
        val selector = exoPlayer.trackSelector as DefaultTrackSelector
        val audio = (0 until exoPlayer.rendererCount).first { exoPlayer.getRendererType(it) == C.TRACK_TYPE_AUDIO }
        // Disables only the renderer whose type is audio, found by index; first throws if the
        // player has no audio renderer.
        selector.setParameters(selector.buildUponParameters().setRendererDisabled(audio, true))
        controller.postCreate(null).resume().visible()
        AfterConsent.idleUntil {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10))
            // Waits until the player is ready and set to play, the state in which content-play of
            // evt-harbour-1 is expected below.
            exoPlayer.playbackState == Player.STATE_READY && exoPlayer.playWhenReady
        }
        // evt-harbour-2 is picked from the player's related list, and the player is left at once
        clickRow(controller.get().findViewById(com.sellevel.referencesdk.R.id.related_recycle_view), 1)
        // Because the player is torn down at once, evt-harbour-2 gets a start and a stop but no
        // play.
        controller.pause().stop().destroy()
        // then the app
        InstrumentationRegistry.getInstrumentation().callActivityOnStop(main)

        val events = StubServer.sentAnalyticsEvents(main)
        // Only start, play and stop are kept, so codes such as buffering cannot make the check
        // depend on timing; the order shows the first event stopping before the second starts.
        val sent = (0 until events.length()).map { events.getJSONObject(it) }
            .filter { it["event_code"] in listOf("content-start", "content-play", "content-stop") }
            .map { "${it["event_code"]} ${it["content_id"]}" }
        assertEquals(listOf(
            "content-start evt-harbour-1",
            "content-play evt-harbour-1",
            "content-stop evt-harbour-1",
            "content-start evt-harbour-2",
            "content-stop evt-harbour-2"
        ), sent)
    }

    /** Binds the adapter's row at the position, as the list shows it, and taps it. */
    private fun clickRow(list: RecyclerView, position: Int) {
        @Suppress("UNCHECKED_CAST")
        val adapter = list.adapter as RecyclerView.Adapter<RecyclerView.ViewHolder>
        // The holder is made against a fresh FrameLayout rather than the list, so the RecyclerView
        // needs no layout or scrolling; position is the adapter position.
        val row = adapter.createViewHolder(FrameLayout(list.context), adapter.getItemViewType(position))
        adapter.bindViewHolder(row, position)
        row.itemView.performClick()
    }
}
