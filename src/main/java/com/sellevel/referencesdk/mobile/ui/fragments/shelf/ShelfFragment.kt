/*
 * Shows one shelf of RemocoObject cards in a RecyclerView, with every layout and styling choice
 * taken from the ShelfParameters handed to newInstance. onActivityCreated sets title visibility
 * and then calls initAdapter, which picks a layout manager and builds the paged adapter. It then
 * gets a view model for the call type from ShelfFragmentHelper, starts loading with showContent
 * and observes a title source. The adapter reports clicks and empty or non-empty state back
 * through AdapterRemocoObjectsCallback, and the fragment passes them on to
 * shelfParameters.listener.
 */
package com.sellevel.referencesdk.mobile.ui.fragments.shelf

import android.content.Context
import android.view.View
import android.widget.TextView
import androidx.core.content.res.ResourcesCompat
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.sellevel.referencesdk.R
import com.sellevel.referencesdk.core.extensions.Extensions.getTitleText
import com.sellevel.referencesdk.core.listeners.AdapterRemocoObjectsCallback
import com.sellevel.referencesdk.core.utils.convertDpToPixel
import com.sellevel.referencesdk.mobile.helpers.ShelfFragmentHelper
import com.sellevel.referencesdk.mobile.helpers.ShelfItemDecoration
import com.sellevel.referencesdk.mobile.helpers.ShelfParameters
import com.sellevel.referencesdk.mobile.ui.adapters.PagedRemocoObjectsAdapter
import com.sellevel.referencesdk.mobile.ui.fragments.BaseFragment
import com.sellevel.referencesdk.mobile.ui.fragments.shelf.viewmodels.LibrarySeriesByIdViewModel
import com.sellevel.referencesdk.mobile.ui.fragments.shelf.viewmodels.LibrarySeriesViewModel
import com.sellevel.remocosdk.network.models.response.LibrarySeries
import com.sellevel.remocosdk.network.models.response.RemocoObject
import android.os.Bundle
import java.util.ArrayList

/**
 * Fragment responsible for displaying a single shelf.
 */
class ShelfFragment : BaseFragment(R.layout.shelf_fragment), AdapterRemocoObjectsCallback {

    /**
     * Created in initAdapter, which must run before the view model is requested, because that
     * request passes this lateinit adapter and reading it earlier would throw.
     */
    private lateinit var pagedAdapter: PagedRemocoObjectsAdapter
    private lateinit var shelfParameters: ShelfParameters
    /**
     * Stays null until onActivityCreated has built it, so getData returns null and refresh and
     * retry do nothing before then.
     */
    private var model: ShelfViewModel? = null
    /**
     * Set from callType and callId, and used only as the context that the one-argument onItemClick
     * hands to the listener.
     */
    private var remocoObjectType: String = ""
    private var remocoObjectId: String = ""

