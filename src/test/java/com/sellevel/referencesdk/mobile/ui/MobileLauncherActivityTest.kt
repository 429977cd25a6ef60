/*
 * Exercises MobileLauncherActivity under Robolectric against local HTTP servers. It covers saving
 * the app configuration read back through SharedPreferencesAppDataHelper, showing tabs, a shelf
 * list and the live page, and recovering through the retry button once an unreachable server comes
 * up. It also checks that the lockup keeps its reload timer after a failed request and that shelf
 * lists and series details are rebuilt after recreate. An unreachable address is made by binding a
 * ServerSocket to port 0 and closing it, which leaves a free port with nothing listening. Most
 * tests end by pausing, stopping and destroying their controller.
 */
package com.sellevel.referencesdk.mobile.ui

import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.viewpager.widget.ViewPager
import com.sellevel.ifi.AppOnStandIn
import com.sellevel.referencesdk.R
import com.sellevel.referencesdk.core.helpers.SharedPreferencesAppDataHelper
import com.sellevel.referencesdk.core.listeners.AdapterRemocoObjectsCallback
import com.sellevel.referencesdk.mobile.ui.activities.launcher.MobileLauncherActivity
import com.sellevel.referencesdk.mobile.ui.fragments.details.DetailsFragment
import com.sellevel.referencesdk.mobile.ui.fragments.live.LiveFragment
import com.sellevel.referencesdk.mobile.ui.fragments.lockup.LockupFragment
import com.sellevel.referencesdk.mobile.ui.fragments.shelf.ShelfFragment
import com.sellevel.referencesdk.mobile.ui.fragments.shelflist.ShelfListFragment
import com.sellevel.referencesdk.mobile.ui.fragments.tabs.TabFragment
import com.sellevel.remocosdk.StubServer
import com.sellevel.remocosdk.network.models.response.LibrarySeries
import com.sellevel.remocosdk.network.models.response.RemocoObject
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
        // Waiting for the adapter, rather than asserting at once, lets the asynchronous
        // configuration request finish.
        waitFor { pager.adapter != null }

        // One tab per screen of the IFI configuration, and the values the screens read back.
        assertEquals(listOf("Home", "Collections", "Browse", "Live", "More"),
            SharedPreferencesAppDataHelper.loadTabTitles(activity).toList())
        // Index 3 is the fourth title, Live, so the item the pager instantiates there must be a
        // TabFragment.
        assertTrue(pager.adapter!!.instantiateItem(pager, 3) is TabFragment)
        assertEquals("#2E7D5B", SharedPreferencesAppDataHelper.loadAccentColorAsHexString(activity))
        assertTrue(SharedPreferencesAppDataHelper.isDarkTheme(activity))
        assertEquals(StubServer.baseUrl + "/ads/vast.xml", SharedPreferencesAppDataHelper.loadMidrollAdTagUrl(activity))
        // The first saved featured endpoint is the collection id that the shelf list below loads.
        val shelves = SharedPreferencesAppDataHelper.loadFeaturedEndpoints(activity)[0]
        assertEquals("home-tab-shelves", shelves)

        // The featured collection as a list of shelves.
        val shelfList = ShelfListFragment.newInstance("collections", shelves, "shelf", R.layout.card_image_top,
            true, false, 0, "16:9", "thumbnail", null)
        activity.replaceOuterFragment(shelfList)
        // Shelves are added as child fragments after the collection loads, so any ShelfFragment
        // child shows the list was filled.
        waitFor { shelfList.childFragmentManager.fragments.any { it is ShelfFragment } }

        // The live page: its player on the saved live url and the lockup with the plan's current event.
        activity.replaceOuterFragment(LiveFragment.newInstance())
        // The null-safe chain tolerates the title view not existing yet, and the wait ends once it
        // holds text.
        waitFor { activity.findViewById<TextView>(R.id.titleTextView)?.text?.isNotEmpty() == true }
        assertEquals(StubServer.baseUrl + "/media/evt-harbour-1.wav", SharedPreferencesAppDataHelper.getLiveUrl(activity))

        // Leaving the launcher takes the live page's player view down with it.
        controller.pause().stop().destroy()
    }

    @Test
    fun withTheConfigurationUnreachableShowsNoInternetAndARetryAfterItIsBackShowsTheTabs() {
        // ServerSocket(0) takes a free port and use closes it at once, so requests to that port
        // are refused until the server below starts.
        val port = ServerSocket(0).use { it.localPort }
        AppOnStandIn.pointAt("http://127.0.0.1:$port")
        val controller = Robolectric.buildActivity(MobileLauncherActivity::class.java).setup()
        val activity = controller.get()
        val noInternet = activity.findViewById<View>(R.id.no_internet_view)
        val pager = activity.findViewById<ViewPager>(R.id.view_pager)
        // With nothing listening, the configuration request fails and the launcher shows
        // no_internet_view.
        waitFor { noInternet.visibility == View.VISIBLE }

        // A stand-in comes up at the address the launcher was given.
        val server = ProcessBuilder("python3", File(System.getProperty("stubs.dir"), "server.py").path, "--port", "$port")
            .redirectOutput(ProcessBuilder.Redirect.DISCARD).redirectErrorStream(true).start()
        try {
            // start returns before the python3 server listens, so this polls the configuration
            // path until a read succeeds. Clicking retry earlier would only fail again.
            waitFor { runCatching { URL("http://127.0.0.1:$port/apps/IFI").readText() }.isSuccess }
            activity.findViewById<View>(R.id.retry_button).performClick()

            waitFor { pager.adapter != null }
            assertEquals(listOf("Home", "Collections", "Browse", "Live", "More"),
                SharedPreferencesAppDataHelper.loadTabTitles(activity).toList())
            // The assertion expects INVISIBLE exactly, so a view set to GONE would fail it.
            assertEquals(View.INVISIBLE, noInternet.visibility)
        } finally {
            // As above: the launcher, with the live page's player, goes before its server.
            controller.pause().stop().destroy()
            // Inside finally, so the python3 process is ended and its port released even when an
            // assertion above fails.
            server.destroy()
        }
    }

    @Test
    fun aFailedPlanRequestStillSchedulesTheLockupsNextReload() {
        // Nothing listens at this freshly closed port, so the lockup's plan request fails.
        AppOnStandIn.pointAt("http://127.0.0.1:${ServerSocket(0).use { it.localPort }}")
        val controller = Robolectric.buildActivity(MobileLauncherActivity::class.java).setup()
        val lockup = LockupFragment()
        // commitNow attaches the lockup synchronously, so it is part of the activity before the
        // timer is inspected.
        controller.get().supportFragmentManager.beginTransaction().add(android.R.id.content, lockup).commitNow()

        // timer is private and read by reflection. A non-null value after the failed request shows
        // a reload was still scheduled.
        val timer = LockupFragment::class.java.getDeclaredField("timer").apply { isAccessible = true }
        waitFor { timer.get(lockup) != null }
        controller.pause().stop().destroy()
    }

    @Test
    fun aShelfListShowsEachShelfOnceWhenTheSystemRecreatesTheActivity() {
        StubServer.pointAt(RuntimeEnvironment.getApplication())
        val controller = Robolectric.buildActivity(MobileLauncherActivity::class.java).setup()
        waitFor { controller.get().findViewById<ViewPager>(R.id.view_pager).adapter != null }
        val shelfList = ShelfListFragment.newInstance("collections", "home-tab-shelves", "shelf", R.layout.card_image_top,
            true, false, 0, "16:9", "thumbnail", null)
        controller.get().replaceOuterFragment(shelfList)
        // Four children match the four entries of the home-tab-shelves collection.
        waitFor { shelfList.childFragmentManager.fragments.size == 4 }

        // The kept view model hands the collection on once more, and then the new reply comes.
        controller.recreate()
        val restored = controller.get().supportFragmentManager.fragments.first { it is ShelfListFragment }
        // The wait accepts four or more so it ends as soon as the handed-on collection is shown.
        // The exact count is checked only after the idling below.
        waitFor { restored.childFragmentManager.fragments.size >= 4 }
        // Forty rounds of idling with 50 ms sleeps (about 2 s) give the fresh reply time to
        // arrive. A duplicate shelf added late would then push the count above four.
        repeat(40) { shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(50) }
        assertEquals(4, restored.childFragmentManager.fragments.size)
        controller.pause().stop().destroy()
    }

    @Test
    fun seriesDetailsAddTheirEpisodeShelfAgainWhenTheSystemRecreatesTheActivity() {
        StubServer.pointAt(RuntimeEnvironment.getApplication())
        val controller = Robolectric.buildActivity(MobileLauncherActivity::class.java).setup()
        // The series model is built from the server's /series/ser-coast body, and its type and id
        // are also passed as strings.
        val details = DetailsFragment.newInstance(LibrarySeries(StubServer.get("/series/ser-coast")), "LibrarySeries", "ser-coast",
            object : AdapterRemocoObjectsCallback {
                override fun onItemClick(item: RemocoObject) {}
                override fun onItemClick(item: RemocoObject, relatedObjectType: String, relatedObjectId: String) {}
                override fun onListNotEmpty(notEmpty: Boolean) {}
            })
        // The tag is what lets the restored fragment be found again after recreate.
        controller.get().supportFragmentManager.beginTransaction().add(android.R.id.content, details, "details").commitNow()
        waitFor { details.childFragmentManager.fragments.isNotEmpty() }

        // The restored details have no listener: their new shelf falls back to the default one.
        controller.recreate()
        val restored = controller.get().supportFragmentManager.findFragmentByTag("details")!!
        // singleOrNull gives null when there is more than one child, so a duplicated shelf makes
        // the wait time out. Size 3 is the series' three episodes.
        waitFor { (restored.childFragmentManager.fragments.singleOrNull() as? ShelfFragment)?.getData()?.size == 3 }
        controller.pause().stop().destroy()
    }

    /**
     * Polls up to 200 rounds, 25 ms apart, idling the main looper each round so that posted
     * callbacks run. It throws IllegalStateException if done never returns true.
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
