/*
 * Checks how WebActivity normalises the address it receives in its URL extra. Each case builds and
 * sets up the activity with an intent, then reads the last URL that the shadow of its WebView was
 * asked to load.
 */
package com.sellevel.ifi.ui.activities

import android.content.Intent
import android.webkit.WebView
import com.sellevel.ifi.R
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class WebActivityTest {

    /**
     * This returns null if the WebView was never asked to load anything, so a failed load shows up
     * as an assertion mismatch rather than an exception.
     */
    private fun loaded(url: String): String? {
        val intent = Intent(RuntimeEnvironment.getApplication(), WebActivity::class.java).putExtra(WebActivity.URL, url)
        val activity = Robolectric.buildActivity(WebActivity::class.java, intent).setup().get()
        return shadowOf(activity.findViewById<WebView>(R.id.webview)).lastLoadedUrl
    }

    @Test
    fun aBareAddressGetsHttpsAndAFullOneIsKept() {
        // An address with no scheme gains https. One with an explicit http scheme, host and port
        // passes through unchanged.
        assertEquals("https://ifi.example/about", loaded("ifi.example/about"))
        assertEquals("http://127.0.0.1:8080/pages/harbour", loaded("http://127.0.0.1:8080/pages/harbour"))
    }
}
