/*
 * Runs SplashActivity against StubServer on a TV as the first launch of the running version. It
 * follows the request the splash makes for WhatsNewActivity and checks the feature cards built
 * from the server's data. It then hands a cancelled result back to the splash, which must go on to
 * TvLauncherActivity and store the version as known.
 */
package com.sellevel.referencesdk.core.ui.activities.whatsnew

import android.app.Activity
import android.app.UiModeManager
import android.content.res.Configuration
import android.os.Looper
import android.widget.LinearLayout
import com.sellevel.referencesdk.R
import com.sellevel.referencesdk.core.helpers.SharedPreferencesAppDataHelper
import com.sellevel.referencesdk.core.ui.activities.splash.SplashActivity
import com.sellevel.referencesdk.core.ui.customui.NewFeatureCard
import com.sellevel.referencesdk.tv.ui.activities.launcher.TvLauncherActivity
import com.sellevel.remocosdk.StubServer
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
class WhatsNewActivityTest {

    @Test
    fun aNewVersionShowsTheStandInsFeatureCardsThenTheSplashGoesOn() {
        val context = RuntimeEnvironment.getApplication()
        StubServer.pointAt(context)
        shadowOf(context.getSystemService(UiModeManager::class.java)).setCurrentModeType(Configuration.UI_MODE_TYPE_TELEVISION)

        // First launch of 1.1.6: the splash shows what's new, whose version (1.2.0) is above the app's
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        // Waits up to 200 rounds of looper idling and 25 ms sleeps for the splash to call
        // startActivityForResult. The !! fails the test if it never does.
        val request = (1..200).firstNotNullOfOrNull {
            shadowOf(Looper.getMainLooper()).idle()
            shadowOf(splash).nextStartedActivityForResult ?: null.also { Thread.sleep(25) }
        }!!
        assertEquals(WhatsNewActivity::class.java.name, request.intent.component?.className)

        // The what's new screen is built from the same intent the splash sent, so it receives the
        // same extras.
        val whatsNew = Robolectric.buildActivity(WhatsNewActivity::class.java, request.intent).setup().get()
        // Every child of the container is a NewFeatureCard, and their titles in order must be the
        // server's features.
        assertEquals(listOf("Newsreels", "Live schedule"),
            whatsNew.findViewById<LinearLayout>(R.id.featureContainer).run { (0 until childCount).map { (getChildAt(it) as NewFeatureCard).feature?.title } })

        // Closing it lets the splash go on; the version is now known, so it is not shown again
        shadowOf(splash).receiveResult(request.intent, Activity.RESULT_CANCELED, null)
        assertEquals(TvLauncherActivity::class.java.name, shadowOf(splash).nextStartedActivity.component?.className)
        // The running version is stored as last known once what's new has been handled, so a later
        // launch would not show it again.
        assertEquals("1.1.6", SharedPreferencesAppDataHelper.getLastKnownAppVersion(context))
    }
}
