/*
 * Opens EventDetailsFragment inside MainActivity after consent and checks which actions it offers
 * for an event. The first event is opened from a collection; the second has no related item. The
 * details helper builds the fragment, hands it to the activity and idles until its coordinator
 * layout is shown. Each test then looks for texts with AfterConsent.shows, and for Share and
 * Donate it checks the intent the activity starts next.
 */
package com.sellevel.ifi.ui.fragments.details

import android.content.Intent
import android.net.Uri
import android.view.View
import com.sellevel.ifi.AfterConsent
import com.sellevel.ifi.R
import com.sellevel.ifi.ui.activities.MainActivity
import com.sellevel.remocosdk.StubServer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class EventDetailsTest {

    private fun details(main: MainActivity, eventId: String, relatedType: String?, relatedId: String?): View {
        // Passes the event id and type along with the optional related type and id. The second
        // test passes null for both.
        val fragment = EventDetailsFragment.newInstance(eventId, "LibraryEvent", relatedType, relatedId)
        main.switchEventDetailsFragment(fragment)
        // Waiting for isShown, not merely for a view, means the layout is attached and visible
        // before any text is searched.
        AfterConsent.idleUntil { fragment.view?.findViewById<View>(R.id.coordinatorLayout)?.isShown == true }
        return fragment.requireView()
    }

    @Test
    fun anEventFromACollectionShowsPlayShareDonateAndTheMoreAndDetailsTabs() {
        val main = AfterConsent.mainActivity()
        val view = details(main, "evt-harbour-1", "LibraryCollection", "col-harbours")

        for (text in listOf("Harbour at Dawn", "Play", "Donate", "More", "Details")) {
            assertTrue(text, AfterConsent.shows(view, text))
        }
        // The related collection's content appears later than the header, so this waits instead of
        // asserting at once.
        AfterConsent.idleUntil { AfterConsent.shows(view, "Lighthouse Keepers") }

        // Share is found by its content description. single() fails if there is none or more than
        // one.
        val share = ArrayList<View>().also { view.findViewsWithText(it, "Share", View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION) }.single()
        share.performClick()
        val chooser = shadowOf(main).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        // The shared text is built from the event title and a page path under the server's base
        // URL, wrapped in a chooser intent.
        assertEquals("IFI: \"Harbour at Dawn: ${StubServer.baseUrl}/pages/harbour-at-dawn", chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!.getStringExtra(Intent.EXTRA_TEXT))

        ArrayList<View>().also { view.findViewsWithText(it, "Donate", View.FIND_VIEWS_WITH_TEXT) }.single().performClick()
        // Donate opens the address in the url_donate string, compared as a Uri with the started
        // intent's data.
        assertEquals(Uri.parse(main.getString(R.string.url_donate)), shadowOf(main).nextStartedActivity.data)
    }

    @Test
    fun anEventWithoutASourceHasNoPlayButton() {
        val view = details(AfterConsent.mainActivity(), "evt-trailer", null, null)

        assertTrue(AfterConsent.shows(view, "Coming Soon: Winter Archive"))
        assertTrue(AfterConsent.shows(view, "Donate"))
        // An event with no source has neither a Play button nor a More tab.
        assertFalse(AfterConsent.shows(view, "Play"))
        assertFalse(AfterConsent.shows(view, "More"))
    }
}
