/*
 * Robolectric test, under the television qualifier, that the TV player activity plays a live url
 * handed to it and an event looked up by id. playedUrl builds the activity from an intent and
 * finds its single TvExoMobilePlayerFragment. It reads the private playerManager field by
 * reflection and polls until the ExoPlayer has a current media item.
 */
package com.sellevel.referencesdk.tv.ui.activities.player

import android.content.Intent
import android.os.Looper
import com.sellevel.referencesdk.core.ui.exoplayer.ExoPlayerManager
import com.sellevel.referencesdk.tv.ui.activities.details.TvDetailsActivity
import com.sellevel.referencesdk.tv.ui.fragments.player.TvExoMobilePlayerFragment
import com.sellevel.remocosdk.StubServer
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "television")
class TvPlayerActivityTest {

    /** The url of the media the player's ExoPlayer was prepared with. */
    private fun playedUrl(intent: Intent): String? {
        val player = Robolectric.buildActivity(TvPlayerActivity::class.java, intent).setup().get()
        // single() fails if the activity holds no player fragment or more than one.
        val fragment = player.supportFragmentManager.fragments.filterIsInstance<TvExoMobilePlayerFragment>().single()
        // The field is found by name at run time, so renaming playerManager breaks this line with
        // NoSuchFieldException rather than at compile time.
        val manager = TvExoMobilePlayerFragment::class.java.getDeclaredField("playerManager").apply { isAccessible = true }.get(fragment) as ExoPlayerManager
        // Gives the current item's uri, or null after 200 polls of 25 ms, which the assertion then
        // reports as a mismatch.
        return (1..200).firstNotNullOfOrNull {
            shadowOf(Looper.getMainLooper()).idle()
            manager.getPlayer().currentMediaItem?.playbackProperties?.uri?.toString() ?: null.also { Thread.sleep(25) }
        }
    }

    @Test
    fun liveUrlAndEventArePlayed() {
        StubServer.pointAt(RuntimeEnvironment.getApplication())
        val host = Robolectric.buildActivity(TvDetailsActivity::class.java).setup().get()

        host.launchLivePlayerActivity("${StubServer.baseUrl}/media/evt-city.wav")
        // The host only records the start; the player is built here from the recorded intent.
        assertEquals("${StubServer.baseUrl}/media/evt-city.wav", playedUrl(shadowOf(host).nextStartedActivity))

        // Built without a host: the event id alone has to lead the player to that event's media
        // url.
        val event = Intent(host, TvPlayerActivity::class.java).putExtra(TvPlayerActivity.ARG_EVENT_ID, "evt-market")
        assertEquals("${StubServer.baseUrl}/media/evt-market.wav", playedUrl(event))
    }
}