    companion object {
        /**
         * Creates new Shelf with given ShelfParameters.
         */
        fun newInstance(shelfParameters: ShelfParameters): ShelfFragment {
            val fragment = ShelfFragment()
            // shelfParameters is set only here, so a fragment recreated by the system through its
            // no-argument constructor has none and takes itself out in onActivityCreated.
            fragment.shelfParameters = shelfParameters
            return fragment
        }
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Returning here keeps every later line from reading the unset lateinit property, which
        // would throw.
        if (!::shelfParameters.isInitialized) {
            parentFragmentManager.beginTransaction().remove(this).commit()
            return
        }

        // Sets only the first visibility, because onListNotEmpty changes it again each time the
        // adapter reports whether it has items.
        if (!shelfParameters.shelfTitleEnabled) {
            requireView().findViewById<TextView>(R.id.title).visibility = View.GONE
            requireView().findViewById<TextView>(R.id.subTitle).visibility = View.GONE
        } else {
            requireView().findViewById<TextView>(R.id.title).visibility = View.VISIBLE
            if (shelfParameters.shelfSubTitle != null) {
                requireView().findViewById<TextView>(R.id.subTitle).text =
                    shelfParameters.shelfSubTitle
                requireView().findViewById<TextView>(R.id.subTitle).visibility = View.VISIBLE
            } else {
                requireView().findViewById<TextView>(R.id.subTitle).visibility = View.GONE
            }
        }

        initAdapter()


        // The helper chooses the view model from callType and gives it the adapter, token, sort
        // keys and sort order, so the model fills the adapter directly.
        model = ShelfFragmentHelper.getViewModelForType(
            activity.remocoHttpClient,
            this@ShelfFragment,
            shelfParameters.callType,
            shelfParameters.callSubtype,
            shelfParameters.callId,
            shelfParameters.accessToken,
            pagedAdapter,
            shelfParameters.sortKeys,
            shelfParameters.sortOrder
        )
        remocoObjectType = shelfParameters.callType

        // The load key is callSubtype when it is non-null and callId otherwise; with callSubtype
        // null and callId "a", showContent receives "a".
        model?.showContent(
            shelfParameters.callSubtype ?: shelfParameters.callId,
            shelfParameters.filterNonVodLibraryEvents
        )
        remocoObjectId = shelfParameters.callId
        // Copied into a local val because Kotlin cannot smart-cast the mutable property model in
        // the type checks below.
        val viewModel = model

        // For both series view models the title comes from the observed LibrarySeries through
        // getTitleText, and shelfTitle is not consulted; a null series sets the title text to
        // null.
        if (viewModel is LibrarySeriesViewModel) {
            // Observers are bound to the fragment view lifecycle, so they are removed when the
            // view is destroyed.
            viewModel.getSeries().observe(
                viewLifecycleOwner,
                Observer { nextShelf: LibrarySeries? ->
                    requireView().findViewById<TextView?>(R.id.title)?.text =
                        nextShelf?.getTitleText(
                            shelfParameters.useMarketingTitle
                        )
                }
            )
        } else if (viewModel is LibrarySeriesByIdViewModel) {
            viewModel.getSeries().observe(
                viewLifecycleOwner,
                Observer { nextShelf: LibrarySeries? ->
                    requireView().findViewById<TextView?>(R.id.title)?.text =
                        nextShelf?.getTitleText(
                            shelfParameters.useMarketingTitle
                        )
                }
            )
        } else {
            // For any other view model a non-null shelfTitle overrides each observed title value
            // t, so the observer still runs but the fixed title stays.
            viewModel?.getTitle()?.observe(
                viewLifecycleOwner,
                Observer { t ->
                    if (shelfParameters.shelfTitle != null) {
                        requireView().findViewById<TextView?>(R.id.title)?.text =
                            shelfParameters.shelfTitle
                    } else {
                        requireView().findViewById<TextView?>(R.id.title)?.text = t
                    }

                }
            )
        }
    }

    /**
     * Initializes recycler view
     */
    private fun initAdapter() {
        // Kept as a local copy so that the vertical branch can change the value sent to the
        // adapter without changing shelfParameters.
        var isGrid = shelfParameters.isGrid
        // The branches are checked in order, so isGrid wins over isFeatured and isFeatured wins
        // over isVertical; a grid gets 8dp side padding, 12dp top and bottom padding, and the
        // column count from grid_column_count.
        if (shelfParameters.isGrid) {
            requireView().findViewById<RecyclerView>(R.id.recyclerView).setPadding(
                8f.convertDpToPixel().toInt(),
                12f.convertDpToPixel().toInt(),
                8f.convertDpToPixel().toInt(),
                12f.convertDpToPixel().toInt()
            )
            requireView().findViewById<RecyclerView>(R.id.recyclerView).layoutManager =
                GridLayoutManager(
                    context,
                    resources.getInteger(R.integer.grid_column_count)
                )
        } else if (shelfParameters.isFeatured) {
            // A featured shelf gets a fixed height from featured_thumbnail_height and scrolls
            // horizontally.
            requireView().findViewById<RecyclerView>(R.id.recyclerView).layoutParams.height =
                resources.getDimensionPixelSize(R.dimen.featured_thumbnail_height)
            requireView().findViewById<RecyclerView>(R.id.recyclerView).layoutManager =
                LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        } else if (!shelfParameters.isVertical) {
            // A horizontal shelf uses shelfHeight as a dimension resource id when it is set, or
            // else default_shelf_height.
            requireView().findViewById<RecyclerView>(R.id.recyclerView).layoutParams.height =
                resources.getDimensionPixelSize(shelfParameters.shelfHeight ?: R.dimen.default_shelf_height)
            requireView().findViewById<RecyclerView>(R.id.recyclerView).layoutManager =
                LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        } else if (shelfParameters.isVertical) {
            requireView().findViewById<RecyclerView>(R.id.recyclerView).layoutManager =
                LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
            // The vertical branch sets isGrid to true before the adapter Params are built below,
            // so vertical lists are passed to the adapter as grids.
            isGrid = true
        }

        // clickListener(this) sends card clicks back to the onItemClick overrides below, and the
        // lambda given to build calls model?.retry() when the adapter asks for a retry.
        val params = PagedRemocoObjectsAdapter.Params.Builder()
            .layoutId(shelfParameters.cardLayout)
            .titleEnabled(shelfParameters.titleEnabled)
            .subtitleEnabled(shelfParameters.subTitleEnabled)
            .imageRadius(shelfParameters.imageRadius)
            .imageRatio(shelfParameters.imageRatio)
            .isGrid(isGrid)
            .useMarketingTitle(shelfParameters.useMarketingTitle)
            .useMarketingSynopsis(shelfParameters.useMarketingSynopsis)
            .isFeatured(shelfParameters.isFeatured)
            .showDuration(shelfParameters.showDuration)
            .showImageView(shelfParameters.showImage)
            .clickListener(this)
            .externalViewBinder(shelfParameters.externalViewBinder)
            .cardTitleFont(shelfParameters.cardTitleFont)
            .badgesList(shelfParameters.badges)
            .cardTitleColor(shelfParameters.cardTitleColor)
            .cardSubtitleFont(shelfParameters.cardSubTitleFont)
            .cardSubtitleColor(shelfParameters.cardSubTitleColor)
            .build(getActivity() as Context) {
                model?.retry()
            }

        pagedAdapter = PagedRemocoObjectsAdapter(params = params)

        // A supplied itemDecoration replaces the default ShelfItemDecoration, which spaces cards
        // by card_padding.
        if (shelfParameters.itemDecoration != null) {
            shelfParameters.itemDecoration?.let {
                requireView().findViewById<RecyclerView>(R.id.recyclerView).addItemDecoration(
                    it
                )
            }
        } else {
            requireView().findViewById<RecyclerView>(R.id.recyclerView).addItemDecoration(
                ShelfItemDecoration(
                    resources.getDimension(R.dimen.card_padding).toInt()
                )
            )
        }

        requireView().findViewById<RecyclerView>(R.id.recyclerView).adapter = pagedAdapter
        // Nested scrolling is off by default; setNestedScrollingEnabled can turn it back on later.
        requireView().findViewById<RecyclerView>(R.id.recyclerView).isNestedScrollingEnabled = false

        // A value of -1 means no custom font or color, so the title keeps what the layout gives
        // it.
        if (this.shelfParameters.titleFont != -1) {
            requireView().findViewById<TextView>(R.id.title).typeface =
                ResourcesCompat.getFont(getActivity() as Context, shelfParameters.titleFont)
        }

        if (this.shelfParameters.titleColor != -1) {
            requireView().findViewById<TextView>(R.id.title)
                .setTextColor(shelfParameters.titleColor)
        }
    }

