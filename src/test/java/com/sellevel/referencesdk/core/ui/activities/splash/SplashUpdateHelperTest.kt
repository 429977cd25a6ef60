/*
 * Checks the update gate that SplashActivity applies on a TV. Depending on the required and
 * recommended versions, it blocks, offers an update, or goes on to the launcher or the what's new
 * screen. splashWith builds a splash without starting it and sets the state its onCreate would
 * leave: every check false, app at 1.1.6, last known and recommended versions stored, and an
 * update parsed from a RemocoApp. The first three tests call processAppUpdate and then read the
 * latest AlertDialog and the next started activity. The last test instead runs the whole splash
 * lifecycle against StubServer.
 */
package com.sellevel.referencesdk.core.ui.activities.splash

import android.app.AlertDialog
import android.app.UiModeManager
import android.content.res.Configuration
import android.os.Looper
import com.sellevel.referencesdk.R
import com.sellevel.referencesdk.core.helpers.SharedPreferencesAppDataHelper
import com.sellevel.referencesdk.core.ui.activities.whatsnew.WhatsNewActivity
import com.sellevel.referencesdk.core.utils.JsonUtils
import com.sellevel.referencesdk.tv.ui.activities.launcher.TvLauncherActivity
import com.sellevel.remocosdk.StubServer
import com.sellevel.remocosdk.network.models.response.RemocoApp
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowAlertDialog

