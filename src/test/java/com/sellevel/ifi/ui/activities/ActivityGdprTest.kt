package com.sellevel.ifi.ui.activities

import android.view.View
import com.sellevel.ifi.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ActivityGdprTest {

    @Test
    fun firstLaunchShowsTheConsentScreen() {
        val activity = Robolectric.buildActivity(ActivityGdpr::class.java).setup().get()

        assertFalse(activity.isFinishing)
        for (id in intArrayOf(R.id.gdpr_title, R.id.gdpr_message, R.id.gdpr_accept, R.id.gdpr_deny)) {
            assertEquals(View.VISIBLE, activity.findViewById<View>(id).visibility)
        }
    }
}
