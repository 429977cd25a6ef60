/*
 * Opens the More page of MainActivity and checks its static rows and links. The version and
 * consent texts are read directly. Each link row is then clicked, and the intent the activity
 * starts is compared with the address held in a string resource.
 */
package com.sellevel.ifi.ui.fragments.more

import android.content.Intent
import android.view.View
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.sellevel.ifi.AppOnStandIn
import com.sellevel.ifi.R
import com.sellevel.ifi.ui.activities.MainActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class FragmentMoreTest {

    @Test
    fun moreShowsTheVersionAndEachLinkOpensItsPage() {
        AppOnStandIn.pointAt()
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        activity.findViewById<BottomNavigationView>(R.id.navigation).selectedItemId = R.id.action_more
        val more = activity.supportFragmentManager.fragments.first { it is FragmentMore }.view!!

        // 1.1.6 must match the version the page displays.
        assertTrue(AppOnStandIn.texts(more).containsAll(listOf("Version", "1.1.6", "Change consent")))
        // Maps each row id to the string resource that holds the address the row must open.
        val links = mapOf(R.id.player to R.string.url_player_home_page, R.id.webpage to R.string.url_home_page,
            R.id.donate to R.string.url_donate, R.id.copyright to R.string.url_legal,
            R.id.privacy_policy to R.string.url_privacy_policy, R.id.terms_conditions to R.string.url_terms_conditions,
            R.id.made_with_ediflo to R.string.ediflo_url)
        for ((row, url) in links) {
            more.findViewById<View>(row).performClick()
            // nextStartedActivity removes the intent it returns, so each round of the loop sees
            // only the intent its own click started.
            val opened = shadowOf(activity).nextStartedActivity
            assertEquals(Intent.ACTION_VIEW, opened.action)
            assertEquals(activity.getString(url), opened.dataString)
        }
    }
}
