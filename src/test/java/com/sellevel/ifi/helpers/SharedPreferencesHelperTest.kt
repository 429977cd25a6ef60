/*
 * Checks the stored location consent: containsLocationGDPRConsent tells an answered question from
 * an unanswered one, and getLocationGDPR gives the answer, false when none is stored. Robolectric
 * gives each test fresh preferences.
 */
package com.sellevel.ifi.helpers

import org.robolectric.RuntimeEnvironment
import android.content.Context
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class SharedPreferencesHelperTest {

    private val context: Context = RuntimeEnvironment.getApplication()

    @Test
    fun neverAsked() {
        assertFalse(SharedPreferencesHelper.containsLocationGDPRConsent(context))
        // Never asked and refused both read false here; only contains tells them apart.
        assertFalse(SharedPreferencesHelper.getLocationGDPR(context))
    }

    @Test
    fun accepted() {
        SharedPreferencesHelper.storeLocationGDPR(context, true)
        assertTrue(SharedPreferencesHelper.containsLocationGDPRConsent(context))
        assertTrue(SharedPreferencesHelper.getLocationGDPR(context))
    }

    @Test
    fun refused() {
        SharedPreferencesHelper.storeLocationGDPR(context, true)
        // A later store replaces the first one, and the key stays present.
        SharedPreferencesHelper.storeLocationGDPR(context, false)
        assertTrue(SharedPreferencesHelper.containsLocationGDPRConsent(context))
        assertFalse(SharedPreferencesHelper.getLocationGDPR(context))
    }
}
