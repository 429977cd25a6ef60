/*
 * Checks the TV details screens under Robolectric with the television qualifier. A
 * TvDetailsActivity host launches series and asset details, and each started intent is taken from
 * the host's shadow and built as a new activity. The loaded fragments are then inspected before
 * and after recreate. awaitFragment looks fragments up by their simple class name, so it finds
 * only fragments added under that tag.
 */
package com.sellevel.referencesdk.tv.ui.activities.details

import android.os.Looper
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import com.sellevel.referencesdk.R
import com.sellevel.referencesdk.tv.ui.activities.details.assetdetails.TvAssetDetailsActivity
import com.sellevel.referencesdk.tv.ui.fragments.details.TvDetailsFragment
import com.sellevel.referencesdk.tv.ui.fragments.details.assetdetails.TvAssetDetailsFragment
import com.sellevel.remocosdk.StubServer
import com.sellevel.remocosdk.network.models.response.LibraryEvent
import com.sellevel.remocosdk.network.models.response.LibrarySeries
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
class TvDetailsActivityTest {

    /**
     * Runs up to 200 rounds: idle the main looper, look up the tag named after F, and stop at the
     * first hit. If no round finds the fragment the result is null, and the cast to the non-null F
     * throws.
     */
    private inline fun <reified F : Fragment> FragmentActivity.awaitFragment(): F = (1..200).firstNotNullOfOrNull {
        shadowOf(Looper.getMainLooper()).idle()
        // null.also sleeps 25 ms and still yields null, so only a miss waits and a hit returns at
        // once.
        supportFragmentManager.findFragmentByTag(F::class.java.simpleName) ?: null.also { Thread.sleep(25) }
    } as F

    @Test
    fun seriesAndAssetDetailsLoadFromTheStandIn() {
        StubServer.pointAt(RuntimeEnvironment.getApplication())
        val host = Robolectric.buildActivity(TvDetailsActivity::class.java).setup().get()

        // A series opens TvDetailsActivity, which loads it through DetailsActivityRequest
        host.launchDetailsActivity(LibrarySeries(StubServer.get("/series/ser-coast")))
        // nextStartedActivity takes the intent the host started, and building an activity from it
        // follows the real launch path.
        val details = Robolectric.buildActivity(TvDetailsActivity::class.java, shadowOf(host).nextStartedActivity).setup().get()
        val series = details.awaitFragment<TvDetailsFragment>().remocoObject as LibrarySeries
        // The three event ids, in series order, show the series was loaded along with its events.
        assertEquals(listOf("evt-harbour-1", "evt-harbour-2", "evt-harbour-3"), series.events.map { it.id })

        // An event with its series opens TvAssetDetailsActivity (AssetDetailsActivityRequest)
        host.launchAssetDetailsActivity(LibraryEvent(StubServer.get("/events/evt-harbour-2")), "LibrarySeries", "ser-coast")
        val asset = Robolectric.buildActivity(TvAssetDetailsActivity::class.java, shadowOf(host).nextStartedActivity).setup().get()
        val view = asset.awaitFragment<TvAssetDetailsFragment>().requireView()
        // The asset details show the title of evt-harbour-2 once its fragment has a view.
        assertEquals("Lighthouse Keepers", view.findViewById<TextView>(R.id.titleTextView).text.toString())
    }

    @Test
    fun bothDetailsAreBuiltAgainWhenTheSystemRecreatesTheirActivity() {
        StubServer.pointAt(RuntimeEnvironment.getApplication())
        val host = Robolectric.buildActivity(TvDetailsActivity::class.java).setup().get()

        host.launchDetailsActivity(LibrarySeries(StubServer.get("/series/ser-coast")))
        val details = Robolectric.buildActivity(TvDetailsActivity::class.java, shadowOf(host).nextStartedActivity).setup()
        details.get().awaitFragment<TvDetailsFragment>()
        // recreate destroys and rebuilds the activity, and the rebuilt fragment must still carry
        // the ser-coast object.
        details.recreate()
        assertEquals("ser-coast", details.get().awaitFragment<TvDetailsFragment>().remocoObject.id)

        host.launchAssetDetailsActivity(LibraryEvent(StubServer.get("/events/evt-harbour-2")), "LibrarySeries", "ser-coast")
        val asset = Robolectric.buildActivity(TvAssetDetailsActivity::class.java, shadowOf(host).nextStartedActivity).setup()
        asset.get().awaitFragment<TvAssetDetailsFragment>()
        // The asset details must also rebuild from the restored intent and show the same title as
        // before.
        asset.recreate()
        val view = asset.get().awaitFragment<TvAssetDetailsFragment>().requireView()
        assertEquals("Lighthouse Keepers", view.findViewById<TextView>(R.id.titleTextView).text.toString())
    }
}
