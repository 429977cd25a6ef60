package com.sellevel.ifi.ui.activities

import android.os.Looper
import android.view.View
import android.widget.FrameLayout
import androidx.recyclerview.widget.RecyclerView
import com.google.android.exoplayer2.Player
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
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class MobileInteractivePlayerActivityTest {

    @Test
    fun playHandsTheSourceToExoPlayerAndALinkTriggerOpensTheWebView() {
        val main = AfterConsent.mainActivity()
        val details = EventDetailsFragment.newInstance("evt-harbour-1", "LibraryEvent", "LibraryCollection", "col-harbours")
        main.switchEventDetailsFragment(details)
        AfterConsent.idleUntil { details.view?.let { AfterConsent.shows(it, "Play") } == true }
        ArrayList<View>().also { details.requireView().findViewsWithText(it, "Play", View.FIND_VIEWS_WITH_TEXT) }.single().performClick()

        val player = Robolectric.buildActivity(MobileInteractivePlayerActivity::class.java, shadowOf(main).nextStartedActivity).setup().get()
        val exoPlayer = player.findViewById<PlayerView>(com.sellevel.referencesdk.R.id.player_view).player as Player
        AfterConsent.idleUntil { exoPlayer.currentMediaItem != null }
        assertEquals("${StubServer.baseUrl}/media/evt-harbour-1.wav", exoPlayer.currentMediaItem!!.playbackProperties!!.uri.toString())

        // The link trigger stands at 5 s: past it, the session's next tick puts it on the timeline.
        exoPlayer.seekTo(6000)
        val timeline = player.findViewById<RecyclerView>(com.sellevel.referencesdk.R.id.timeline_recycle_view)
        AfterConsent.idleUntil {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(40))
            timeline.adapter!!.itemCount > 0
        }
        val row = timeline.adapter!!.createViewHolder(FrameLayout(player), 0)
        @Suppress("UNCHECKED_CAST")
        (timeline.adapter as RecyclerView.Adapter<RecyclerView.ViewHolder>).bindViewHolder(row, 0)
        row.itemView.performClick()
        shadowOf(Looper.getMainLooper()).idle()

        val web = shadowOf(main).nextStartedActivity
        assertEquals(WebActivity::class.java.name, web.component!!.className)
        assertEquals("${StubServer.baseUrl}/pages/harbour", web.getStringExtra(WebActivity.URL))
    }
}
