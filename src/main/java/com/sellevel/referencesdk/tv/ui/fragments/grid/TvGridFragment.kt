package com.sellevel.referencesdk.tv.ui.fragments.grid

import android.content.Context
import android.os.Bundle
import android.os.Handler
import android.widget.ImageView
import androidx.fragment.app.Fragment
import androidx.leanback.app.BrowseSupportFragment
import androidx.leanback.app.VerticalGridSupportFragment
import androidx.leanback.widget.ArrayObjectAdapter
import androidx.leanback.widget.OnItemViewClickedListener
import androidx.leanback.widget.OnItemViewSelectedListener
import androidx.leanback.widget.Presenter
import androidx.leanback.widget.Row
import androidx.leanback.widget.RowPresenter
import androidx.leanback.widget.VerticalGridPresenter
import androidx.lifecycle.Observer
import com.sellevel.referencesdk.core.helpers.ImageHelper
import com.sellevel.referencesdk.core.utils.AXLog
import com.sellevel.referencesdk.tv.helpers.ShelfRowRequestHelper
import com.sellevel.referencesdk.tv.ui.activities.TvBaseActivity
import com.sellevel.referencesdk.tv.ui.customui.shelfrow.requests.ShelfRowRequest
import com.sellevel.referencesdk.tv.ui.presenters.RemocoObjectPresenter
import com.sellevel.referencesdk.tv.ui.presenters.RemocoObjectPresenter.Params
import com.sellevel.remocosdk.network.models.response.RemocoObject
import com.sellevel.remocosdk.network.remoco.RemocoHttpClient

/**
 * TvGridFragment is a Vertical GridSupport for displaying a lists of RemocoObjects inside a grid view.
 *
 * This class have a model for retrieving information from the server and builds the grid and data, using a TvGridParams object.
 * It also provides a MainFragmentAdapter so it can be hosted inside a BrowseSupportFragment.
 *
 */
open class TvGridFragment : VerticalGridSupportFragment(), BrowseSupportFragment.MainFragmentAdapterProvider {

    //CALLBACK
    protected lateinit var tvBaseActivity: TvBaseActivity

    //ROW ADAPTER
    protected lateinit var gridAdapter: ArrayObjectAdapter

    //BROWSE SUPPORT
    protected lateinit var mainBrowseFragmentAdapter: BrowseSupportFragment.MainFragmentAdapter<Fragment>
    /**
     * Records that onCreate has already run once for this instance.
     */
    private var isCreated = false

    //PARAMS
    protected lateinit var model: ShelfRowRequest //View model for obtaining data from the server
    protected lateinit var tvGridParams: TvGridParams // This object stores all the parameters necessary to build this fragment
    protected lateinit var cardParams: Params

    //DATA
    protected val list = ArrayList<RemocoObject>()

    /**
     * The adapter is created during construction, so getMainFragmentAdapter can be called by a
     * hosting BrowseSupportFragment before onCreate.
     */
    init {
        init()
    }

    protected fun init() {
        // Entrance transitions are handled by this fragment's own prepare/start calls, so the
        // host's requests are ignored.
        mainBrowseFragmentAdapter = object : BrowseSupportFragment.MainFragmentAdapter<Fragment>(this) {
            override fun setEntranceTransitionState(state: Boolean) {
                // do nothing.
            }
        }
    }

