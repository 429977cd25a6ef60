package com.sellevel.referencesdk.core.ui.edifloplayer

import com.sellevel.referencesdk.R
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class EdifloPlayerActivityTest {

    @Test
    fun hostsThePlayerFragmentWithItsExoPlayer() {
        // Without an id in the intent nothing is requested.
        val activity = Robolectric.buildActivity(EdifloPlayerActivity::class.java).setup().get()

        val fragment = activity.supportFragmentManager.findFragmentById(R.id.edifloPlayerFragment) as EdifloPlayerFragment
        val player = fragment.requireView().findViewById<EdifloPlayer>(R.id.edifloPlayer)
        assertSame(player.getExoPlayer(), player.getPlayerView().player)
    }
}
