/*
 * Search screen that sends each query to three shelf rows (shows, videos and collections) held in
 * one results adapter. onCreate builds the rows with a shared card presenter, takes click and
 * selection listeners from the hosting activity, and registers this fragment as its own result
 * provider. Valid typed queries are debounced through a single SearchRunnable posted on mHandler.
 * After 300 ms without typing, performSearch publishes analytics and asks each row to search with
 * its own results type and title. onDestroy cancels any pending search.
 */
package com.sellevel.referencesdk.tv.ui.fragments.search

import android.os.Bundle
import android.view.WindowManager
import android.widget.Toast
import androidx.leanback.widget.ArrayObjectAdapter
import androidx.leanback.widget.ListRowPresenter
import androidx.leanback.widget.ObjectAdapter
import com.sellevel.referencesdk.R
import com.sellevel.referencesdk.core.analytics.Analytics
import com.sellevel.referencesdk.core.analytics.AnalyticsEvent
import com.sellevel.referencesdk.tv.ui.customui.shelfrow.ShelfRow
import com.sellevel.referencesdk.tv.ui.customui.shelfrow.ShelfRow.ShelfRowParams
import com.sellevel.referencesdk.tv.ui.customui.shelfrow.requests.SearchRequest.Companion.SearchResultsType
import com.sellevel.referencesdk.tv.ui.presenters.RemocoObjectPresenter
import com.sellevel.remocosdk.network.remoco.RemocoHttpClient

/**
 * SearchFragment
 *
 * Extends the RemocoSearchSupportFragment to search shows, videos and collections.
 */

open class SearchFragment : RemocoSearchSupportFragment(), RemocoSearchSupportFragment.SearchResultProvider {

    /**
     * Returned by getResultsAdapter. Row order follows the add calls: shows, assets, collections.
     */
    private val mRowsAdapter: ArrayObjectAdapter = ArrayObjectAdapter(ListRowPresenter())
    /**
     * Assigned by the add*Shelf methods during onCreate. A subclass that overrides one of them
     * must still assign its row and title, because performSearch reads both.
     */
    private lateinit var showsShelfRow: ShelfRow
    private lateinit var assetShelfRow: ShelfRow
    private lateinit var collectionsShelfRow: ShelfRow

    private lateinit var showsShelfTitle: String
    private lateinit var assetShelfTitle: String
    private lateinit var collectionsShelfTitle: String

    /**
     * One instance is reused for every keystroke, so removeCallbacks can cancel the pending post
     * before a new one is made.
     */
    private var searchRunnable: SearchRunnable? = null
    /**
     * Created anew on each onStart from the current context.
     */
    private var remocoHttpClient: RemocoHttpClient? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // A screen view is published once per fragment creation.
        Analytics.publish(AnalyticsEvent.ScreenView(getFragmentName()))

        setupUiElements()
        setupEventListeners()
        setSearchResultProvider(this)

        searchRunnable = SearchRunnable()

