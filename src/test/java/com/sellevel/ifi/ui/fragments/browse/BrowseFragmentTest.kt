/*
 * Drives the Browse page of MainActivity against a local server in two ways. In the first,
 * AppOnStandIn.pointAt sets the server address and the test checks the shelves that render. In the
 * second, the app points at a port where nothing listens, and the test checks the retry path until
 * a server comes up. Content arrives asynchronously, so both tests poll with AppOnStandIn.waitFor,
 * which repeats its block until the block yields a non-null value. They read every text under the
 * fragment's view with AppOnStandIn.texts.
 */
package com.sellevel.ifi.ui.fragments.browse

import android.view.View
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.sellevel.ifi.AppOnStandIn
import com.sellevel.ifi.R
import com.sellevel.ifi.ui.activities.MainActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import java.io.File
import java.net.ServerSocket
import java.net.URL

@RunWith(RobolectricTestRunner::class)
class BrowseFragmentTest {

    // categories: the Recently Added collection, then the Documentary, Transport and News categories.
    private val shelves = listOf("Recently Added", "Documentary", "Transport", "News")

    @Test
    fun browseShowsTheCollectionsAndCategoriesOfCategories() {
        AppOnStandIn.pointAt()
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // Selecting the bottom-navigation item switches to the Browse page. The fragment is then
        // found by type among the activity's fragments.
        activity.findViewById<BottomNavigationView>(R.id.navigation).selectedItemId = R.id.action_browse
        val browse = activity.supportFragmentManager.fragments.first { it is BrowseFragment }

        // This passes once all four shelf titles and one item title are on screen together. Their
        // order is not checked.
        AppOnStandIn.waitFor { AppOnStandIn.texts(browse.view!!).takeIf { it.containsAll(shelves + "Harbour at Dawn") } }
    }

    @Test
    fun withTheStandInUnreachableTheRetryShowsAndARetryAfterItIsBackLoads() {
        // Binding port 0 gets a free port from the system, and closing the socket at once leaves
        // it unused. As a result, the app's first requests fail to connect.
        val port = ServerSocket(0).use { it.localPort }
        AppOnStandIn.pointAt("http://127.0.0.1:$port")
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val browse = activity.supportFragmentManager.fragments.first { it is BrowseFragment }
        val retry = browse.view!!.findViewById<View>(R.id.retryButton)
        AppOnStandIn.waitFor { retry.takeIf { it.visibility == View.VISIBLE } }

        // A stand-in comes up at the address the app was given.
        val server = ProcessBuilder("python3", File(System.getProperty("stubs.dir"), "server.py").path, "--port", "$port")
            .redirectOutput(ProcessBuilder.Redirect.DISCARD).redirectErrorStream(true).start()
        try {
            // Polls the server's /apps/IFI path until it answers, so the retry is not clicked
            // before the python process is listening.
            AppOnStandIn.waitFor { runCatching { URL("http://127.0.0.1:$port/apps/IFI").readText() }.getOrNull() }
            retry.performClick()

            AppOnStandIn.waitFor { AppOnStandIn.texts(browse.view!!).takeIf { it.containsAll(shelves) } }
            // The retry button must be hidden again once the shelves have loaded.
            assertEquals(View.GONE, retry.visibility)
        } finally {
            // This runs even when an assertion fails, so the python process never outlives the
            // test.
            server.destroy()
        }
    }
}
