package com.sellevel.ifi.ui.activities

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.ui.PlayerView
import com.sellevel.ifi.AfterConsent
import com.sellevel.ifi.R
import com.sellevel.ifi.ui.fragments.details.EventDetailsFragment
import com.sellevel.remocosdk.StubServer
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class MobileInteractivePlayerActivityTest {

    @Test
    fun playHandsTheEventsSourceToExoPlayer() {
        val main = AfterConsent.mainActivity()
        val details = EventDetailsFragment.newInstance("evt-harbour-1", "LibraryEvent", "LibraryCollection", "col-harbours")
        main.switchEventDetailsFragment(details)
        AfterConsent.idleUntil { details.view?.let { AfterConsent.shows(it, "Play") } == true }
        ArrayList<View>().also { details.requireView().findViewsWithText(it, "Play", View.FIND_VIEWS_WITH_TEXT) }.single().performClick()

        val player = Robolectric.buildActivity(MobileInteractivePlayerActivity::class.java, shadowOf(main).nextStartedActivity).setup().get()
        val exoPlayer = player.findViewById<PlayerView>(com.sellevel.referencesdk.R.id.player_view).player as Player
        AfterConsent.idleUntil { exoPlayer.currentMediaItem != null }
        assertEquals("${StubServer.baseUrl}/media/evt-harbour-1.wav", exoPlayer.currentMediaItem!!.playbackProperties!!.uri.toString())
    }
}