        // Only when attached to an activity, the window resizes rather than pans when the
        // on-screen keyboard appears.
        if (activity != null) {
            tvBaseActivity.window.setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
            )
        }
    }

    override fun onStart() {
        super.onStart()
        remocoHttpClient = context?.let { RemocoHttpClient(it) }!!
    }

    override fun onDestroy() {
        // Removes a still-pending search so performSearch does not run after destruction.
        searchRunnable?.let { mHandler.removeCallbacks(it) }
        super.onDestroy()
    }

    private fun setupUiElements() {
        val putHighlightNonVodOnTop = true
        // All three rows share this presenter, with non-VOD highlighting turned on.
        val cardPresenter = RemocoObjectPresenter(RemocoObjectPresenter.Params.Builder().highlightNonVod(putHighlightNonVodOnTop).build(tvBaseActivity))
        addShowsShelf(cardPresenter)
        addAssetsShelf(cardPresenter)
        addCollectionsShelf(cardPresenter)
    }

    open fun addShowsShelf(cardPresenter: RemocoObjectPresenter) {
        // An intent extra under SHOWS_TITLE_KEY overrides the title. Otherwise R.string.shows is
        // used.
        showsShelfTitle = tvBaseActivity.intent.getStringExtra(SHOWS_TITLE_KEY)
            ?: tvBaseActivity.resources.getString(R.string.shows)

        // "search_type" marks this as a search row. The subtype picks series results.
        val shelfRowParams = ShelfRowParams.Builder()
            .remocoObjectType("search_type")
            .remocoObjectSubtype("LibrarySeries")
            .cardPresenter(cardPresenter)
            .index(SHOWS_INDEX)
            .build(tvBaseActivity, this, mRowsAdapter)

        showsShelfRow = ShelfRow(shelfRowParams)
        mRowsAdapter.add(showsShelfRow)
    }

    open fun addAssetsShelf(cardPresenter: RemocoObjectPresenter) {
        // Same fallback pattern as the shows title, with ASSETS_TITLE_KEY and R.string.videos.
        assetShelfTitle = tvBaseActivity.intent.getStringExtra(ASSETS_TITLE_KEY)
            ?: tvBaseActivity.resources.getString(R.string.videos)

        val shelfRowParams = ShelfRowParams.Builder()
            .remocoObjectType("search_type")
            .remocoObjectSubtype("LibraryEvent")
            .cardPresenter(cardPresenter)
            .index(ASSETS_INDEX)
            .build(tvBaseActivity, this, mRowsAdapter)

        assetShelfRow = ShelfRow(shelfRowParams)
        mRowsAdapter.add(assetShelfRow)
    }

    open fun addCollectionsShelf(cardPresenter: RemocoObjectPresenter) {
        // Same fallback pattern, with COLLECTIONS_TITLE_KEY and R.string.collections.
        collectionsShelfTitle = tvBaseActivity.intent.getStringExtra(COLLECTIONS_TITLE_KEY)
            ?: tvBaseActivity.resources.getString(R.string.collections)

        val shelfRowParams = ShelfRowParams.Builder()
            .remocoObjectType("search_type")
            .remocoObjectSubtype("LibraryCollection")
            .cardPresenter(cardPresenter)
            .index(COLLECTIONS_INDEX)
            .build(tvBaseActivity, this, mRowsAdapter)

        collectionsShelfRow = ShelfRow(shelfRowParams)
        mRowsAdapter.add(collectionsShelfRow)
    }

    open fun setupEventListeners() {
        setOnItemViewClickedListener(tvBaseActivity.onItemViewClickedListener)
        setOnItemViewSelectedListener(tvBaseActivity.onItemViewSelectedListener)
    }

    private fun isValidSearchQuery(newQuery: String?): Boolean {
        // null or "a" is rejected. "ab" is accepted.
        return newQuery != null && newQuery.length > 1
    }

    open fun performSearch(searchQuery: String) {
        // Shows a short toast echoing the query before the rows are asked to search.
        Toast.makeText(activity, "Searched: $searchQuery", Toast.LENGTH_SHORT).show()

        Analytics.publish(AnalyticsEvent.Search(AnalyticsEvent.SearchAction.SearchPerformed, searchQuery))
        // Each row gets the same query, but with its own results type and the title resolved in
        // onCreate.
        showsShelfRow.search(searchQuery, SearchResultsType.SERIES, showsShelfTitle)
        assetShelfRow.search(searchQuery, SearchResultsType.ASSETS, assetShelfTitle)
        collectionsShelfRow.search(searchQuery, SearchResultsType.COLLECTIONS, collectionsShelfTitle)
    }

    override fun getResultsAdapter(): ObjectAdapter {
        return mRowsAdapter
    }

    override fun onQueryTextChange(newQuery: String): Boolean {
        // An invalid query does not cancel a pending search. For example, typing "ab" and then
        // deleting back to "a" still searches "ab" when the delay ends.
        if (isValidSearchQuery(newQuery)) {
            searchRunnable?.setSearchQuery(newQuery)

            // Debounce: restart the delay on every keystroke
            searchRunnable?.let { runnable ->
                mHandler.removeCallbacks(runnable)
                // For example, keystrokes 100 ms apart keep resetting the timer, so the search
                // runs 300 ms after the last one.
                mHandler.postDelayed(runnable, SEARCH_DELAY_MS.toLong())
            }
        }

        // Returns true for valid and invalid queries alike.
        return true
    }

    override fun onQueryTextSubmit(query: String): Boolean {
        // Submitting triggers nothing extra. Searches start only from the debounced text changes.
        return true
    }

    inner class SearchRunnable : Runnable {
        /**
         * Read when run executes, so the search uses the last query set before the delay ended.
         */
        private var searchQuery: String = ""

        fun setSearchQuery(newQuery: String) {
            searchQuery = newQuery
        }

        override fun run() {
            performSearch(searchQuery)
        }
    }

    companion object {
        private const val SEARCH_DELAY_MS = 300

        /**
         * Intent extra keys that callers can set to replace the default row titles.
         */
        const val SHOWS_TITLE_KEY = "shows_title"
        const val ASSETS_TITLE_KEY = "assets_title"
        const val COLLECTIONS_TITLE_KEY = "collections_title"
        const val PROFILES_TITLE_KEY = "profiles_title"

        /**
         * Passed to each row as its index and match the order the rows are added.
         */
        const val SHOWS_INDEX = 0L
        const val ASSETS_INDEX = 1L
        const val COLLECTIONS_INDEX = 2L

        const val NO_RESULTS_FOUND = "No Results Found"

        fun newInstance() = SearchFragment()
    }
}
