/*
 * Opens collections from the Collections page of MainActivity and checks the screen each one leads
 * to. An ordinary collection opens CollectionDetailsFragment, while Newsreels opens
 * NewsReelDetailsFragment with its timeline. The shared open helper points the app at the server,
 * waits for the list to hold its three items, taps the card with the given title, and waits for
 * the destination fragment to have a view. The tests then poll texts until the expected strings
 * appear, because content binds after the fragment is created.
 */
package com.sellevel.ifi.ui.fragments.collections

import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.android.material.tabs.TabLayout
import com.sellevel.ifi.AppOnStandIn
import com.sellevel.ifi.AppOnStandIn.texts
import com.sellevel.ifi.AppOnStandIn.waitFor
import com.sellevel.ifi.R
import com.sellevel.ifi.ui.activities.MainActivity
import com.sellevel.ifi.ui.adapters.CollectionsAdapter
import com.sellevel.ifi.ui.fragments.newsreel.NewsReelDetailsFragment
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class CollectionsFragmentTest {

    @Test
    fun collectionDetailsShowTheCollectionsShelvesAndItsDescription() {
        val details = open<CollectionDetailsFragment>("By the Sea")

        // Video: a shelf for each collection in it; Details: its description.
        waitFor { texts(details.view!!).takeIf { it.containsAll(listOf("By the Sea", "Video", "Details", "Quays and Lighthouses", "Lighthouse Keepers")) } }
        // Tab index 1 is the second tab, which shows the description named in the next check.
        details.view!!.findViewById<TabLayout>(R.id.tabLayout).getTabAt(1)!!.select()
        waitFor { texts(details.view!!).takeIf { it.containsAll(listOf("Description", "Harbours, lighthouses and storms.")) } }
    }

    @Test
    fun theNewsreelCollectionShowsItsReelOnTheTimeline() {
        val newsreel = open<NewsReelDetailsFragment>("Newsreels")

        // The first collection in it is the reel, on the timeline in year order; the others are
        // shelves under Video.
        val timeline = waitFor { texts(newsreel.view!!.findViewById(R.id.timeline)).takeIf { it.size > 3 } }
        // Each timeline row joins the year and the title with a newline. The list order is the
        // order the rows are expected to appear in.
        assertEquals(listOf("The Reel", "1952\nNewsreel No. 1: Bridge Opening", "1952\nNewsreel No. 2: Regatta", "1953\nNewsreel No. 3: Harvest Fair"), timeline)
        waitFor { texts(newsreel.view!!).takeIf { it.containsAll(listOf("Newsreels", "People and Places", "Newsreel No. 2: Regatta")) } }
        // The activity's own title view must also show the collection name, not just the fragment.
        assertEquals("Newsreels", newsreel.activity.findViewById<TextView>(R.id.textViewTitle).text.toString())
    }

    // Opens the Collections tab and taps the collection with the title.
    private inline fun <reified T : Fragment> open(title: String): T {
        AppOnStandIn.pointAt()
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        activity.findViewById<BottomNavigationView>(R.id.navigation).selectedItemId = R.id.action_collections
        val list = activity.supportFragmentManager.fragments.first { it is CollectionsFragment }.view as RecyclerView
        // The Collections screen of the apps configuration names three collections.
        waitFor { list.adapter!!.itemCount.takeIf { it == 3 } }
        // findViewHolderForAdapterPosition gives null for rows not yet laid out, so the cast is to
        // a nullable holder. The search repeats until the card with the title has bound.
        val card = waitFor {
            (0 until list.adapter!!.itemCount).map { list.findViewHolderForAdapterPosition(it) as CollectionsAdapter.CollectionViewHolder? }
                .firstOrNull { it?.textViewTitle?.text == title }
        }
        card.root.performClick()
        // Returns only once the fragment exists and its view is created, which is what lets the
        // callers use view!!.
        return waitFor { activity.supportFragmentManager.fragments.filterIsInstance<T>().firstOrNull()?.takeIf { it.view != null } }
    }
}
