/*
 * Shows a paged list of RemocoObject items (series, planned events, library events, collections,
 * categories and external items) in a RecyclerView, with an optional last row that reports network
 * loading or failure. A Params value, usually made by its Builder, fixes the card layout, fonts,
 * colours, corner radius, image ratio, badges and callbacks; the adapter copies these into its
 * fields when it is constructed. getItemViewType maps each item's runtime class to a view type.
 * onCreateViewHolder then creates either the network row or a card built from the configured
 * layout, and onBindViewHolder sends each card to a per-type bind method that fills it and sets
 * its click handler. The networkState field is shared by hasExtraRow, getItemViewType,
 * getItemCount and setNetworkState, so the extra row appears and disappears only through
 * setNetworkState.
 */
package com.sellevel.referencesdk.mobile.ui.adapters

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Color
import android.graphics.PorterDuff
import android.graphics.Typeface
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.annotation.LayoutRes
import androidx.cardview.widget.CardView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import androidx.leanback.widget.ArrayObjectAdapter
import androidx.paging.PagedListAdapter
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import com.sellevel.referencesdk.R
import com.sellevel.referencesdk.core.extensions.Extensions.getEpisodeNumber
import com.sellevel.referencesdk.core.extensions.Extensions.getTitleText
import com.sellevel.referencesdk.core.helpers.ImageHelper
import com.sellevel.referencesdk.core.helpers.SharedPreferencesAppDataHelper
import com.sellevel.referencesdk.core.helpers.getDisplayTimeString
import com.sellevel.referencesdk.core.helpers.isEventOnAir
import com.sellevel.referencesdk.core.helpers.secondsToDurationString
import com.sellevel.referencesdk.core.interfaces.ExternalViewBinder
import com.sellevel.referencesdk.core.listeners.AdapterRemocoObjectsCallback
import com.sellevel.referencesdk.core.models.Badge
import com.sellevel.referencesdk.core.utils.NetworkState
import com.sellevel.referencesdk.core.utils.Status
import com.sellevel.referencesdk.core.utils.convertDpToPixel
import com.sellevel.referencesdk.mobile.helpers.ShelfParameters
import com.sellevel.remocosdk.network.models.response.Category
import com.sellevel.remocosdk.network.models.response.LibraryCollection
import com.sellevel.remocosdk.network.models.response.LibraryEvent
import com.sellevel.remocosdk.network.models.response.LibraryExternal
import com.sellevel.remocosdk.network.models.response.LibrarySeries
import com.sellevel.remocosdk.network.models.response.PlanEvent
import com.sellevel.remocosdk.network.models.response.RemocoObject

/**
 * Adapter for [RecyclerView], to display [LibrarySeries], [PlanEvent] or [LibraryEvent] items.
 */
