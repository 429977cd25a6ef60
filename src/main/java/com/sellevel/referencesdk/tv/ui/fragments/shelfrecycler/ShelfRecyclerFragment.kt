/*
 * Shows a collection group as paged shelf rows in a leanback rows fragment. createShelfRows reads
 * the group id and marketing flags from the arguments, then observes the LiveData returned for the
 * first page. Each emission appends its objects to currentList and adds one ShelfRow per object,
 * and the very first object becomes a featured row. Selection is intercepted to ask for the next
 * page when the user nears the last loaded rows, with awaitingResponse and allRowsRetrieved
 * preventing repeated requests, before being forwarded to the host activity's listener.
 */
package com.sellevel.referencesdk.tv.ui.fragments.shelfrecycler

import android.os.Bundle

import androidx.fragment.app.Fragment
import androidx.leanback.widget.OnItemViewSelectedListener
import androidx.lifecycle.Observer

import com.sellevel.referencesdk.tv.ui.customui.shelfrow.ShelfRow
import com.sellevel.referencesdk.tv.ui.customui.shelfrow.ShelfRow.ShelfRowParams
import com.sellevel.referencesdk.tv.ui.customui.shelfrow.requests.LibraryCollectionByIdRowRequest
import com.sellevel.referencesdk.tv.ui.fragments.RemocoRowsSupportFragment
import com.sellevel.referencesdk.tv.ui.fragments.RemocoRowsSupportFragment.RemocoRowsSupportFragmentParams
import com.sellevel.referencesdk.tv.ui.presenters.RemocoObjectPresenter
import com.sellevel.referencesdk.tv.ui.presenters.RemocoObjectPresenter.Params
import com.sellevel.remocosdk.network.models.response.RemocoObject

open class ShelfRecyclerFragment(params: RemocoRowsSupportFragmentParams) :
        RemocoRowsSupportFragment(params) {
    protected lateinit var request: LibraryCollectionByIdRowRequest
    protected var collectionGroupId: String? = null
    protected var currentList: ArrayList<RemocoObject> = arrayListOf()
    /**
     * Set when a next page is requested and cleared only when the observed LiveData emits, so
     * further requests wait for that emission.
     */
    protected var awaitingResponse: Boolean = false
    /**
     * Set by the first empty emission and never reset, which ends paging for good.
     */
    protected var allRowsRetrieved: Boolean = false
    var useMarketingTitle: Boolean = false
    var useMarketingSynopsis: Boolean = false

    /**
     * With 10 rows, selecting index 6 leaves 10 - 6 = 4, which is at most ROW_LOAD_BUFFER, so a
     * page is requested. Selecting index 5 leaves 5 and requests nothing.
     */
    private val itemSelectedInterceptListener = OnItemViewSelectedListener { itemViewHolder, item, rowViewHolder, row ->
        val rowIndex = rowsAdapter.indexOf(row)

        // Request the next page when the selection nears the end of the loaded rows
        if (rowsAdapter.size() - rowIndex <= ROW_LOAD_BUFFER) {
            // Both flags guard the request, so repeated selections inside the buffer zone trigger
            // only one getNextPage.
            if (!awaitingResponse && !allRowsRetrieved) {
                request.getNextPage()
                awaitingResponse = true
            }
        }
        // Always forwarded, whether or not a page was requested, so the activity still sees every
        // selection.
        tvBaseActivity.onItemViewSelectedListener.onItemSelected(itemViewHolder, item, rowViewHolder, row)
    }

    override fun createShelfRows() {
        // request is lateinit and assigned only here, so the selection listener depends on
        // createShelfRows having run first.
        request = LibraryCollectionByIdRowRequest(tvBaseActivity.remocoHttpClient)

        // Without a group id nothing is requested and no rows are added.
        collectionGroupId = arguments?.getString(COLLECTION_GROUP_ID_KEY)
        useMarketingTitle = arguments?.getBoolean("marketing_title") ?: false
        useMarketingSynopsis = arguments?.getBoolean("marketing_synopsis") ?: false

        if (collectionGroupId != null) {
            // Observed with the activity as lifecycle owner, so updates keep arriving for the
            // activity's lifetime rather than the fragment view's.
            request.getFirstPage(collectionGroupId!!)
                    .observe(requireActivity(), Observer { newList ->
                        awaitingResponse = false
                        // An empty page ends paging and adds nothing.
                        if (newList.size == 0) allRowsRetrieved = true
                        currentList.addAll(newList)

                        newList.forEachIndexed { index, it ->
                            when (currentList.indexOf(it)) {
                                0 -> {
                                    // The featured row uses a presenter with no info area or
                                    // duration, sits at index 0 and hides its shelf title.
                                    val params = Params.Builder()
                                            .showInfoArea(false)
                                            .showDuration(null)
                                            .build(tvBaseActivity)
                                    val featuredPresenter = RemocoObjectPresenter(params)

                                    val featuredRowParams = ShelfRowParams.Builder()
                                            .remocoObjectType(it.type)
                                            .remocoObjectSubtype(null)
                                            .remocoObjectId(it.id)
                                            .cardPresenter(featuredPresenter)
                                            .index(0)
                                            .isFeatured(true)
                                            .showShelfTitle(false)
                                            .build(tvBaseActivity, this, rowsAdapter)
                                    val featuredRow = ShelfRow(featuredRowParams)
                                    rowsAdapter.add(featuredRow)
                                }
                                else -> {
                                    val params = Params.Builder()
                                            .build(tvBaseActivity)
                                    val cardPresenter = RemocoObjectPresenter(params)

                                    // The row index comes from the object's position within the
                                    // current emission.
                                    val rowParams = ShelfRowParams.Builder()
                                            .remocoObjectType(it.type)
                                            .remocoObjectSubtype(null)
                                            .remocoObjectId(it.id)
                                            .cardPresenter(cardPresenter)
                                            .index(index.toLong())
                                            .build(tvBaseActivity, this, rowsAdapter)
                                    val row = ShelfRow(rowParams)
                                    rowsAdapter.add(row)
                                }
                            }
                        }
                    })
        }
    }

    companion object {
        const val COLLECTION_GROUP_ID_KEY = "collection_group_id"
        const val ROW_LOAD_BUFFER = 4

        /**
         * The marketing flags are not put here, so createShelfRows reads them as false through the
         * getBoolean default.
         */
        fun newInstance(params: RemocoRowsSupportFragmentParams, id: String) =
                applyArgs(ShelfRecyclerFragment(params)) {
                    putString(COLLECTION_GROUP_ID_KEY, id)
                }

        fun newInstance(params: RemocoRowsSupportFragmentParams, id: String, useMarketingTitle: Boolean = false, useMarketingSynopsis: Boolean = false) =
            applyArgs(ShelfRecyclerFragment(params)) {
                putString(COLLECTION_GROUP_ID_KEY, id)
                putBoolean("marketing_title", useMarketingTitle)
                putBoolean("marketing_synopsis", useMarketingSynopsis)
            }

        /**
         * Attaches a fresh Bundle filled by the lambda as arguments and returns the same fragment
         * for chaining.
         */
        private inline fun <T : Fragment> applyArgs(f: T, b: Bundle.() -> Unit) = f.apply {
            arguments = Bundle().apply(b)
        }
    }

    override fun setupEventListeners() {
        super.setupEventListeners()
        // Replaces the base listener with the paging interceptor, which still forwards to the
        // activity. Clicks go straight to the activity's listener.
        onItemViewSelectedListener = itemSelectedInterceptListener
        onItemViewClickedListener =  tvBaseActivity.onItemViewClickedListener
    }
}
