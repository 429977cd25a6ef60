/*
 * Drives ActivityGdpr along three paths. A first launch shows the consent views. Deny stores
 * false, moves on to MainActivity and skips the screen at the next launch. A change from More
 * stores accept and returns to the caller.
 */
package com.sellevel.ifi.ui.activities

import android.content.Intent
import android.view.View
import android.widget.TextView
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.sellevel.ifi.AppOnStandIn
import com.sellevel.ifi.R
import com.sellevel.ifi.helpers.SharedPreferencesHelper
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class ActivityGdprTest {

    @Test
    fun firstLaunchShowsTheConsentScreen() {
        // No choice is stored yet in a fresh test, so the screen stays up; this test builds no
        // MainActivity and does not point the app at StubServer.
        val activity = Robolectric.buildActivity(ActivityGdpr::class.java).setup().get()

        assertFalse(activity.isFinishing)
        for (id in intArrayOf(R.id.gdpr_title, R.id.gdpr_message, R.id.gdpr_accept, R.id.gdpr_deny)) {
            assertEquals(View.VISIBLE, activity.findViewById<View>(id).visibility)
        }
    }

    @Test
    fun denyIsStoredAndLeadsOnToMainActivityThenAndAtTheNextLaunch() {
        AppOnStandIn.pointAt()
        val activity = Robolectric.buildActivity(ActivityGdpr::class.java).setup().get()

        activity.findViewById<View>(R.id.gdpr_deny).performClick()

        assertTrue(SharedPreferencesHelper.containsLocationGDPRConsent(activity))
        assertFalse(SharedPreferencesHelper.getLocationGDPR(activity))
        // nextStartedActivity gives only the intent; its component shows that it targets
        // MainActivity.
        assertEquals(MainActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
        assertTrue(activity.isFinishing)

        // With a stored choice the next launch goes straight on, the consent screen staying hidden.
        val next = Robolectric.buildActivity(ActivityGdpr::class.java).setup().get()
        assertEquals(MainActivity::class.java.name, shadowOf(next).nextStartedActivity.component!!.className)
        assertEquals(View.GONE, next.findViewById<View>(R.id.gdpr_accept).visibility)
    }

    @Test
    fun changeConsentFromMoreBringsTheScreenBackAndAcceptIsStored() {
        val app = AppOnStandIn.pointAt()
        // A refused choice is stored first, so the screen opened from More shows accept, and the
        // later accept is a real change that More's text must pick up.
        SharedPreferencesHelper.storeLocationGDPR(app, false)
        val main = Robolectric.buildActivity(MainActivity::class.java).setup()
        // Selecting action_more shows the More screen, whose more_gdpr entry starts the consent
        // screen.
        main.get().findViewById<BottomNavigationView>(R.id.navigation).selectedItemId = R.id.action_more
        main.get().findViewById<View>(R.id.more_gdpr).performClick()

        val intent: Intent = shadowOf(main.get()).nextStartedActivity
        // Built from More's intent: unlike a launch with a stored choice, this keeps the consent
        // views visible.
        val gdpr = Robolectric.buildActivity(ActivityGdpr::class.java, intent).setup().get()
        assertEquals(View.VISIBLE, gdpr.findViewById<View>(R.id.gdpr_accept).visibility)
        gdpr.findViewById<View>(R.id.gdpr_accept).performClick()

        // Back to the caller, no second MainActivity; More shows the new choice.
        assertTrue(SharedPreferencesHelper.getLocationGDPR(gdpr))
        assertTrue(gdpr.isFinishing)
        assertNull(shadowOf(gdpr).nextStartedActivity)
        // Pause then resume takes MainActivity through onResume, where More's text is expected to
        // follow the stored choice.
        main.pause().resume()
        assertEquals(app.getString(R.string.i_consent), main.get().findViewById<TextView>(R.id.gdpr).text.toString())
    }
}