open class PagedRemocoObjectsAdapter(val params: Params) :
    PagedListAdapter<RemocoObject, RecyclerView.ViewHolder>(REMOCO_OBJECT_COMPARATOR) {

    /**
     * Each value is read from params once, at construction. Later assignments to the var fields of
     * Params, such as clickListener or externalViewBinder, do not reach an adapter that already
     * exists.
     */
    protected val context: Context = params.context
    protected val layoutId: Int = params.layoutId
    protected val titleEnabled: Boolean = params.titleEnabled
    protected val subtitleEnabled: Boolean = params.subtitleEnabled
    protected val imageRadius: Int = params.imageRadius
    protected val imageRatio: String = params.imageRatio
    protected val isGrid: Boolean = params.isGrid
    protected val isFeatured: Boolean = params.isFeatured
    /**
     * For fonts and colours, -1 means "not set": the holder init leaves the layout's own typeface
     * or text colour in place when it sees -1.
     */
    protected val cardTitleFont: Int = params.cardTitleFont
    protected val cardSubTitleFont: Int = params.cardSubtitleFont
    protected val cardTitleColor: Int = params.cardTitleColor
    protected val cardSubTitleColor: Int = params.cardSubTitleColor
    protected val clickListener: AdapterRemocoObjectsCallback? = params.clickListener
    protected val externalViewBinder: ExternalViewBinder? = params.externalViewBinder
    /**
     * Used only for LibraryEvent cards. When it is null, those cards never show a duration.
     */
    protected val showDuration: ((LibraryEvent) -> Boolean)? = params.showDuration
    protected val showImageView = params.showImageView

    /**
     * Passed to every network row when it is created, and invoked when that row's retry button is
     * pressed.
     */
    protected val retryCallback: () -> Unit = params.retryCallback
    /**
     * Starts as null, so no extra row exists until setNetworkState gives a state other than
     * LOADED.
     */
    private var networkState: NetworkState? = null

    /**
     * Computed once from the layout, ratio and featured flag, then passed unchanged to every
     * showImageView call in the bind methods.
     */
    protected val dimensions = ImageHelper.getImageDimensionsString(
        context = params.context,
        layoutId = layoutId,
        imageRatio = imageRatio,
        isFeatured = isFeatured
    )

    protected val inflater: LayoutInflater = LayoutInflater.from(context)

    /**
     * VIEW_TYPE_NETWORK also serves as the fallback in getItemViewType for any item whose class
     * matches none of the checks, so such an item gets the network-state row.
     */
    companion object {
        const val VIEW_TYPE_SERIES = 0
        const val VIEW_TYPE_PLAN_EVENT = 2
        const val VIEW_TYPE_LIBRARY_EVENT = 3
        const val VIEW_TYPE_LIBRARY_COLLECTION = 4
        const val VIEW_TYPE_NETWORK = 5
        const val VIEW_TYPE_LIBRARY_EXTERNAL = 6
        const val VIEW_TYPE_CATEGORY = 7

        /**
         * This diff callback informs us when data has been changed
         */
        val REMOCO_OBJECT_COMPARATOR = object : DiffUtil.ItemCallback<RemocoObject>() {
            // Identity is the id alone, so an item whose fields changed but whose id stayed the
            // same is treated as the same row, not as a remove plus an insert.
            override fun areItemsTheSame(oldItem: RemocoObject, newItem: RemocoObject): Boolean =
                oldItem.id == newItem.id

            // Contents are compared with equals. An item whose contents changed under the same id
            // is rebound by DiffUtil.
            override fun areContentsTheSame(
                oldItem: RemocoObject,
                newItem: RemocoObject
            ): Boolean = oldItem == newItem
        }
    }

    /**
     * Only the network type gets a separate layout. Every other type inflates the single
     * configured layoutId, so that layout must contain every view RemocoObjectViewHolder looks up
     * with a non-null type; a missing one makes creation of the holder fail.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
        if (viewType == VIEW_TYPE_NETWORK) {
            NetworkStateItemViewHolder.create(parent, retryCallback)
        } else {
            inflater.inflate(layoutId, parent, false).let {
                RemocoObjectViewHolder(it)
            }
        }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The branch comes from getItemViewType for the same position, which is why each bind
        // method can cast the holder and the item to the matching classes.
        when (getItemViewType(position)) {
            VIEW_TYPE_SERIES -> bindSeriesData(holder, position)
            VIEW_TYPE_PLAN_EVENT -> bindPlanEventData(holder, position)
            VIEW_TYPE_LIBRARY_EVENT -> bindLibraryEvent(holder, position)
            VIEW_TYPE_LIBRARY_COLLECTION -> bindLibraryCollection(holder, position)

            // External items are bound only through the injected binder, with the configured
            // ratio. When no binder was supplied, nothing is bound for this row.
            VIEW_TYPE_LIBRARY_EXTERNAL -> {
                externalViewBinder?.bindExternal(
                    holder = holder as RemocoObjectViewHolder,
                    libraryExternal = getItem(position) as LibraryExternal,
                    imageRatio = imageRatio
                )
            }
            // The row shows whatever state is current at bind time; setNetworkState forces this
            // rebind when the state changes.
            VIEW_TYPE_NETWORK -> {
                (holder as NetworkStateItemViewHolder).bindTo(networkState)
            }
            VIEW_TYPE_CATEGORY -> bindCategoryData(holder, position)
        }
    }

    /**
     * Payloads are ignored, so a partial-change notification still does a full rebind through the
     * two-argument overload.
     */
    override fun onBindViewHolder(
        holder: RecyclerView.ViewHolder,
        position: Int,
        payloads: MutableList<Any>
    ) {
        onBindViewHolder(holder, position)
    }

    /**
     * Fills a series card with the image, a title chosen by useMarketingTitle and the matching
     * badge. The on-air tag and duration are hidden explicitly because a recycled holder may still
     * show them from a planned event it displayed before.
     */
    protected open fun bindSeriesData(holder: RecyclerView.ViewHolder, position: Int) {
        val series = getItem(position) as LibrarySeries

        val remocoObjectViewHolder = holder as RemocoObjectViewHolder

        showImageView(
            context,
            series,
            dimensions,
            imageRatio,
            remocoObjectViewHolder.imageViewThumbnail
        )

        remocoObjectViewHolder.textViewTitle.text =
            series.getTitleText(params.useMarketingTitle)
        remocoObjectViewHolder.onAirTag.visibility = View.GONE
        remocoObjectViewHolder.durationTextView.visibility = View.GONE
        remocoObjectViewHolder.root.setOnClickListener {
            clickListener?.onItemClick(series)
        }

        //badge
        val validBadges = ArrayList<Badge>()
        params.badges.forEach { badge ->
            series.tags.forEach { tag ->
                if (tag == badge.code) {
                    validBadges.add(badge)
                }
            }
        }
        remocoObjectViewHolder.setBadge(validBadges)
    }

    /**
     * Planned events use the raw title, not getTitleText, and show the start time as the subtitle.
     * A null startDate makes the subtitle text null.
     */
    protected open fun bindPlanEventData(holder: RecyclerView.ViewHolder, position: Int) {
        val programmingEvent = getItem(position) as PlanEvent

        val remocoObjectViewHolder = holder as RemocoObjectViewHolder

        showImageView(
            context,
            programmingEvent,
            dimensions,
            imageRatio,
            remocoObjectViewHolder.imageViewThumbnail
        )

        remocoObjectViewHolder.subTitle.text =
            programmingEvent.startDate?.getDisplayTimeString()
        remocoObjectViewHolder.textViewTitle.text = programmingEvent.title

        // The tag is set in both branches because holders are recycled between rows that are on
        // air and rows that are not.
        if (programmingEvent.isEventOnAir()) {
            remocoObjectViewHolder.onAirTag.visibility = View.VISIBLE
        } else {
            remocoObjectViewHolder.onAirTag.visibility = View.GONE
        }

        // Seconds are converted to a duration string. The view is hidden when no duration exists.
        if (programmingEvent.duration != null) {
            // The duration is narrowed with toInt before it is formatted as a duration string.
            remocoObjectViewHolder.durationTextView.text =
                programmingEvent.duration?.toInt()?.secondsToDurationString()
            remocoObjectViewHolder.durationTextView.visibility = View.VISIBLE
        } else {
            remocoObjectViewHolder.durationTextView.visibility = View.GONE
        }

        remocoObjectViewHolder.root.setOnClickListener {
            clickListener?.onItemClick(programmingEvent)
        }
    }

    /**
     * Library events show matching badges, a title chosen by useMarketingTitle and the episode
     * number as the subtitle. The on-air tag is always hidden.
     */
    protected open fun bindLibraryEvent(holder: RecyclerView.ViewHolder, position: Int) {
        val libraryEvent = super.getItem(position) as LibraryEvent

        val remocoObjectViewHolder = holder as RemocoObjectViewHolder

        //badges
        val validBadges = ArrayList<Badge>()
        params.badges.forEach { badge ->
            libraryEvent.tags.forEach { tag ->
                if (tag == badge.code) {
                    validBadges.add(badge)
                }
            }
        }
        remocoObjectViewHolder.setBadge(validBadges)

        showImageView(
            context,
            libraryEvent,
            dimensions,
            imageRatio,
            remocoObjectViewHolder.imageViewThumbnail
        )
        remocoObjectViewHolder.onAirTag.visibility = View.GONE
        remocoObjectViewHolder.textViewTitle.text =
            libraryEvent.getTitleText(params.useMarketingTitle)

        remocoObjectViewHolder.subTitle.text = libraryEvent.getEpisodeNumber()

        // The function-typed property is copied to a local value, so the null check and the call
        // below use the same reference.
        val showDurationFinal = showDuration

        // The duration appears only when all three hold: the event has a duration, a predicate was
        // configured, and the predicate accepts this event. Otherwise the view is hidden.
        if (libraryEvent.duration != null && showDurationFinal != null &&
            showDurationFinal(libraryEvent)
        ) {
            remocoObjectViewHolder.durationTextView.text =
                libraryEvent.duration?.secondsToDurationString()
            remocoObjectViewHolder.durationTextView.visibility = View.VISIBLE
        } else {
            remocoObjectViewHolder.durationTextView.visibility = View.GONE
        }

        remocoObjectViewHolder.root.setOnClickListener {
            clickListener?.onItemClick(libraryEvent)
        }
    }

    /**
     * Collections never show the on-air tag or a duration. When a title exists, the subtitle
     * counts the entries, so an entryCount of 12 gives "12 videos", and a null count gives an
     * empty subtitle.
     */
    protected open fun bindLibraryCollection(holder: RecyclerView.ViewHolder, position: Int) {
        val libraryCollection = getItem(position) as LibraryCollection

        val remocoObjectViewHolder = holder as RemocoObjectViewHolder

        showImageView(
            context,
            libraryCollection,
            dimensions,
            imageRatio,
            remocoObjectViewHolder.imageViewThumbnail
        )
        remocoObjectViewHolder.onAirTag.visibility = View.GONE
        remocoObjectViewHolder.durationTextView.visibility = View.GONE
        if (libraryCollection.title != null) {
            if (libraryCollection.entryCount != null) {
                remocoObjectViewHolder.subTitle.text = "${libraryCollection.entryCount} videos"
            } else {
                remocoObjectViewHolder.subTitle.text = ""
            }
            remocoObjectViewHolder.textViewTitle.text = libraryCollection.title
        } else {
            // Without a title, the title text becomes "loading", and this branch does not change
            // the subtitle.
            remocoObjectViewHolder.textViewTitle.text = libraryCollection.title ?: "loading"
        }
        remocoObjectViewHolder.root.setOnClickListener {
            clickListener?.onItemClick(libraryCollection)
        }
    }

    /**
     * Categories show only the image and a title, with null turned into an empty string; the
     * subtitle is not set here.
     */
    protected open fun bindCategoryData(holder: RecyclerView.ViewHolder, position: Int) {
        val category = getItem(position) as Category

        val remocoObjectViewHolder = holder as RemocoObjectViewHolder

        showImageView(
            context,
            category,
            dimensions,
            imageRatio,
            remocoObjectViewHolder.imageViewThumbnail
        )
        remocoObjectViewHolder.onAirTag.visibility = View.GONE
        remocoObjectViewHolder.durationTextView.visibility = View.GONE
        if (category.title != null) {
            remocoObjectViewHolder.textViewTitle.text = category.title ?: ""
        } else {
            remocoObjectViewHolder.textViewTitle.text = category.title ?: ""
        }
        remocoObjectViewHolder.root.setOnClickListener {
            clickListener?.onItemClick(category)
        }
    }

    /**
     * True for any non-null state other than LOADED, such as a running or failed load. The
     * comparison with LOADED uses equals.
     */
    protected fun hasExtraRow() = networkState != null && networkState != NetworkState.LOADED

    override fun getItemViewType(position: Int): Int {
        // The network row is always last. itemCount here is the overridden count, which includes
        // that row: with 20 loaded items and a running load, itemCount is 21 and position 20
        // returns VIEW_TYPE_NETWORK.
        if (hasExtraRow() && position == itemCount - 1) {
            return VIEW_TYPE_NETWORK
        } else {
            return when (getItem(position)) {
                is LibrarySeries -> VIEW_TYPE_SERIES
                is LibraryEvent -> VIEW_TYPE_LIBRARY_EVENT
                is PlanEvent -> VIEW_TYPE_PLAN_EVENT
                is LibraryCollection -> VIEW_TYPE_LIBRARY_COLLECTION
                is Category -> VIEW_TYPE_CATEGORY
                is LibraryExternal -> VIEW_TYPE_LIBRARY_EXTERNAL
                else -> VIEW_TYPE_NETWORK
            }
        }
    }

    override fun getItemCount(): Int {
        // The base count covers paged items only, so the emptiness report below ignores the
        // network row: a list that shows nothing but the loading row reports false.
        val count = super.getItemCount()
        if (count > 0) {
            // The listener hears the emptiness state on every call, and RecyclerView calls this
            // method often, so the same value is repeated many times.
            clickListener?.onListNotEmpty(true)
        } else {
            clickListener?.onListNotEmpty(false)
        }
        return count + if (hasExtraRow()) 1 else 0
    }

    /**
     * Set the current network state to the adapter
     *
     * @param newNetworkState the new network state
     */
    fun setNetworkState(newNetworkState: NetworkState?) {

        // The row's presence is compared before and after the assignment, so exactly one of
        // insert, remove or change is sent, or none. The inserted or removed index is
        // super.getItemCount(), the position just past the data items, where the extra row sits.
        val previousState = this.networkState
        val hadExtraRow = hasExtraRow()
        this.networkState = newNetworkState
        val hasExtraRow = hasExtraRow()
        if (hadExtraRow != hasExtraRow) {
            if (hadExtraRow) {
                // Example: going from RUNNING to LOADED removes the row at index N, where N is the
                // number of paged items.
                notifyItemRemoved(super.getItemCount())
            } else {
                notifyItemInserted(super.getItemCount())
            }
        } else if (hasExtraRow && previousState != newNetworkState) {
            // The row stays but its content differs, for example RUNNING to FAILED. Re-notifying
            // the last position rebinds it, so bindTo shows the retry button. Going from null to
            // LOADED sends nothing, because neither state has a row.
            notifyItemChanged(itemCount - 1)
        }
    }

    /**
     * ViewHolder for a ListIten
     */
    inner class RemocoObjectViewHolder(
        itemView: View
    ) : RecyclerView.ViewHolder(itemView) {

        var root: ConstraintLayout = itemView.findViewById(R.id.root)
        var imageViewThumbnail: ImageView = itemView.findViewById(R.id.image_view_thumbnail)

        //optional badge
        var badgeTextView: TextView? = itemView.findViewById(R.id.badge)

        var cardViewThumbnail: CardView = itemView.findViewById(R.id.card_view_thumbnail)
        var textViewTitle: TextView = itemView.findViewById(R.id.text_view_title)
        var subTitle: TextView = itemView.findViewById(R.id.text_view_subtitle)
        var onAirTag: TextView = itemView.findViewById(R.id.on_air_tag)
        var durationTextView: TextView = itemView.findViewById(R.id.duration_text_view)

        /**
         * Styling is applied once, when the holder is created, not on each bind. A disabled title
         * or subtitle is GONE for the holder's whole life, whatever text the bind methods later
         * set.
         */
        init {
            textViewTitle.visibility = if (titleEnabled) {
                if (cardTitleFont != -1) {
                    val face: Typeface? = ResourcesCompat.getFont(context, cardTitleFont)
                    textViewTitle.typeface = face
                }
                if (cardTitleColor != -1) {
                    textViewTitle.setTextColor(cardTitleColor)
                }
                View.VISIBLE
            } else {
                View.GONE
            }
            subTitle.visibility =
                if (subtitleEnabled) {
                    if (cardSubTitleFont != -1) {
                        val face: Typeface? = ResourcesCompat.getFont(context, cardSubTitleFont)
                        subTitle.typeface = face
                    }
                    if (cardSubTitleColor != -1) {
                        subTitle.setTextColor(cardSubTitleColor)
                    }
                    View.VISIBLE
                } else {
                    View.GONE
                }
            // imageRadius is given in dp and converted to pixels for the CardView corner radius;
            // the Builder default of 5 becomes 5 dp.
            cardViewThumbnail.radius = imageRadius.toFloat().convertDpToPixel()

            if (isGrid) {
                // In grid mode these layout params replace the ones from the XML, so the card
                // fills its column's width and wraps its content in height.
                root.layoutParams = ConstraintLayout.LayoutParams(
                    ConstraintLayout.LayoutParams.MATCH_PARENT,
                    ConstraintLayout.LayoutParams.WRAP_CONTENT
                )
            }

            // The card's aspect ratio is overridden at run time, so one layout can serve every
            // ratio. imageRatio must be a string that ConstraintLayout accepts as a dimension
            // ratio.
            val constraintSet = ConstraintSet()
            constraintSet.clone(root)
            constraintSet.setDimensionRatio(cardViewThumbnail.id, imageRatio)
            constraintSet.applyTo(root)

            // CENTER_CROP fills the ratio-shaped box and crops whatever does not fit, so images of
            // other shapes are not letterboxed.
            imageViewThumbnail.scaleType = ImageView.ScaleType.CENTER_CROP
        }

        /**
         * Shows only the first badge in the list, or hides the badge view when the list is empty.
         * The badge gets its background drawable and optional font, then a tint from bg_color.
         * Color.parseColor throws IllegalArgumentException for a string it cannot parse.
         */
        fun setBadge(badges: List<Badge>) {
            badgeTextView?.let {
                val badge = badges.firstOrNull()
                if (badge != null) {
                    it.background = ContextCompat.getDrawable(it.context, badge.backgroundId)
                    it.visibility = View.VISIBLE
                    it.text = badge.title
                    if (badge.fontId != -1) {
                        val face: Typeface? = ResourcesCompat.getFont(it.context, badge.fontId)
                        it.typeface = face
                    }

                    val colorStateList = ColorStateList(
                        arrayOf(IntArray(0)),
                        intArrayOf(Color.parseColor(badge.bg_color))
                    )
                    it.backgroundTintList = colorStateList

                } else {
                    it.visibility = View.GONE
                }
            }
        }
    }

    /**
     * The full configuration the adapter reads. The Builder's build sets every field except
     * arrayObjectAdapter, which keeps its null default.
     */
    data class Params(
        val context: Context,
        val layoutId: Int,
        val titleEnabled: Boolean,
        val subtitleEnabled: Boolean,
        val imageRadius: Int,
        val imageRatio: String,
        val isGrid: Boolean,
        val useMarketingTitle: Boolean,
        val useMarketingSynopsis: Boolean,
        val isFeatured: Boolean,
        val cardTitleFont: Int,
        val cardSubtitleFont: Int,
        val cardTitleColor: Int,
        val cardSubTitleColor: Int,
        var clickListener: AdapterRemocoObjectsCallback?,
        var externalViewBinder: ExternalViewBinder?,
        val showDuration: ((LibraryEvent) -> Boolean)?,
        val showImageView: ShelfParameters.Builder.ShowImageView,
        val badges: List<Badge> = emptyList(),
        val retryCallback: () -> Unit,
        val arrayObjectAdapter: ArrayObjectAdapter? = null,
    ) {
        /**
         * Each setter returns the Builder through apply, so calls can be chained. context and
         * retryCallback are supplied only at build time.
         */
        class Builder {
            /**
             * Defaults when a setter is not called: the card_image_top layout, title shown,
             * subtitle hidden, a 5 dp radius, not grid, not featured, and -1 (layout's own style)
             * for fonts and colours.
             */
            private var layoutId: Int = R.layout.card_image_top
            private var titleEnabled: Boolean = true
            private var subtitleEnabled: Boolean = false
            private var imageRadius: Int = 5
            private var imageRatio: String = ImageHelper.ImageRatio.SIXTEEN_NINE.value
            private var isGrid: Boolean = false
            private var useMarketingTitle: Boolean = false
            private var useMarketingSynopsis: Boolean = false
            private var isFeatured: Boolean = false
            private var cardTitleFont: Int = -1
            private var cardSubtitleFont: Int = -1
            private var cardTitleColor: Int = -1
            private var cardSubtitleColor: Int = -1
            private var clickListener: AdapterRemocoObjectsCallback? = null
            private var externalViewBinder: ExternalViewBinder? = null
            private var showDuration: ((LibraryEvent) -> Boolean)? = null
            private var showImageView: ShelfParameters.Builder.ShowImageView =
                ShelfParameters.Builder.ShowImageView()
            private var badges: List<Badge> = emptyList()

            /**
             * layoutId
             * Layout int id of items
             *
             * @param layoutId
             * @return
             */
            fun layoutId(
                @LayoutRes layoutId: Int,
            ) = apply {
                this.layoutId = layoutId
            }

            /**
             * titleEnabled
             * Enables the title for each item
             *
             * @param titleEnabled
             * @return
             */
            fun titleEnabled(titleEnabled: Boolean) = apply {
                this.titleEnabled = titleEnabled
            }

            /**
             * subtitleEnabled
             * Enables the subtitle for each item
             *
             * @param subTitleEnabled
             * @return
             */
            fun subtitleEnabled(subTitleEnabled: Boolean) = apply {
                this.subtitleEnabled = subTitleEnabled
            }

            fun imageRadius(imageRadius: Int) = apply {
                this.imageRadius = imageRadius
            }

            fun imageRatio(imageRatio: String) = apply {
                this.imageRatio = imageRatio
            }

            fun isGrid(isGrid: Boolean) = apply {
                this.isGrid = isGrid
            }

            /**
             * if true assumes it's a MarketingTitle
             *
             * @param use
             */
            fun useMarketingTitle(use: Boolean) = apply {
                this.useMarketingTitle = use
            }

            /**
             * if true assumes it's a MarketingSynopsis
             *
             * @param use
             */
            fun useMarketingSynopsis(use: Boolean) = apply {
                this.useMarketingSynopsis = use
            }

            /**
             * if true, image dimensions are computed for a featured item
             *
             * @param isFeatured
             */
            fun isFeatured(isFeatured: Boolean) = apply {
                this.isFeatured = isFeatured
            }

            fun cardTitleFont(cardTitleFont: Int) = apply {
                this.cardTitleFont = cardTitleFont
            }

            fun cardSubtitleFont(cardSubTitleFont: Int) = apply {
                this.cardSubtitleFont = cardSubTitleFont
            }

            fun cardTitleColor(cardTitleColor: Int) = apply {
                this.cardTitleColor = cardTitleColor
            }

            fun cardSubtitleColor(cardSubTitleColor: Int) = apply {
                this.cardSubtitleColor = cardSubTitleColor
            }

            /**
             * custom click listener implemented in code
             *
             * @param clickListener - callback must assume the role of custom click listener
             */
            fun clickListener(clickListener: AdapterRemocoObjectsCallback) =
                apply { this.clickListener = clickListener }

            /**
             * custom view binder implemented by external libraries
             *
             * @param binder - is needed to bind
             */
            fun externalViewBinder(binder: ExternalViewBinder?) =
                apply { this.externalViewBinder = binder }

            /**
             * showDuration
             *
             * @param showDuration if true, then shows the duration
             */
            fun showDuration(showDuration: ((libraryEvent: LibraryEvent) -> Boolean)?) =
                apply { this.showDuration = showDuration }

            fun badgesList(badges: List<Badge>) =
                apply { this.badges = badges }

            /**
             * Sets the ShowImageView used to load the item images
             */
            fun showImageView(
                showImage: ShelfParameters.Builder.ShowImageView?
            ) =
                apply { if (showImage != null) this.showImageView = showImage else ShelfParameters.Builder.ShowImageView() }

            /**
             * build
             * Build and returns a PagedRemocoObjectsAdapter Params object.
             *
             * @return
             */
            fun build(context: Context, retryCallback: () -> Unit) =
                Params(
                    context = context,
                    layoutId = layoutId,
                    titleEnabled = titleEnabled,
                    subtitleEnabled = subtitleEnabled,
                    imageRadius = imageRadius,
                    imageRatio = imageRatio,
                    isGrid = isGrid,
                    useMarketingTitle = useMarketingTitle,
                    useMarketingSynopsis = useMarketingSynopsis,
                    isFeatured = isFeatured,
                    cardTitleFont = cardTitleFont,
                    cardSubtitleFont = cardSubtitleFont,
                    cardTitleColor = cardTitleColor,
                    cardSubTitleColor = cardSubtitleColor,
                    clickListener = clickListener,
                    externalViewBinder = externalViewBinder,
                    showDuration = showDuration,
                    showImageView = showImageView,
                    badges = badges,
                    retryCallback = retryCallback
                )
        }
    }

    /**
     * The retry callback is attached to the button once, in init, so rebinding with a new state
     * does not add more click listeners.
     */
    class NetworkStateItemViewHolder(view: View, private val retryCallback: () -> Unit) :
        RecyclerView.ViewHolder(view) {
        private val progressBar = view.findViewById<ProgressBar>(R.id.progress_bar)
        private val retry = view.findViewById<Button>(R.id.retryButton)
        private val errorMsg = view.findViewById<TextView>(R.id.error_msg)
        private val context = view.context

        init {
            retry.setOnClickListener {
                retryCallback()
            }
        }

        /**
         * A null state hides all three views. Only RUNNING shows the progress bar and only FAILED
         * shows retry; the message shows whenever msg is non-null, whatever the status. Example:
         * FAILED with a message shows retry and the message and hides the progress bar.
         */
        fun bindTo(networkState: NetworkState?) {
            // The spinner is re-tinted on every bind with the accent colour read from shared
            // preferences, so a changed accent shows up the next time the row is bound.
            progressBar.indeterminateDrawable?.setColorFilter(
                SharedPreferencesAppDataHelper.loadAccentColor(context),
                PorterDuff.Mode.SRC_IN
            )
            progressBar.visibility = toVisibility(networkState?.status == Status.RUNNING)
            retry.visibility = toVisibility(networkState?.status == Status.FAILED)
            errorMsg.visibility = toVisibility(networkState?.msg != null)
            errorMsg.text = networkState?.msg
        }

        companion object {
            /**
             * Inflates the network row into the parent's context without attaching it, since
             * RecyclerView attaches item views itself.
             */
            fun create(parent: ViewGroup, retryCallback: () -> Unit): NetworkStateItemViewHolder {
                val view = LayoutInflater.from(parent.context)
                    .inflate(R.layout.network_state_item, parent, false)
                return NetworkStateItemViewHolder(view, retryCallback)
            }

            /**
             * Uses GONE rather than INVISIBLE, so hidden parts of the row take up no space.
             */
            fun toVisibility(constraint: Boolean): Int {
                return if (constraint) View.VISIBLE else View.GONE
            }
        }
    }
}
