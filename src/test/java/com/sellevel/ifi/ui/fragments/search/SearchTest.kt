/*
 * Checks the search page of MainActivity. A blank query and then a real one are submitted through
 * its SearchView, and the results list must end up holding only the matching item.
 */
package com.sellevel.ifi.ui.fragments.search

import androidx.appcompat.widget.SearchView
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.sellevel.ifi.AfterConsent
import com.sellevel.ifi.R
import com.sellevel.referencesdk.mobile.ui.fragments.search.SearchFragment
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class SearchTest {

    @Test
    fun aQueryOnTheSearchTabListsWhatMatchesAndABlankOneIsIgnored() {
        val main = AfterConsent.mainActivity()
        main.findViewById<BottomNavigationView>(R.id.navigation).selectedItemId = R.id.action_search
        val search = main.supportFragmentManager.fragments.first { it is SearchFragment }.requireView()
        val searchView = search.findViewById<SearchView>(R.id.searchView)
        val results = search.findViewById<RecyclerView>(R.id.recyclerView)

        // The blank query goes in before the real one, so the test covers that it does not disturb
        // the search that follows.
        searchView.setQuery("  ", true)
        searchView.setQuery("harbour", true)
        AfterConsent.idleUntil { AfterConsent.shows(results, "Harbour at Dawn") }

        // Exactly one row matches harbour in the server's data.
        assertEquals(1, results.adapter!!.itemCount)
    }
}
