/*
 * Builds a leanback browse screen with a header sidebar whose page rows are added after a delay.
 * onCreate casts the host to TvBaseActivity, then setupUi applies colors and prepares the entrance
 * transition. After that, loadData has the subclass fill pageTitles and attaches an empty adapter.
 * Two seconds later, a posted task calls createRows and then starts the transition.
 */
package com.sellevel.referencesdk.tv.ui.fragments

import android.os.Bundle
import android.os.Handler
import androidx.core.content.ContextCompat
import androidx.leanback.app.BrowseSupportFragment
import androidx.leanback.widget.ArrayObjectAdapter
import androidx.leanback.widget.HeaderItem
import androidx.leanback.widget.ListRowPresenter
import androidx.leanback.widget.PageRow
import com.sellevel.referencesdk.R
import com.sellevel.referencesdk.tv.ui.activities.TvBaseActivity

abstract class RemocoBrowseSupportFragment : BrowseSupportFragment() {

    protected lateinit var tvBaseActivity: TvBaseActivity
    protected lateinit var pagesAdapter: ArrayObjectAdapter
    protected val pageTitles = ArrayList<String>()
    /**
     * These are color resource ids that setupUi resolves through ContextCompat, so a subclass must
     * change them before setupUi runs.
     */
    protected var searchButtonColor = R.color.colorAccent
    protected var headersBackgroundColor = R.color.colorAccent
    protected var headersFocusedColor = R.color.colorText
    protected var headersUnfocusedColor = R.color.colorTextSecondary



    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        tvBaseActivity = activity as TvBaseActivity

        setupUi()
        loadData()
    }

    abstract fun setPageTitles()

    open fun setupUi() {
        headersState = HEADERS_ENABLED
        isHeadersTransitionOnBackEnabled = true

        brandColor = ContextCompat.getColor(activity!!, headersBackgroundColor)
        searchAffordanceColor = ContextCompat.getColor(tvBaseActivity, searchButtonColor)
        prepareEntranceTransition()
    }

    private fun loadData() {
        // pageTitles has to be filled here, because createRows reads it once the delay has passed.
        setPageTitles()
        pagesAdapter = ArrayObjectAdapter(ListRowPresenter())
        adapter = pagesAdapter

        val onRowsInitializedHandler = Handler()
        // Handler() binds to the calling thread's looper, which here is the main thread running
        // onCreate.
        onRowsInitializedHandler.postDelayed({
            createRows()
            startEntranceTransition()
        }, 2000)
    }

    open fun createRows() {
        for (i in 0 until pageTitles.size) {
            // The header id is the title's index, so the third title gets id 2.
            val header = HeaderItem(i.toLong(), pageTitles[i])
            val row = PageRow(header)
            pagesAdapter.add(row)
        }
    }
}
