/*
 * Robolectric test of TV search, in which text put into the leanback search editor makes the
 * SearchFragment fill its result rows from the stub server. titles turns each ShelfRow into the
 * titles of its items. The wait loop keeps idling while any row after the first is empty. The
 * expected result is three rows: an empty first row, one event and one collection.
 */
package com.sellevel.referencesdk.tv.ui.activities.search

import android.os.Looper
import android.widget.TextView
import com.sellevel.referencesdk.R
import com.sellevel.referencesdk.tv.ui.customui.shelfrow.ShelfRow
import com.sellevel.referencesdk.tv.ui.fragments.search.SearchFragment
import com.sellevel.remocosdk.StubServer
import com.sellevel.remocosdk.network.models.response.LibraryCollection
import com.sellevel.remocosdk.network.models.response.LibraryEvent
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "television")
class SearchActivityTest {

    @Test
    fun aQueryTypedInTheSearchBarFillsTheRowsWithTheStandInsMatches() {
        StubServer.pointAt(RuntimeEnvironment.getApplication())
        val search = Robolectric.buildActivity(SearchActivity::class.java).setup().get()
        val fragment = search.supportFragmentManager.findFragmentById(R.id.search_fragment) as SearchFragment

        search.findViewById<TextView>(R.id.lb_search_text_editor).text = "harbour"
        // Moves the main looper's clock on by 300 ms and runs every task due by then, including
        // those posted with a delay.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300))

        // Shows, videos and collections: the titles each row holds
        val rows = fragment.getResultsAdapter()
        // A lambda, so each call rebuilds the titles from the adapters' current contents; events
        // and collections give their title, any other item its toString.
        val titles = {
            (0 until rows.size()).map { row ->
                val items = (rows.get(row) as ShelfRow).adapter
                (0 until items.size()).map {
                    when (val item = items.get(it)) {
                        is LibraryEvent -> item.title
                        is LibraryCollection -> item.title
                        else -> item.toString()
                    }
                }
            }
        }
        repeat(200) {
            // The first row is skipped, as it is expected to stay empty; while a later row is
            // empty, each pass sleeps 25 ms and then idles so results posted to the main thread
            // are applied.
            if (titles().drop(1).any { it.isEmpty() }) Thread.sleep(25).also { shadowOf(Looper.getMainLooper()).idle() }
        }
        assertEquals(listOf(emptyList(), listOf("Harbour at Dawn"), listOf("By the Sea")), titles())
    }
}
