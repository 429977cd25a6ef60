/*
 * Saves AppConfiguration objects built from JSON through SharedPreferencesAppDataHelper, then
 * reads back the accent colour, dark theme flag and ad URLs. The second test saves two
 * configurations in a row to show which values a later save replaces and which it leaves in place.
 */
package com.sellevel.referencesdk.core.helpers

import android.graphics.Color
import com.sellevel.remocosdk.network.models.response.appconfiguration.AppConfiguration
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class SharedPreferencesAppDataHelperTest {

    /**
     * Robolectric gives each test a fresh application, so nothing saved in one test is visible in
     * the other.
     */
    private val context = RuntimeEnvironment.getApplication()

    private fun configuration(json: String) = AppConfiguration(JSONObject(json))

    @Test
    fun savedConfigurationIsReadBackWithItsColourThemeAndAds() {
        // Nothing has been saved yet, so loading gives null.
        assertNull(SharedPreferencesAppDataHelper.loadAppConfiguration(context))

        SharedPreferencesAppDataHelper.saveAppConfiguration(
            context,
            configuration("""{"custom":{"accent_color":"#FF0000","darkTheme":true,"preroll_ad":"https://ads.test/pre"}}""")
        )

        assertEquals("#FF0000", SharedPreferencesAppDataHelper.loadAppConfiguration(context)?.accentColor)
        // The saved string #FF0000 is read back as Color.RED.
        assertEquals(Color.RED, SharedPreferencesAppDataHelper.loadAccentColor(context))
        assertTrue(SharedPreferencesAppDataHelper.isDarkTheme(context))
        val ads = SharedPreferencesAppDataHelper.loadAdUrls(context)
        // Ads are keyed by AD_TYPE value. Only preroll_ad was set, so the midroll lookup is null.
        assertEquals("https://ads.test/pre", ads[SharedPreferencesAppDataHelper.AD_TYPE.PREROLL.value])
        assertNull(ads[SharedPreferencesAppDataHelper.AD_TYPE.MIDROLL.value])
    }

    @Test
    fun aLaterConfigurationWithoutAdsOrColourKeepsTheAdsAndFallsBackToWhite() {
        SharedPreferencesAppDataHelper.saveAppConfiguration(context, configuration("""{"custom":{"preroll_ad":"https://ads.test/pre"}}"""))
        SharedPreferencesAppDataHelper.saveAppConfiguration(context, configuration("""{"custom":{"darkTheme":false}}"""))

        // The second save has no preroll_ad, yet the URL from the first save is still returned.
        assertEquals("https://ads.test/pre", SharedPreferencesAppDataHelper.loadPrerollAdTagUrl(context))
        // With no accent_color in the latest configuration, the colour falls back to white.
        assertEquals(Color.WHITE, SharedPreferencesAppDataHelper.loadAccentColor(context))
        assertFalse(SharedPreferencesAppDataHelper.isDarkTheme(context))
    }
}
