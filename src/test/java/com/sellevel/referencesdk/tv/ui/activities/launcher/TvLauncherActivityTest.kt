/*
 * Checks the TV launcher under Robolectric with the television qualifier. With the UI mode also
 * set to television, the splash starts TvLauncherActivity, which adds TvNavigationFragment after
 * the app configuration is saved. The navigation's rows then follow the configured screens in
 * order. A second test adds the navigation while nothing answers and expects it to open with no
 * rows.
 */
package com.sellevel.referencesdk.tv.ui.activities.launcher

import android.app.UiModeManager
import android.content.res.Configuration
import android.os.Looper
import androidx.leanback.widget.Row
import com.sellevel.referencesdk.R
import com.sellevel.referencesdk.core.helpers.SharedPreferencesAppDataHelper
import com.sellevel.referencesdk.core.ui.activities.splash.SplashActivity
import com.sellevel.referencesdk.tv.ui.fragments.navigation.TvNavigationFragment
import com.sellevel.remocosdk.StubServer
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.net.ServerSocket

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "television")
class TvLauncherActivityTest {

    /**
     * Polls up to 200 rounds with the main looper idled, sleeping 25 ms after each null. The
     * trailing !! throws if no round produced an answer.
     */
    private fun <T : Any> await(answer: () -> T?): T = (1..200).firstNotNullOfOrNull {
        shadowOf(Looper.getMainLooper()).idle()
        answer() ?: null.also { Thread.sleep(25) }
    }!!

    @Test
    fun theSplashGoesOnToTheLauncherWhichSavesTheConfigurationAndShowsItsScreensAsRows() {
        val context = RuntimeEnvironment.getApplication()
        StubServer.pointAt(context)
        // Set on the shadow UiModeManager before the splash is built, so the splash runs with a
        // television mode type.
        shadowOf(context.getSystemService(UiModeManager::class.java)).setCurrentModeType(Configuration.UI_MODE_TYPE_TELEVISION)
        SharedPreferencesAppDataHelper.setLastKnownAppVersion(context, "1.1.6")
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        // The launcher is built from the intent the splash started, which is awaited because it
        // may be started by posted work.
        val launcher = Robolectric.buildActivity(TvLauncherActivity::class.java, await { shadowOf(splash).nextStartedActivity }).setup().get()

        // The navigation is added once the app configuration has come from the stand-in and was saved
        val navigation = await { launcher.supportFragmentManager.findFragmentByTag(TvNavigationFragment::class.java.simpleName) } as TvNavigationFragment
        val rows = navigation.adapter

        // Five saved screen codes, and the row header names below follow the same five screens in
        // the same order.
        assertEquals(listOf("home", "collections", "browse", "live", "more"),
            SharedPreferencesAppDataHelper.loadAppConfiguration(launcher)?.screens?.map { it.code })
        assertEquals(listOf("Home", "Collections", "Browse", "Live", "More"),
            (0 until rows.size()).map { (rows.get(it) as Row).headerItem.name })
    }

    @Test
    fun theNavigationOpensWithNoScreensSaved() {
        // The second argument gives a freshly closed port, so nothing answers the launcher's
        // requests.
        StubServer.pointAt(RuntimeEnvironment.getApplication(), "http://127.0.0.1:${ServerSocket(0).use { it.localPort }}")
        val launcher = Robolectric.buildActivity(TvLauncherActivity::class.java).setup().get()
        val navigation = TvNavigationFragment.newInstance()
        launcher.supportFragmentManager.beginTransaction().add(R.id.root, navigation).commitNow()
        // The navigation still opens, with an adapter of size 0 rather than failing, when no
        // screens are saved.
        assertEquals(0, navigation.adapter.size())
    }
}
