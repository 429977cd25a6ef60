/*
 * Gives tests a MainActivity reached through the consent screen, plus helpers that wait on the
 * main looper and look for shown text.
 */
package com.sellevel.ifi

import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.sellevel.ifi.ui.activities.ActivityGdpr
import com.sellevel.ifi.ui.activities.MainActivity
import com.sellevel.remocosdk.StubServer
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * Test support: starts the app as a user does, on the stand-in: consent is accepted on
 * ActivityGdpr and the MainActivity it starts is built from its intent.
 */
object AfterConsent {

    fun mainActivity(): MainActivity {
        // Resets the view model factory and points the app at StubServer before onCreate runs
        // again.
        val app = AppOnStandIn.pointAt()
        // App made its analytics before the test could set the stand-in's address.
        app.onCreate()
        val gdpr = Robolectric.buildActivity(ActivityGdpr::class.java).setup().get()
        gdpr.findViewById<View>(R.id.gdpr_accept).performClick()
        // Uses the intent that accept started, so MainActivity starts the way it does after a real
        // consent.
        return Robolectric.buildActivity(MainActivity::class.java, shadowOf(gdpr).nextStartedActivity).setup().get()
    }

    /** Runs what the main looper has due until the condition holds (answers from the stand-in). */
    fun idleUntil(condition: () -> Boolean) {
        // At most 200 rounds with 25 ms sleeps, about 5 s plus the idling; the condition is first
        // checked after one idle.
        repeat(200) {
            shadowOf(Looper.getMainLooper()).idle()
            if (condition()) return
            Thread.sleep(25)
        }
        error("condition not met in time")
    }

    /** Whether a shown TextView under the view has the text. */
    fun shows(view: View, text: String): Boolean = view.isShown && when (view) {
        is TextView -> view.text.toString() == text
        is ViewGroup -> (0 until view.childCount).any { shows(view.getChildAt(it), text) }
        else -> false
    }
}