    data class TvGridParams(
        val remocoClient: RemocoHttpClient,
        val objectType: String,
        val subtype: String?,
        val objectId: String?,
        val columns: Int,
        val gridTitle: String?,
        val useMarketingTitle: Boolean,
        val useMarketingSynopsis: Boolean,
        val showImageView: (context: Context, remocoObject: RemocoObject, imageRatio: ImageHelper.ImageRatio, imageView: ImageView) -> Unit,
        val cardParams: Params?,
        val itemViewClickedListener: OnItemViewClickedListener?
    ) {
        class Builder {

            /**
             * Only remocoClient is required, and it is passed to build. Every other field starts
             * with the default shown.
             */
            private var objectType: String = "LibrarySeries"
            private var subtype: String? = null
            private var objectId: String? = null
            private var columns: Int = 4
            private var gridTitle: String? = null
            private var useMarketingTitle = false
            private var useMarketingSynopsis = false
            private var showImageView: (context: Context, remocoObject: RemocoObject, imageRatio: ImageHelper.ImageRatio, imageView: ImageView) -> Unit =
                Params.ShowImageView()
            private var cardParams: Params? = null
            private var itemViewClickedListener: OnItemViewClickedListener? = null

            /** Sets the RemocoObject's type. Defaults to LibrarySeries */
            fun objectType(objectType: String): Builder = apply { this.objectType = objectType }

            /** Sets the RemocoObject's subtype. Defaults to null */
            fun subType(subtype: String?) = apply { this.subtype = subtype }

            /** Sets the object's ID if needed. Defaults to null */
            fun objectId(objectId: String?) = apply { this.objectId = objectId }

            /** Sets number of columns inside a row. Defaults to 4. */
            fun columns(columns: Int) = apply { this.columns = columns }

            /** Sets the grid's title. Defaults to null */
            fun gridTitle(gridTitle: String?) = apply { this.gridTitle = gridTitle }

            /** Uses a marketing title, instead of the default card information. Defaults to false.*/
            fun useMarketingTitle(use: Boolean) = apply { this.useMarketingTitle = use }

            /** Uses a marketing synopsis, instead of the default card information. Defaults to false.*/
            fun useMarketingSynopsis(use: Boolean) = apply { this.useMarketingSynopsis = use }

            /** Sets the card's showImageView callback. Defaults to Params.ShowImageView */
            fun showImageView(showImageView: (context: Context, remocoObject: RemocoObject, imageRatio: ImageHelper.ImageRatio, imageView: ImageView) -> Unit) =
                apply { this.showImageView = showImageView }

            /** Allows to override default cardparams. Defaults to null.*/
            fun cardParams(cardParams: Params) = apply { this.cardParams = cardParams }

            /** Allows to override default itemClickListener. Defaults to null.*/
            fun itemClickListener(clickListener: OnItemViewClickedListener) =
                apply { this.itemViewClickedListener = clickListener }

            /** Build the TvGridParams object, setting the required remocoClient */
            fun build(remocoClient: RemocoHttpClient): TvGridParams = TvGridParams(
                remocoClient,
                objectType,
                subtype,
                objectId,
                columns,
                gridTitle,
                useMarketingTitle,
                useMarketingSynopsis,
                showImageView,
                cardParams,
                itemViewClickedListener
            )
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // A retained or re-created fragment goes through onCreate again. This guard keeps the
        // activity cast, the custom values and the adapter setup to the first call, while the
        // listeners are attached every time.
        if (!isCreated) {
            // The host activity must be a TvBaseActivity, otherwise this cast throws. Clicks on
            // RemocoObjects are passed to it.
            tvBaseActivity = activity as TvBaseActivity
            initCustomValues()
            setupRowAdapter()
        }

        setupEventListeners()
        isCreated = true
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        // The model is created here, after onCreate, and is first used by createRows one second
        // after setupRowAdapter runs, through the delayed post. Both the selection listener and
        // createRows depend on it being initialised by then.
        model = ShelfRowRequestHelper.getViewModelForType(
            this,
            tvGridParams.remocoClient,
            tvGridParams.objectType,
            tvGridParams.subtype,
            tvGridParams.objectId
        )
    }

    override fun getMainFragmentAdapter(): BrowseSupportFragment.MainFragmentAdapter<*> {
        return mainBrowseFragmentAdapter
    }

    /**
     * This default click listener is replaced in initCustomValues when TvGridParams supplies its
     * own listener. It is a var for that reason.
     */
    private var itemClickedListener: OnItemViewClickedListener =
        OnItemViewClickedListener { holder, item, rowViewHolder, row ->
            if (item is RemocoObject) {
                // RemocoObject item selected - notify the activity.
                tvBaseActivity.onRemocoObjectClicked(item)
            } else {
                //Item is not a remoco object. This behaviour must be implemented
                AXLog.d(
                    javaClass.simpleName,
                    "Item is not a RemocoObject. Implement your desired behaviour using TvGridParams.Builder.itemClickListener(clickListener: OnItemViewClickedListener)"
                )
            }
        }

    private val itemSelectedListener = object : OnItemViewSelectedListener {
        override fun onItemSelected(
            itemViewHolder: Presenter.ViewHolder?,
            item: Any?,
            rowViewHolder: RowPresenter.ViewHolder?,
            row: Row?
        ) {
            // Until four rows' worth of items (columns * 4) are loaded, every selection requests
            // another page, so a short first load keeps filling the grid. The row-based check
            // below is skipped in that case.
            if (list.size < (tvGridParams.columns * 4)) {
                model.getNextPage()
                return
            }

            // If the item is not in the list, indexOf returns -1 and remaining becomes list.size +
            // 1, which is larger than two rows once the first check has passed, so no page is
            // requested.
            val selectedIndex: Int = list.indexOf(item)

            //Get the remaining items from the row
            val remaining: Int = list.size - selectedIndex

            //Check if the selection is within the last two rows of loaded items
            if (remaining <= (tvGridParams.columns * 2)) {
                //Start looking for more items in another batch
                model.getNextPage()
            }
        }
    }

    private fun initCustomValues() {
        //Save provided click listener if any
        tvGridParams.itemViewClickedListener?.let {
            itemClickedListener = it
        }

        //Save the title if any
        tvGridParams.gridTitle?.let {
            title = it
        }

        // Card params from TvGridParams take precedence. When none are given, 2:3 cards without an
        // info area are built, and the marketing flags and image callback are applied only in that
        // case.
        cardParams = tvGridParams.cardParams ?: Params.Builder()
            .imageRatio(ImageHelper.ImageRatio.TWO_THREE)
            .showInfoArea(false)
            .useMarketingTitle(tvGridParams.useMarketingTitle)
            .useMarketingSynopsis(tvGridParams.useMarketingSynopsis)
            .showImageView(tvGridParams.showImageView)
            .build(context!!)
    }

    private fun setupRowAdapter() {
        val gridPresenter = VerticalGridPresenter()
        // The grid column count and both paging thresholds all come from the same columns value,
        // so changing it scales the paging as well.
        gridPresenter.numberOfColumns = tvGridParams.columns
        setGridPresenter(gridPresenter)
        gridAdapter = ArrayObjectAdapter(RemocoObjectPresenter(params = cardParams))
        adapter = gridAdapter

        prepareEntranceTransition()

        //Start fetching data
        Handler().postDelayed({
            createRows()
            startEntranceTransition()
        }, 1000)
    }

    private fun setupEventListeners() {
        setOnItemViewSelectedListener(itemSelectedListener)
        onItemViewClickedListener = itemClickedListener
    }

    private fun createRows() {
        //Set page sizes and fetch first lot of data
        model.setPageSize(tvGridParams.columns * 2)
        model.getFirstPage(tvGridParams.objectId)?.observe(this, Observer { page ->
            page?.let {
                val listRowAdapter = gridAdapter
                // New pages are appended at the current end, so the adapter and the list keep the
                // same order and indexes. The selection listener relies on this to compute
                // positions.
                val offset = list.size
                listRowAdapter.addAll(offset, page)
                list.addAll(list.size, page)
            }
        })
    }

    companion object {
        /**
         * tvGridParams is lateinit and is only set here. A fragment created any other way fails in
         * onCreate when the params are read.
         */
        fun newInstance(tvGridParams: TvGridParams): TvGridFragment {
            val fragment = TvGridFragment()
            fragment.tvGridParams = tvGridParams
            return fragment
        }
    }
}
