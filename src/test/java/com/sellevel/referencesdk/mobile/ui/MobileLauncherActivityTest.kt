/*
 * Robolectric tests of the mobile launcher activity, run against a local HTTP server, that read
 * back what the launcher saved in shared preferences. The first test lets the launcher fetch its
 * configuration and checks the saved tab titles, colour, theme, ad tag and featured endpoint. It
 * then swaps in a shelf list and the live page through replaceOuterFragment. The second test
 * starts with an address where nothing listens, waits for the no-internet view, starts a python
 * server on that port and presses retry. Both tests poll with waitFor, which idles the main looper
 * between sleeps, and both destroy the activity before anything else is torn down.
 */
package com.sellevel.referencesdk.mobile.ui

import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.viewpager.widget.ViewPager
import com.sellevel.ifi.AppOnStandIn
import com.sellevel.referencesdk.R
import com.sellevel.referencesdk.core.helpers.SharedPreferencesAppDataHelper
import com.sellevel.referencesdk.mobile.ui.activities.launcher.MobileLauncherActivity
import com.sellevel.referencesdk.mobile.ui.fragments.live.LiveFragment
import com.sellevel.referencesdk.mobile.ui.fragments.shelf.ShelfFragment
import com.sellevel.referencesdk.mobile.ui.fragments.shelflist.ShelfListFragment
import com.sellevel.referencesdk.mobile.ui.fragments.tabs.TabFragment
import com.sellevel.remocosdk.StubServer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.io.File
import java.net.ServerSocket
import java.net.URL

@RunWith(RobolectricTestRunner::class)
class MobileLauncherActivityTest {

    @Test
    fun savesTheConfigurationAndShowsItsTabsShelvesLockupAndLive() {
        StubServer.pointAt(RuntimeEnvironment.getApplication())
        val controller = Robolectric.buildActivity(MobileLauncherActivity::class.java).setup()
        val activity = controller.get()
        val pager = activity.findViewById<ViewPager>(R.id.view_pager)
        // The pager having an adapter is the sign the test relies on that the configuration has
        // been loaded and saved, so every preference read below comes after it.
        waitFor { pager.adapter != null }

        // One tab per screen of the IFI configuration, and the values the screens read back.
        assertEquals(listOf("Home", "Collections", "Browse", "Live", "More"),
            SharedPreferencesAppDataHelper.loadTabTitles(activity).toList())
        // Position 3 is the fourth title, Live, and its page must be a TabFragment;
        // instantiateItem asks the adapter for the page at that position.
        assertTrue(pager.adapter!!.instantiateItem(pager, 3) is TabFragment)
        assertEquals("#2E7D5B", SharedPreferencesAppDataHelper.loadAccentColorAsHexString(activity))
        assertTrue(SharedPreferencesAppDataHelper.isDarkTheme(activity))
        // The saved ad tag url is built on StubServer.baseUrl, so it points back at the same
        // server the configuration came from.
        assertEquals(StubServer.baseUrl + "/ads/vast.xml", SharedPreferencesAppDataHelper.loadMidrollAdTagUrl(activity))
        // Index 0 takes the first featured endpoint, which is also the one the shelf list below is
        // built from.
        val shelves = SharedPreferencesAppDataHelper.loadFeaturedEndpoints(activity)[0]
        assertEquals("home-tab-shelves", shelves)

        // The featured collection as a list of shelves.
        val shelfList = ShelfListFragment.newInstance("collections", shelves, "shelf", R.layout.card_image_top,
            true, false, 0, "16:9", "thumbnail", null)
        activity.replaceOuterFragment(shelfList)
        // Done once at least one ShelfFragment is among the shelf list's child fragments.
        waitFor { shelfList.childFragmentManager.fragments.any { it is ShelfFragment } }

        // The live page: its player on the saved live url and the lockup with the plan's current event.
        activity.replaceOuterFragment(LiveFragment.newInstance())
        // The title view is looked up anew on each pass with safe calls, since it exists only
        // after the live fragment's view is inflated, and an empty title does not end the wait.
        waitFor { activity.findViewById<TextView>(R.id.titleTextView)?.text?.isNotEmpty() == true }
        assertEquals(StubServer.baseUrl + "/media/evt-harbour-1.wav", SharedPreferencesAppDataHelper.getLiveUrl(activity))

        // Leaving the launcher takes the live page's player view down with it.
        controller.pause().stop().destroy()
    }

    @Test
    fun withTheConfigurationUnreachableShowsNoInternetAndARetryAfterItIsBackShowsTheTabs() {
        // Binding port 0 lets the system pick a free port, and closing the socket at once leaves
        // nothing listening there, so the launcher's first request fails.
        val port = ServerSocket(0).use { it.localPort }
        // The launcher is given the address of that closed port through AppOnStandIn.pointAt.
        AppOnStandIn.pointAt("http://127.0.0.1:$port")
        val controller = Robolectric.buildActivity(MobileLauncherActivity::class.java).setup()
        val activity = controller.get()
        val noInternet = activity.findViewById<View>(R.id.no_internet_view)
        val pager = activity.findViewById<ViewPager>(R.id.view_pager)
        waitFor { noInternet.visibility == View.VISIBLE }

        // A stand-in comes up at the address the launcher was given.
        val server = ProcessBuilder("python3", File(System.getProperty("stubs.dir"), "server.py").path, "--port", "$port")
            .redirectOutput(ProcessBuilder.Redirect.DISCARD).redirectErrorStream(true).start()
        try {
            // The python script is taken from the directory in the stubs.dir system property and
            // needs time to bind, so the test polls the configuration path until a GET succeeds
            // before it presses retry; pressing earlier could meet the closed port again.
            waitFor { runCatching { URL("http://127.0.0.1:$port/apps/IFI").readText() }.isSuccess }
            activity.findViewById<View>(R.id.retry_button).performClick()

            waitFor { pager.adapter != null }
            assertEquals(listOf("Home", "Collections", "Browse", "Live", "More"),
                SharedPreferencesAppDataHelper.loadTabTitles(activity).toList())
            // The check is for INVISIBLE, not GONE, which is the exact visibility the no-internet
            // view has once the tabs are back.
            assertEquals(View.INVISIBLE, noInternet.visibility)
        } finally {
            // As above: the launcher, with the live page's player, goes before its server.
            controller.pause().stop().destroy()
            // Inside finally and after the activity is gone, so the python process is stopped even
            // when an assertion above fails.
            server.destroy()
        }
    }

    /**
     * Each pass runs the main looper's pending tasks before checking done, so callbacks posted by
     * background work are applied first. There are at most 200 passes with 25 ms sleeps, about
     * five seconds in all, and then it throws.
     */
    private fun waitFor(done: () -> Boolean) {
        repeat(200) {
            shadowOf(Looper.getMainLooper()).idle()
            if (done()) return
            Thread.sleep(25)
        }
        error("timed out")
    }
}
