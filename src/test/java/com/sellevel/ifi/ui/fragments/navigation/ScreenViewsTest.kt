/*
 * Checks that the tab pages of MainActivity record their screen views in App.tracker once each,
 * when they start. Switching tabs afterwards must add none.
 */
package com.sellevel.ifi.ui.fragments.navigation

import com.google.android.material.bottomnavigation.BottomNavigationView
import com.sellevel.ifi.AfterConsent
import com.sellevel.ifi.App
import com.sellevel.ifi.R
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ScreenViewsTest {

    /**
     * Keeps only the hits of type screenview and takes each one's screen name, in the order they
     * were recorded.
     */
    private fun screenViews() = App.tracker.hits.filter { it["type"] == "screenview" }.map { it["screen"] }

    /** The pager keeps all five pages resumed, so each tracked tab records its view once, at start. */
    @Test
    fun theTabPagesRecordTheirScreenViewsWhenThePagerStartsThem() {
        val main = AfterConsent.mainActivity()
        assertEquals(setOf("Home", "Categories", "More"), screenViews().toSet())
        // Three entries for three distinct names means no page recorded twice.
        assertEquals(3, screenViews().size)

        val navigation = main.findViewById<BottomNavigationView>(R.id.navigation)
        for (tab in listOf(R.id.action_browse, R.id.action_more, R.id.action_home)) navigation.selectedItemId = tab
        // The idle step lets the work queued by the three tab switches run before the count is
        // taken again.
        AfterConsent.idleUntil { true }

        assertEquals(3, screenViews().size)
    }
}