    /**
     * Returns whatever content the view model holds, or null before the model exists.
     */
    fun getData(): ArrayList<RemocoObject>? {
        return model?.getContent()
    }

    /**
     * Uses requireView, so it throws if called while the fragment has no view.
     */
    fun setNestedScrollingEnabled(enabled: Boolean) {
        requireView().findViewById<RecyclerView>(R.id.recyclerView).isNestedScrollingEnabled =
            enabled
    }

    /**
     * Cards without their own related object are reported with this shelf's own callType and
     * callId.
     */
    override fun onItemClick(item: RemocoObject) {
        shelfParameters.listener.onItemClick(item, remocoObjectType, remocoObjectId)
    }

    /**
     * Passes the related type and id given by the adapter straight to the listener, without using
     * this shelf's own values.
     */
    override fun onItemClick(
        item: RemocoObject,
        relatedObjectType: String,
        relatedObjectId: String
    ) {
        shelfParameters.listener.onItemClick(item, relatedObjectType, relatedObjectId)
    }

    /**
     * Does nothing until onActivityCreated has created the model.
     */
    fun refresh() {
        model?.refresh()
    }

    /**
     * When shelf titles are enabled, the title and subtitle are shown only while the list has
     * items, and the subtitle only if shelfSubTitle is set. When they are disabled, only the title
     * is hidden here. The listener is told the state in every case.
     */
    override fun onListNotEmpty(notEmpty: Boolean) {
        if (shelfParameters.shelfTitleEnabled) {
            if (notEmpty) {
                requireView().findViewById<TextView>(R.id.title).visibility = View.VISIBLE
                if (shelfParameters.shelfSubTitle != null) {
                    requireView().findViewById<TextView>(R.id.subTitle).visibility = View.VISIBLE
                } else {
                    requireView().findViewById<TextView>(R.id.subTitle).visibility = View.GONE
                }
            } else {
                requireView().findViewById<TextView>(R.id.title).visibility = View.GONE
                requireView().findViewById<TextView>(R.id.subTitle).visibility = View.GONE
            }
        } else {
            requireView().findViewById<TextView>(R.id.title).visibility = View.GONE
        }
        shelfParameters.listener.onListNotEmpty(notEmpty)
    }
}
