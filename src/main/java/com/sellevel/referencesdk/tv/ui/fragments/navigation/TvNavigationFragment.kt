/*
 * Builds a leanback browse screen whose headers panel lists one PageRow per tab, using icons and
 * titles loaded from shared preferences. When a page row is shown, the registered factory creates
 * an empty RowsSupportFragment for it and publishes a screen-view analytics event named after that
 * tab. The header item id carries the tab index from row creation through to the analytics lookup.
 * The accent color for the screen is also read from shared preferences.
 */
package com.sellevel.referencesdk.tv.ui.fragments.navigation

import android.content.Context
import android.graphics.Color
import android.os.Bundle

import androidx.fragment.app.Fragment
import androidx.leanback.app.BrowseSupportFragment
import androidx.leanback.app.RowsSupportFragment
import androidx.leanback.widget.ArrayObjectAdapter
import androidx.leanback.widget.HeaderItem
import androidx.leanback.widget.ListRowPresenter
import androidx.leanback.widget.PageRow
import androidx.leanback.widget.Row

import com.sellevel.referencesdk.core.analytics.Analytics
import com.sellevel.referencesdk.core.analytics.AnalyticsEvent
import com.sellevel.referencesdk.core.helpers.SharedPreferencesAppDataHelper

class TvNavigationFragment : BrowseSupportFragment() {

    private var rowsAdapter: ArrayObjectAdapter? = null
    private lateinit var pageRowFragmentFactory: PageRowFragmentFactory

    /**
     * Order matters: loadData initialises the lateinit factory, so registration must come after
     * it.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setUpUiElements()
        loadData()

        mainFragmentRegistry.registerFragment(
            PageRow::class.java,
            pageRowFragmentFactory
        )
    }

    private fun setUpUiElements() {
        activity?.let { activity ->
            // Show the headers panel
            headersState = HEADERS_ENABLED
            // Pressing back in a content page returns focus to the headers panel.
            isHeadersTransitionOnBackEnabled = true

            // Set accent color
            brandColor =
                Color.parseColor(SharedPreferencesAppDataHelper.loadAccentColorAsHexString(activity))
        }
    }

    private fun loadData() {
        rowsAdapter = ArrayObjectAdapter(ListRowPresenter())
        adapter = rowsAdapter

        activity?.run {
            val pageIcons = SharedPreferencesAppDataHelper.loadPageIcons(this)
            val tabsList = SharedPreferencesAppDataHelper.loadTabTitles(this)

            pageRowFragmentFactory = PageRowFragmentFactory(context, pageIcons)
            // The row count follows pageIcons, and the titles are read at the same positions. Tab
            // i gets header id i, so the third tab has id 2.
            for (i in pageIcons.indices) {
                val tab = tabsList[i]
                addPageRow(i, tab)
            }
        }
    }

    private fun addPageRow(fragIndex: Int, header: String) {
        // The header id stores the tab position, which createFragment reads back to identify the
        // tab.
        val pageRow = PageRow(HeaderItem(fragIndex.toLong(), header))
        rowsAdapter?.add(pageRow)
    }

    private class PageRowFragmentFactory(
        val context: Context?,
        val tabsList: Array<String>
    ) : BrowseSupportFragment.FragmentFactory<Fragment>() {
        /**
         * Every page row gets a new, empty rows fragment (leanback hosts only fragments with a
         * MainFragmentAdapter). Creating it also publishes a screen-view event for that tab.
         */
        override fun createFragment(rowObject: Any): Fragment {
            val row = rowObject as Row
            val headerItem = row.headerItem
            // The header id is converted back to an index; for example, id 2 selects the third
            // stored tab title.
            sendTabViewAnalyticsEvent(headerItem.id.toInt())
            return RowsSupportFragment()
        }

        /**
         * Send analytic event for screen view
         */
        private fun sendTabViewAnalyticsEvent(tabIndex: Int) {
            // Tab titles are reloaded from preferences on every call, using the non-null asserted
            // context.
            val tabTitle = SharedPreferencesAppDataHelper.loadTabTitles(context!!)[tabIndex]
            Analytics.publish(
                AnalyticsEvent.ScreenView(tabTitle)
            )
        }
    }

    companion object {
        /**
         * The fragment takes no arguments; all of its data comes from shared preferences in
         * onCreate.
         */
        fun newInstance(): TvNavigationFragment {
            return TvNavigationFragment()
        }
    }
}
