/*
 * Checks that GADebugListener, once set through Analytics.debugListener, turns analytics debug
 * calls into tracker hits.
 */
package com.sellevel.analytics.ga

import com.google.android.gms.analytics.GoogleAnalytics
import com.sellevel.remoco.analytics.Analytics
import com.sellevel.remoco.analytics.impl.Engine
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class GADebugListenerTest {

    @Test
    fun analyticsDebugEventsReachTheTrackerAsEvents() {
        val ga = GoogleAnalytics.getInstance(RuntimeEnvironment.getApplication())
        val tracker = ga.newTracker(0)
        Analytics.debugListener = GADebugListener(ga, tracker)
        // Setting Analytics.debugListener must hand a listener on to Engine, or this !! throws.
        val listener = Engine.debugListener!!

        listener.session("android-tv", "s1")
        listener.event("android-tv", "content-buffering-start", "m1")
        listener.event("android-tv", "content", "m2")
        // Cleared before the assertion, so a mismatch does not leave the listener set for later
        // tests.
        Analytics.debugListener = null

        // The event code is split at its first hyphen: content-buffering-start gives the category
        // "android-tv content" and the action buffering-start. content has no hyphen, so its
        // action is empty.
        assertEquals(listOf(
            listOf("android-tv session", "new", "s1"),
            listOf("android-tv content", "buffering-start", "m1"),
            listOf("android-tv content", "", "m2")
        ), tracker.hits.map { listOf(it["category"], it["action"], it["label"]) })
    }
}
