/*
 * Shows one horizontal row of MoreItem cards and runs the clicked item's own onClick.
 * createShelfRows copies the given items into a single row adapter that MorePresenter renders,
 * then adds that row to the inherited rowsAdapter. The click listener is set after the base
 * listeners, so only click handling is replaced.
 */
package com.sellevel.referencesdk.tv.ui.fragments.more

import androidx.fragment.app.FragmentActivity
import androidx.leanback.widget.ArrayObjectAdapter
import androidx.leanback.widget.HeaderItem
import androidx.leanback.widget.ListRow
import androidx.leanback.widget.OnItemViewClickedListener

import com.sellevel.referencesdk.core.utils.AXLog
import com.sellevel.referencesdk.tv.ui.fragments.RemocoRowsSupportFragment
import com.sellevel.referencesdk.tv.ui.models.MoreItem
import com.sellevel.referencesdk.tv.ui.presenters.MorePresenter

open class MoreFragment(
    val items: ArrayList<MoreItem>,
    params: RemocoRowsSupportFragment.RemocoRowsSupportFragmentParams
) : RemocoRowsSupportFragment(params) {

    override fun setupEventListeners() {
        // Whatever the base class sets up stays in place, and only the click listener is
        // overwritten below.
        super.setupEventListeners()
        onItemViewClickedListener = OnItemViewClickedListener { _, item, _, _ ->
            if (item is MoreItem) {
                item.onClick()
            } else {
                AXLog.d(this::class.java.simpleName, "Unknown item type clicked")
            }
        }
    }

    init {
        // The init block runs during construction, so rowsAdapter is bound as the fragment's
        // adapter before any rows are added.
        adapter = rowsAdapter
    }

    override fun createShelfRows() {
        loadData()
    }

    private fun loadData() {
        rowsAdapter.add(
            createCardRow(
                items
            )
        )
    }

    private fun createCardRow(moreItems: ArrayList<MoreItem>): ListRow {
        // The cast needs the fragment to be attached to an activity when rows are created.
        val moreActionsAdapter = MorePresenter(activity as FragmentActivity)
        val moreActionsListRowAdapter = ArrayObjectAdapter(moreActionsAdapter)
        moreItems.forEach { moreActionsListRowAdapter.add(it) }
        // The header title is empty, so the single row shows no visible label.
        val headerItem = HeaderItem("")
        return ListRow(headerItem, moreActionsListRowAdapter)
    }

    companion object {
        fun newInstance(
            items: ArrayList<MoreItem>,
            params: RemocoRowsSupportFragment.RemocoRowsSupportFragmentParams
        ) = MoreFragment(items, params)
    }
}
