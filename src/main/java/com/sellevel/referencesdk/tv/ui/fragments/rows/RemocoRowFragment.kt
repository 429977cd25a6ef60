/*
 * Shows one "Episodes" shelf row for a single object and places it at the top of the inherited
 * rows adapter. The row is identified by the object's type and id. Its card presenter comes from
 * the fragment params, or defaults are built from the hosting activity. onFirstCreate and
 * createShelfRows override hooks of RemocoRowsSupportFragment. getMainFragmentAdapter creates,
 * once, the adapter a BrowseSupportFragment uses to host this fragment.
 */
package com.sellevel.referencesdk.tv.ui.fragments.rows

import androidx.fragment.app.Fragment
import androidx.leanback.app.BrowseSupportFragment
import com.sellevel.referencesdk.tv.ui.customui.shelfrow.ShelfRow
import com.sellevel.referencesdk.tv.ui.customui.shelfrow.ShelfRow.ShelfRowParams
import com.sellevel.referencesdk.tv.ui.fragments.RemocoRowsSupportFragment
import com.sellevel.referencesdk.tv.ui.fragments.RemocoRowsSupportFragment.RemocoRowsSupportFragmentParams
import com.sellevel.referencesdk.tv.ui.presenters.RemocoObjectPresenter
import com.sellevel.referencesdk.tv.ui.presenters.RemocoObjectPresenter.Params
import com.sellevel.remocosdk.network.models.response.LibrarySeries
import com.sellevel.remocosdk.network.models.response.RemocoObject

/**
 * A Fragment that displays the "Episodes" row for a given Remoco Object.
 */
class RemocoRowFragment(
    val remocoObject: RemocoObject,
    params: RemocoRowsSupportFragmentParams
) : RemocoRowsSupportFragment(params) {

    /**
     * Created on the first getMainFragmentAdapter call and returned on every later call, so the
     * browse host always sees the same instance.
     */
    private var mainBrowseFragmentAdapter: BrowseSupportFragment.MainFragmentAdapter<Fragment>? = null
    private var list: ArrayList<RemocoObject> = ArrayList()

    override fun getMainFragmentAdapter(): BrowseSupportFragment.MainFragmentAdapter<*> {
        if (mainBrowseFragmentAdapter == null) {
            // The entrance-transition override has an empty body, so any state the host passes is
            // ignored.
            object : BrowseSupportFragment.MainFragmentAdapter<Fragment>(this) {
                override fun setEntranceTransitionState(state: Boolean) {
                }
            }.also { mainBrowseFragmentAdapter = it }
        }
        return mainBrowseFragmentAdapter!!
    }

    override fun onFirstCreate() {
        super.onFirstCreate()
        // Only a LibrarySeries contributes events. Any other object type leaves the list empty.
        if (remocoObject is LibrarySeries) {
            list.addAll(remocoObject.events)
        }
    }

    override fun createShelfRows() {

        // Card params from the fragment params are used when present. When they are null, defaults
        // are built from tvBaseActivity, which must be non-null here or the !! throws.
        val cardPresenter = RemocoObjectPresenter(params.cardParams ?: Params.Builder().build(tvBaseActivity!!))

        // The subtype is null and the index is fixed at 0, so the object's type and id alone
        // select the row's content. The non-VOD filter follows the activity's setting.
        val shelfRow = ShelfRowParams.Builder()
            .remocoObjectType(remocoObject.type)
            .remocoObjectSubtype(null)
            .remocoObjectId(remocoObject.id)
            .cardPresenter(cardPresenter)
            .index(0)
            .isFeatured(false)
            .showShelfTitle(true)
            .titleText("Episodes")
            .filterNonVodEvents(tvBaseActivity!!.filterNonVodEvents)
            .build(tvBaseActivity!!, this, rowsAdapter)

        // Inserting at position 0 puts this row first even if the adapter already holds rows.
        ShelfRow(shelfRow).let { rowsAdapter.add(0, it) }
    }

    companion object {
        fun newInstance(remocoObject: RemocoObject, params: RemocoRowsSupportFragmentParams) =
            RemocoRowFragment(remocoObject, params)
    }
}
