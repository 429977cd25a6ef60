package com.sellevel.referencesdk.tv.ui.activities.launcher

import android.os.Looper
import androidx.leanback.widget.Row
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

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "television")
class TvLauncherActivityTest {

    @Test
    fun browseRowsAreTheConfiguredScreens() {
        StubServer.pointAt(RuntimeEnvironment.getApplication())
        val launcher = Robolectric.buildActivity(TvLauncherActivity::class.java).setup().get()

        // The navigation is added once the app configuration has come from the stand-in
        val navigation = (1..200).firstNotNullOfOrNull {
            shadowOf(Looper.getMainLooper()).idle()
            launcher.supportFragmentManager.findFragmentByTag(TvNavigationFragment::class.java.simpleName)
                ?: null.also { Thread.sleep(25) }
        } as TvNavigationFragment
        val rows = navigation.adapter

        assertEquals(listOf("Home", "Collections", "Browse", "Search", "More"),
            (0 until rows.size()).map { (rows.get(it) as Row).headerItem.name })
    }
}
