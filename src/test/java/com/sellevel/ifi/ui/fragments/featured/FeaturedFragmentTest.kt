/*
 * Launches MainActivity with Robolectric after AppOnStandIn.pointAt and checks the home
 * FeaturedFragment twice. The first test checks that its view comes to show every expected shelf
 * and item title. The second checks that after the system recreates the activity it holds exactly
 * four child fragments. Each view check goes through AppOnStandIn.waitFor, with a takeIf block
 * that yields null until the condition holds, so the tests never read the view only once.
 */
package com.sellevel.ifi.ui.fragments.featured

import com.sellevel.ifi.AppOnStandIn
import com.sellevel.ifi.ui.activities.MainActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class FeaturedFragmentTest {

    @Test
    fun homeShowsTheShelvesOfHomeTabShelvesWithTheirItems() {
        AppOnStandIn.pointAt()
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val home = activity.supportFragmentManager.fragments.first { it is FeaturedFragment }

        // home-tab-shelves: the featured collection (no shelf title), Recently Added, the
        // Transport category and the Rails series.
        val expected = listOf("Harbour at Dawn", "Recently Added", "Storm Season", "Transport", "The Last Steam Train",
            "Rails Across the Country", "Building the Viaduct")
        val texts = AppOnStandIn.waitFor { AppOnStandIn.texts(home.view!!).takeIf { it.containsAll(expected) } }
        assertTrue(texts.containsAll(expected))
    }

    @Test
    fun homeShowsItsShelvesOnceAgainWhenTheSystemRecreatesTheActivity() {
        AppOnStandIn.pointAt()
        val controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        fun home() = controller.get().supportFragmentManager.fragments.first { it is FeaturedFragment }
        AppOnStandIn.waitFor { AppOnStandIn.texts(home().view!!).takeIf { "Transport" in it } }

        // The shelves the system brings back have no parameters: they make way for the ones home adds.
        controller.recreate()
        AppOnStandIn.waitFor { AppOnStandIn.texts(home().view!!).takeIf { "Transport" in it } }
        // The four children are the four shelves listed above: featured, Recently Added, Transport
        // and the Rails series. A count above four would mean restored shelves stayed beside the
        // ones home adds.
        assertEquals(4, home().childFragmentManager.fragments.size)
    }
}