/**
 * The update gate on a TV (UiModeManager reports a television): the app is at 1.1.6 and has
 * seen recommendation 1.1.6 before.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "television")
class SplashUpdateHelperTest {

    /** A splash screen in the state its onCreate leaves it in once the app configuration arrived. */
    private fun splashWith(minimumVersion: String, whatsNew: String = "null"): SplashActivity {
        // get() without setup() creates the activity without running its lifecycle, so onCreate
        // never runs and the fields below are set by hand.
        val splash = Robolectric.buildActivity(SplashActivity::class.java).get()
        // The UiModeManager shadow reports a television, so the TV branch of the gate is taken.
        shadowOf(splash.getSystemService(UiModeManager::class.java)).setCurrentModeType(Configuration.UI_MODE_TYPE_TELEVISION)
        // Every splash check and every update check is keyed by its value and marked as not yet
        // done.
        SplashActivity.Companion.SplashChecks.values().forEach { splash.splashChecks[it.value] = false }
        SplashActivity.Companion.AppUpdateChecks.values().forEach { splash.appUpdateChecks[it.value] = false }
        // These are the running app and OS versions that the rules are compared against.
        splash.currentAppVersion = "1.1.6"
        splash.currentOsVersion = "11"
        // With 1.1.6 as the last known version, this is not the first launch of the running
        // version.
        SharedPreferencesAppDataHelper.setLastKnownAppVersion(splash, "1.1.6")
        SharedPreferencesAppDataHelper.setLastKnownRecommendedAppVersion(splash, "1.1.6")
        // minimumVersion and whatsNew are spliced into the JSON as raw text. That is why whatsNew
        // defaults to the literal null rather than a quoted string.
        val app = RemocoApp(JSONObject("""{"id":"app-1","type":"RemocoApp","data":{"app_name":"Test",
            "custom_data":{"app_update":{"android_tv":{"minimum_version":$minimumVersion,"whats_new":$whatsNew}}}}}"""))
        // The parsed update goes into the splash field that processAppUpdate works from.
        splash.appUpdate = JsonUtils.parseUpdate(splash, app)
        return splash
    }

    @Test
    fun requiredVersionAboveTheAppBlocks() {
        // The required app version, 1.2.0, is above the running 1.1.6.
        val splash = splashWith("""{"required_version":{"os_version":"5.0","app_version":"1.2.0","app_version_message":"Please update"}}""")

        splash.processAppUpdate()

        // The splash sets hardStop, shows the unsupported-version dialog and starts no activity.
        assertTrue(splash.hardStop)
        assertEquals(splash.getString(R.string.unsupported_app_version),
            shadowOf(ShadowAlertDialog.getLatestAlertDialog() as AlertDialog).title)
        assertNull(shadowOf(splash).nextStartedActivity)
    }

    @Test
    fun recommendedVersionOffersTheUpdateAndLaterGoesOn() {
        // Required 1.0.0 is met, but recommended 1.2.0 is above the running 1.1.6, so the update
        // is only recommended.
        val splash = splashWith("""{"required_version":{"os_version":"5.0","app_version":"1.0.0"},
            "recommended_version":{"os_version":"12.0","app_version":"1.2.0","version_message":"A new version"}}""")

        splash.processAppUpdate()

        val dialog = ShadowAlertDialog.getLatestAlertDialog() as AlertDialog
        assertEquals(splash.getString(R.string.update_recommended), shadowOf(dialog).title)
        assertNull(shadowOf(splash).nextStartedActivity)

        // The negative button is the Later choice named by the test. The launch continues only
        // once the looper runs the work the click queued.
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        // With what's new not due, the splash goes straight on to TvLauncherActivity.
        assertEquals(TvLauncherActivity::class.java.name, shadowOf(splash).nextStartedActivity.component?.className)
    }

    @Test
    fun laterOnTheFirstLaunchAfterAnUpgradeStillShowsWhatsNew() {
        val splash = splashWith("""{"required_version":{"os_version":"5.0","app_version":"1.0.0"},
            "recommended_version":{"os_version":"12.0","app_version":"1.2.0","version_message":"A new version"}}""",
            """{"title":"New","version":"1.2.0","features":[{"title":"Live","description":"Watch live"}]}""")
        // The previous launch ran 1.1.5, so this is the first launch of 1.1.6
        SharedPreferencesAppDataHelper.setLastKnownAppVersion(splash, "1.1.5")

        splash.processAppUpdate()

        val dialog = ShadowAlertDialog.getLatestAlertDialog() as AlertDialog
        assertEquals(splash.getString(R.string.update_recommended), shadowOf(dialog).title)

        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        // The last known version 1.1.5 differs from the running 1.1.6 and a what's new is
        // configured, so Later leads to WhatsNewActivity instead of the launcher.
        assertEquals(WhatsNewActivity::class.java.name, shadowOf(splash).nextStartedActivity.component?.className)
    }

    @Test
    fun theStandInConfigurationAsksNoUpdateSoTheSplashGoesOnToTheTvLauncher() {
        // This test runs the real onCreate, so the TV mode is set on the application's
        // UiModeManager before the activity is built.
        val context = RuntimeEnvironment.getApplication()
        StubServer.pointAt(context)
        shadowOf(context.getSystemService(UiModeManager::class.java)).setCurrentModeType(Configuration.UI_MODE_TYPE_TELEVISION)
        // 1.1.6 was launched before, so its what's new is not shown again
        SharedPreferencesAppDataHelper.setLastKnownAppVersion(context, "1.1.6")

        // setup() runs the full lifecycle, so the splash fetches the configuration from the server
        // itself.
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()

        // Up to 200 rounds, each idling the main looper and then sleeping 25 ms while network work
        // runs on other threads. firstNotNullOfOrNull stops at the first started activity, or
        // gives null after about 5 s of waiting.
        val next = (1..200).firstNotNullOfOrNull {
            shadowOf(Looper.getMainLooper()).idle()
            // null.also sleeps and then yields null, so that round counts as a miss.
            shadowOf(splash).nextStartedActivity ?: null.also { Thread.sleep(25) }
        }
        // The TV rules of the stand-in's configuration were read: required 1.0.0, recommended 1.1.6
        assertEquals("1.0.0", splash.appUpdate?.minimumVersion?.requiredVersion?.appVersion)
        // No dialog appeared, so neither the required nor the recommended rule asked for an
        // update.
        assertNull(ShadowAlertDialog.getLatestAlertDialog())
        assertEquals(TvLauncherActivity::class.java.name, next?.component?.className)
        // The splash finishes itself once it has started the launcher.
        assertTrue(splash.isFinishing)
    }
}
