/*
 * Supplies the main pager's five pages: Home, Browse, Collections, Search and More. All five
 * fragments are built once, when the adapter is constructed, and getItem returns those same
 * instances. The Search page gets a different configuration on tablets. titles runs parallel to
 * fragments by index.
 */
package com.sellevel.ifi.ui.fragments.navigation

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter

import com.sellevel.ifi.R
import com.sellevel.ifi.ui.activities.MainActivity
import com.sellevel.ifi.ui.fragments.browse.BrowseFragment
import com.sellevel.ifi.ui.fragments.collections.CollectionsFragment
import com.sellevel.ifi.ui.fragments.featured.FeaturedFragment
import com.sellevel.ifi.ui.fragments.more.FragmentMore
import com.sellevel.referencesdk.mobile.ui.fragments.BaseFragment
import com.sellevel.referencesdk.mobile.ui.fragments.search.SearchFragment

class NavigationFragmentAdapter(fragmentManager: FragmentManager, val activity: MainActivity) : FragmentPagerAdapter(fragmentManager) {
    private var fragments: ArrayList<BaseFragment> = arrayListOf(
        FeaturedFragment.newInstance(),
        BrowseFragment.newInstance(),
        CollectionsFragment.newInstance(),
        if(activity.isTablet()) {
            SearchFragment.newInstance("library_events,series",
                "Search Results",
                true,
                R.layout.card_image_top,
                true,
                true,
                5,
                "16:9",
                true,
                "",
                activity,
                null)
        } else {
            SearchFragment.newInstance("library_events,series",
                "Search Results",
                true,
                R.layout.card_image_top,
                true,
                true,
                5,
                "16:9",
                false,
                "",
                activity,
                null)
        },
        FragmentMore.newInstance())

    /**
     * The titles are in the same order as fragments. getPageTitle does no bounds check, so a
     * position outside 0..4 throws IndexOutOfBoundsException, while getItem falls back to page 0
     * for such a position.
     */
    val titles: ArrayList<String> = arrayListOf("Home", "Browse", "Collections", "Search", "More")

    override fun getItem(position: Int): Fragment {
        return when (position) {
            0 -> fragments[0]
            1 -> fragments[1]
            2 -> fragments[2]
            3 -> fragments[3]
            4 -> fragments[4]
            else -> fragments[0]
        }
    }

    /**
     * The count comes from fragments, five entries, not from titles; the two lists must stay the
     * same length.
     */
    override fun getCount(): Int {
        return fragments.size
    }

    override fun getPageTitle(position: Int): String {
        return titles[position]
    }

}
