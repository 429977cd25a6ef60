/*
 * Robolectric test of RemocoRowsSupportFragment filling its rows from the stub server. The nested
 * Rows subclass supplies four ShelfRows and is added to a TvDetailsActivity's container. The rows
 * are for a collection, for categories with no id, for a series and for a plan day. The test idles
 * the main looper until every row's list is non-empty, compares each row's ids with what
 * StubServer.get returns for the matching path, and checks that the plan row holds only PlanEvents
 * under the header Today.
 */
package com.sellevel.referencesdk.tv.ui.fragments

import android.os.Looper
import androidx.fragment.app.Fragment
import androidx.leanback.app.BrowseSupportFragment
import com.sellevel.referencesdk.R
import com.sellevel.referencesdk.tv.ui.activities.details.TvDetailsActivity
import com.sellevel.referencesdk.tv.ui.customui.shelfrow.ShelfRow
import com.sellevel.remocosdk.StubServer
import com.sellevel.remocosdk.network.models.response.PlanEvent
import com.sellevel.remocosdk.network.models.response.RemocoObject
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "television")
class RemocoRowsSupportFragmentTest {

    /**
     * Rows built as ShelfRecyclerFragment builds them, one ShelfRow per (type, id); hosted directly
     * in an activity as RemocoRowFragment is, so with its own MainFragmentAdapter.
     */
    class Rows : RemocoRowsSupportFragment(RemocoRowsSupportFragmentParams.Builder().build()) {
        /**
         * Gives the fragment a MainFragmentAdapter of its own, as no BrowseSupportFragment hosts
         * it here.
         */
        private val mainAdapter = BrowseSupportFragment.MainFragmentAdapter<Fragment>(this)
        override fun getMainFragmentAdapter() = mainAdapter

        /**
         * Rows are added with index 0 to 3, the same order the test reads them back by adapter
         * position; AdminCategory gets a null id.
         */
        override fun createShelfRows() {
            listOf("LibraryCollection" to "col-coast", "AdminCategory" to null, "LibrarySeries" to "ser-coast", "PlanEvent" to "today+0")
                .forEachIndexed { index, (type, id) ->
                    rowsAdapter.add(ShelfRow(ShelfRow.ShelfRowParams.Builder()
                        .remocoObjectType(type)
                        .remocoObjectId(id)
                        .index(index.toLong())
                        .build(tvBaseActivity, this, rowsAdapter)))
                }
        }
    }

    /**
     * Ids of the objects in a response's list array, in their order.
     */
    private fun ids(list: JSONObject) = list.getJSONArray("list").let { l -> (0 until l.length()).map { l.getJSONObject(it).getString("id") } }

    @Test
    fun collectionCategoriesSeriesAndPlanRowsAreFilledFromTheStandIn() {
        StubServer.pointAt(RuntimeEnvironment.getApplication())
        val host = Robolectric.buildActivity(TvDetailsActivity::class.java).setup().get()
        val fragment = Rows()
        // commitNow runs the transaction before returning, so the fragment's lifecycle has started
        // when its adapter is read.
        host.supportFragmentManager.beginTransaction().add(R.id.fragment_container, fragment).commitNow()

        // Only the first four adapter entries are read, each cast to ShelfRow.
        val rows = (0 until 4).map { fragment.adapter.get(it) as ShelfRow }
        (1..200).any {
            shadowOf(Looper.getMainLooper()).idle()
            rows.all { it.list.isNotEmpty() }.also { if (!it) Thread.sleep(25) }
        }
        // Ids in row order, compared below with the server's answer for each row's source.
        val items = rows.map { row -> row.list.map(RemocoObject::id) }

        assertEquals(ids(StubServer.get("/collections/col-coast/entries")), items[0])
        assertEquals(ids(StubServer.get("/categories")), items[1])
        assertEquals(ids(StubServer.get("/series/ser-coast/events")), items[2])
        // As ScheduleFragment asks for a day: today's plan, titled "Today"
        assertTrue(rows[3].list.isNotEmpty() && rows[3].list.all { it is PlanEvent })
        assertEquals("Today", rows[3].headerItem.name)
    }
}
