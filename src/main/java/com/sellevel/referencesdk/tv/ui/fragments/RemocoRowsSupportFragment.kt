/*
 * Provides a leanback rows fragment whose rows use ShelfRowPresenter and whose item listeners come
 * from constructor params or fall back to built-in defaults. The params object, usually built with
 * its Builder, sets the header color for the presenter when the fragment is constructed. The
 * adapter is attached in init, before any lifecycle call. The first onCreate casts the host, has
 * the subclass add rows, signals the browse host that data is ready, and then installs the
 * listeners. The default listeners change the activity background when an item is selected and
 * pass clicked items to the activity.
 */
package com.sellevel.referencesdk.tv.ui.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.appcompat.view.ContextThemeWrapper
import androidx.leanback.app.RowsSupportFragment
import androidx.leanback.widget.ArrayObjectAdapter
import androidx.leanback.widget.OnItemViewClickedListener
import androidx.leanback.widget.OnItemViewSelectedListener
import androidx.leanback.widget.Presenter
import androidx.leanback.widget.Row
import androidx.leanback.widget.RowPresenter
import com.sellevel.referencesdk.R
import com.sellevel.referencesdk.tv.ui.activities.TvBaseActivity
import com.sellevel.referencesdk.tv.ui.customui.shelfrow.ShelfRow
import com.sellevel.referencesdk.tv.ui.customui.shelfrow.ShelfRowPresenter
import com.sellevel.referencesdk.tv.ui.presenters.RemocoObjectPresenter
import com.sellevel.remocosdk.network.models.response.LibraryCollection
import com.sellevel.remocosdk.network.models.response.LibraryEvent
import com.sellevel.remocosdk.network.models.response.LibrarySeries
import com.sellevel.remocosdk.network.models.response.PlanEvent
import com.sellevel.remocosdk.network.models.response.RemocoObject

/**
 * RemocoRowSupportFragment
 *
 * Reference implementation of leanback RowsSupportFragment
 * - default click/selection listeners are provided but these can be overridden
 *   using the params passed to the super constructor.
 * - abstract method createShelfRows is provided to initialize this' adapter with
 *   rows and associated data.
 */

abstract class RemocoRowsSupportFragment(val params: RemocoRowsSupportFragmentParams) :
    RowsSupportFragment() {

    /**
     * The fields are mutable and each listener is optional, and a null listener makes
     * setupEventListeners use the matching default.
     */
    data class RemocoRowsSupportFragmentParams(
            var rowHeadersColor: Int,
            var cardParams: RemocoObjectPresenter.Params?,
            var clickListener: OnItemViewClickedListener?,
            var selectedListener: OnItemViewSelectedListener?
    ) {
        class Builder {

            private var cardParams: RemocoObjectPresenter.Params? = null
            private var clickListener: OnItemViewClickedListener? = null
            private var selectedListener: OnItemViewSelectedListener? = null
            /**
             * This is the header color used when rowHeadersColor is never called on the Builder.
             */
            private var rowHeadersColor: Int = R.color.colorText

            fun rowHeadersColor(headersColor: Int) =
                    apply { this.rowHeadersColor = headersColor }

            fun cardParams(cardParams: RemocoObjectPresenter.Params) =
                    apply { this.cardParams = cardParams }

            fun clickListener(clickListener: OnItemViewClickedListener) =
                    apply { this.clickListener = clickListener }

            fun selectedListener(selectedListener: OnItemViewSelectedListener) =
                    apply { this.selectedListener = selectedListener }

            fun build() =
                    RemocoRowsSupportFragmentParams(
                            rowHeadersColor = this.rowHeadersColor,
                            cardParams = this.cardParams,
                            clickListener = this.clickListener,
                            selectedListener = this.selectedListener
                    )
        }
    }

    /**
     * Built while the fragment is being constructed, so changing params.rowHeadersColor later does
     * not reach the presenter.
     */
    private val shelfRowPresenterParams = ShelfRowPresenter.ShelfRowPresenterParams.Builder()
            .headerColor(params.rowHeadersColor)
            .build()

    /**
     * Guards onFirstCreate so that repeated onCreate calls on the same instance do not add the
     * rows again or reinstall the listeners.
     */
    private var isCreated = false
    protected val rowsAdapter: ArrayObjectAdapter =
        ArrayObjectAdapter(ShelfRowPresenter.newInstance(shelfRowPresenterParams))
    protected lateinit var tvBaseActivity: TvBaseActivity

    /**
     * Attaching the adapter here means subclasses can add rows to rowsAdapter in createShelfRows
     * without setting the adapter themselves.
     */
    init {
        adapter = rowsAdapter
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        if (!isCreated) {
            onFirstCreate()
            isCreated = true
        }
    }

    open fun onFirstCreate() {
        // The cast throws if the host activity is not a TvBaseActivity, and the default listeners
        // depend on this field.
        tvBaseActivity = activity as TvBaseActivity
        // Rows are created before the host is notified, so the host sees an adapter that is
        // already filled.
        createShelfRows()

        // Signal data loaded to host container
        if (mainFragmentAdapter != null) {
            // mainFragmentAdapter and its fragmentHost are only present when a
            // BrowseSupportFragment hosts this fragment as a page, so a standalone fragment skips
            // the notification.
            if (mainFragmentAdapter.fragmentHost != null) {
                mainFragmentAdapter.fragmentHost.notifyDataReady(mainFragmentAdapter)
            }
        }

        setupEventListeners()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ):
            View? {
        // Inflating through a themed clone applies ListRowHeadersStyle to the views this fragment
        // creates.
        return super.onCreateView(
            inflater.cloneInContext(
                ContextThemeWrapper(
                    activity,
                    R.style.ListRowHeadersStyle
                )
            ), container, savedInstanceState
        )
    }

    override fun setExpand(expand: Boolean) {
        // Whatever value is passed, the rows stay in expanded mode.
        super.setExpand(true)
    }

    // Register callbacks for interacting with Row items
    open fun setupEventListeners() {
        // Each caller listener takes priority, and the default is used only when the matching
        // param is null.
        setOnItemViewSelectedListener(params.selectedListener ?: defaultItemSelectedListener)
        setOnItemViewClickedListener(params.clickListener ?: defaultItemClickedListener)
    }

    /**
     * Override this method to add/create Rows
     */
    abstract fun createShelfRows()

    val defaultItemSelectedListener = object : OnItemViewSelectedListener {
        override fun onItemSelected(
            itemViewHolder: Presenter.ViewHolder?,
            item: Any?,
            rowViewHolder: RowPresenter.ViewHolder?,
            row: Row?
        ) {
            // Returns early when focus is on no item, leaving the row and the background
            // unchanged.
            if (item == null) {
                return
            }

            if (row is ShelfRow) {
                // The item is cast to RemocoObject before the ShelfRow is told which item is
                // selected.
                row.onItemSelected(item as RemocoObject)
            }

            // Use passed selectedListener if available
            if (params.selectedListener != null) {
                // When a custom selection listener is present it replaces the background update,
                // but the ShelfRow has already been notified.
                params.selectedListener!!.onItemSelected(
                    itemViewHolder,
                    item,
                    rowViewHolder,
                    row
                )
            } else if (item is RemocoObject) {
                // RemocoObject subtypes that the when block does not list keep this initial value.
                var bgUrl: String? = ""
                when (item) {
                    is LibraryCollection -> bgUrl = item.resources["poster_16-9"]
                    is LibrarySeries -> bgUrl = item.resources["poster_16-9"]
                    is LibraryEvent -> {
                        // For a LibraryEvent the video thumbnail is preferred, and the 16-9 poster
                        // is used only when the thumbnail is null.
                        bgUrl = item.videoThumbnail
                        if (bgUrl == null)
                            bgUrl = item.resources["poster_16-9"]

                    }
                    is PlanEvent -> bgUrl = item.resources["poster_16-9"]
                }
                tvBaseActivity.setBackground(bgUrl)
            }
        }
    }

    // Default click listener just matches item obj to its row
    val defaultItemClickedListener = object : OnItemViewClickedListener {
        override fun onItemClicked(itemViewHolder: Presenter.ViewHolder?, item: Any?, rowViewHolder:
        RowPresenter.ViewHolder?, row: Row?) {

            if(item is LibraryEvent) {
                // For a LibraryEvent the row is cast to ShelfRow without a check, so its type and
                // id come from the row's params.
                val shelfRow = row as ShelfRow
                tvBaseActivity.onRemocoObjectClicked(item, (shelfRow.params.remocoObjectType) , (shelfRow.params.remocoObjectId))
            }else if(item is RemocoObject) {
                // These stay null when the row is not a ShelfRow, and the activity then receives
                // the item without a type or id.
                var remocoObjectType: String? = null
                var remocoObjectId: String? = null

                if(row is ShelfRow) {
                    remocoObjectType = row.params.remocoObjectType
                    remocoObjectId = row.params.remocoObjectId
                }
                tvBaseActivity.onRemocoObjectClicked((item), (remocoObjectType) , (remocoObjectId))
            }else {
                // Any item that is not a RemocoObject only shows a short toast.
                Toast.makeText(tvBaseActivity, "Item clicked. Unknown Item Type", Toast.LENGTH_SHORT).show()
            }

        }

    }

}
