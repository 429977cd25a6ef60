/*
 * Binds Remoco content objects, and LiveData placeholders for loading or error states, into
 * leanback image cards for a TV UI. A Params value, usually built through its Builder, fixes the
 * image ratio and display flags. The constructor uses it once to pick the card theme and compute
 * the main image size. Each bind sizes the card image, sets subtitle visibility, and branches on
 * the item type to fill title, content text and duration. Image loading is handed to the
 * showImageView function in Params, which is ShowImageView unless replaced.
 */
package com.sellevel.referencesdk.tv.ui.presenters

import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.leanback.widget.BaseCardView
import androidx.lifecycle.MutableLiveData
import com.sellevel.referencesdk.R
import com.sellevel.referencesdk.core.extensions.Extensions
import com.sellevel.referencesdk.core.helpers.ImageHelper
import com.sellevel.referencesdk.core.helpers.ImageHelper.ImageRatio.FOUR_THREE
import com.sellevel.referencesdk.core.helpers.ImageHelper.ImageRatio.NINE_SIXTEEN
import com.sellevel.referencesdk.core.helpers.ImageHelper.ImageRatio.SIXTEEN_NINE
import com.sellevel.referencesdk.core.helpers.ImageHelper.ImageRatio.THREE_FOUR
import com.sellevel.referencesdk.core.helpers.ImageHelper.ImageRatio.THREE_TWO
import com.sellevel.referencesdk.core.helpers.ImageHelper.ImageRatio.TWO_THREE
import com.sellevel.referencesdk.core.helpers.convertDateToDisplayString
import com.sellevel.referencesdk.core.helpers.secondsToDurationString
import com.sellevel.referencesdk.core.interfaces.ExternalViewBinder
import com.sellevel.referencesdk.core.utils.AXLog
import com.sellevel.referencesdk.core.utils.NetworkState
import com.sellevel.referencesdk.core.utils.RemocoImageUtils
import com.sellevel.referencesdk.core.utils.Status
import com.sellevel.referencesdk.core.utils.getResourceTypeForRemocoObjectType
import com.sellevel.referencesdk.tv.ui.cards.RemocoImageCardView
import com.sellevel.remocosdk.network.models.response.LibraryCollection
import com.sellevel.remocosdk.network.models.response.LibraryEvent
import com.sellevel.remocosdk.network.models.response.LibrarySeries
import com.sellevel.remocosdk.network.models.response.PlanEvent
import com.sellevel.remocosdk.network.models.response.RemocoObject
import com.sellevel.remocosdk.network.models.response.ScheduleEvent

/**
 * Image-only themes are chosen only when showInfoArea is false; otherwise the ratio alone selects
 * the theme. For example, NINE_SIXTEEN with showInfoArea false gives
 * NineSixteenImageOnlyCardTheme, and with it true gives NineSixteenCardTheme.
 */
open class RemocoObjectPresenter(val params: Params) : ImageCardViewPresenter(
    context = params.context,
    cardThemeResId = when {
        (params.imageRatio == SIXTEEN_NINE && !params.showInfoArea) -> R.style.SixteenNineImageOnlyCardTheme
        (params.imageRatio == FOUR_THREE && !params.showInfoArea) -> R.style.FourThreeImageOnlyCardTheme
        (params.imageRatio == THREE_TWO && !params.showInfoArea) -> R.style.ThreeTwoImageOnlyCardTheme
        (params.imageRatio == NINE_SIXTEEN && !params.showInfoArea) -> R.style.NineSixteenImageOnlyCardTheme
        (params.imageRatio == THREE_FOUR && !params.showInfoArea) -> R.style.ThreeFourImageOnlyCardTheme
        /**
         * These branches are reached only after the image-only checks fail. A TWO_THREE ratio has
         * no image-only case above, so it resolves here to TwoThreeCardTheme whatever showInfoArea
         * is.
         */
        params.imageRatio == SIXTEEN_NINE -> R.style.SixteenNineCardTheme
        params.imageRatio == FOUR_THREE -> R.style.FourThreeCardTheme
        params.imageRatio == THREE_TWO -> R.style.ThreeTwoCardTheme
        params.imageRatio == NINE_SIXTEEN -> R.style.NineSixteenCardTheme
        params.imageRatio == THREE_FOUR -> R.style.ThreeFourCardTheme
        params.imageRatio == TWO_THREE -> R.style.TwoThreeCardTheme
        else -> R.style.SixteenNineCardImageStyle
    }
) {

    // isFeatured and imageRatio are read only when the presenter is constructed, in the theme
    // choice and the init block. Changing the var isFeatured afterwards does not resize cards. The
    // marketing flags are read on every bind, so changing them affects cards bound later.
    data class Params(
        val context: Context,
        val imageRatio: ImageHelper.ImageRatio,
        var isFeatured: Boolean,
        var useMarketingTitle: Boolean,
        var useMarketingSynopsis: Boolean,
        val showInfoArea: Boolean,
        val subtitleEnabled: Boolean,
        val highlightNonVod: Boolean,
        var externalViewBinder: ExternalViewBinder?,
        val showDuration: ((LibraryEvent) -> Boolean)?,
        val showImageView: (Context, RemocoObject, ImageHelper.ImageRatio, ImageView) -> Unit
    ) {

        /**
         * Defaults give a 16:9, non-featured card with the info area and subtitle shown, no
         * non-VOD highlighting, duration always visible (null showDuration), and ShowImageView as
         * the image loader.
         */
        class Builder {
            private var imageRatio: ImageHelper.ImageRatio = SIXTEEN_NINE
            private var isFeatured: Boolean = false
            private var useMarketingTitle: Boolean = false
            private var useMarketingSynopsis: Boolean = false
            private var showInfoArea: Boolean = true
            private var subtitleEnabled: Boolean = true
            private var highlightNonVod: Boolean = false
            private var externalViewBinder: ExternalViewBinder? = null
            private var showDuration: ((LibraryEvent) -> Boolean)? = null
            private var showImageView: (Context, RemocoObject, ImageHelper.ImageRatio, ImageView) -> Unit = ShowImageView()

            fun imageRatio(imageRatio: ImageHelper.ImageRatio) = apply { this.imageRatio = imageRatio }
            fun isFeatured(isFeatured: Boolean) = apply { this.isFeatured = isFeatured }

            fun useMarketingTitle(use: Boolean) = apply { this.useMarketingTitle = use }
            fun useMarketingSynopsis(use: Boolean) = apply { this.useMarketingSynopsis = use }

            fun showInfoArea(showInfoArea: Boolean) = apply { this.showInfoArea = showInfoArea }
            fun subtitleEnabled(enable: Boolean) = apply { this.subtitleEnabled = enable }
            fun highlightNonVod(highlight: Boolean) = apply { this.highlightNonVod = highlight }

            fun externalViewBinder(binder: ExternalViewBinder?) = apply { this.externalViewBinder = binder }
            fun showDuration(showDuration: ((LibraryEvent) -> Boolean)?) = apply { this.showDuration = showDuration }
            fun showImageView(showImageView: (Context, RemocoObject, ImageHelper.ImageRatio, ImageView) -> Unit) =
                apply { this.showImageView = showImageView }
            /**
             * Arguments are positional, so their order must match the Params constructor exactly.
             * Several fields share the Boolean type, so a swap would still compile.
             */
            fun build(context: Context) = Params(
                context, imageRatio, isFeatured, useMarketingTitle, useMarketingSynopsis,
                showInfoArea, subtitleEnabled, highlightNonVod, externalViewBinder, showDuration , showImageView
            )
        }

        /**
         * Default image loader. It is open so callers can subclass it and pass their own loader
         * through Builder.showImageView. Every handled type picks a resource key derived from the
         * ratio and loads it as a JPG. A type with no branch, such as an object matching none of
         * the four checks, loads nothing.
         */
        open class ShowImageView: (Context, RemocoObject, ImageHelper.ImageRatio, ImageView) -> Unit {
            override fun invoke(
                context: Context, remocoObject: RemocoObject,
                imageRatio: ImageHelper.ImageRatio, imageView: ImageView
            ) {
                when(remocoObject) {
                    is LibrarySeries -> {
                        ImageHelper.loadRemocoImage(
                            context,
                            remocoObject.resources.get(imageRatio.value.getResourceTypeForRemocoObjectType()),
                            RemocoImageUtils.EXTENSION.JPG,
                            imageView
                        )
                    }

                    is LibraryEvent -> {
                        // An episode with a non-empty videoThumbnail loads that URL directly. Any
                        // other LibraryEvent, including an episode whose thumbnail is null or
                        // empty, falls back to the ratio-based resource.
                        when {
                            remocoObject.videoThumbnail?.isNotEmpty() == true && remocoObject.dataType == "episode" -> {
                                ImageHelper.loadImageFromUrl(
                                    context, remocoObject.videoThumbnail, imageView
                                )
                            }

                            else -> {
                                ImageHelper.loadRemocoImage(
                                    context,
                                    remocoObject.resources.get(imageRatio.value.getResourceTypeForRemocoObjectType()),
                                    RemocoImageUtils.EXTENSION.JPG,
                                    imageView
                                )
                            }
                        }
                    }

                    is LibraryCollection -> {
                        ImageHelper.loadRemocoImage(
                            context,
                            remocoObject.resources.get(imageRatio.value.getResourceTypeForRemocoObjectType()),
                            RemocoImageUtils.EXTENSION.JPG,
                            imageView
                        )
                    }

                    is PlanEvent -> {
                        ImageHelper.loadRemocoImage(
                            context,
                            remocoObject.resources.get(imageRatio.value.getResourceTypeForRemocoObjectType()),
                            RemocoImageUtils.EXTENSION.JPG,
                            imageView
                        )
                    }
                }
            }

        }
    }

    protected var imageWidth: Int
    protected var imageHeight: Int

    // Both dimensions are first set to the 16:9 card size, so they always hold a value before the
    // when block overrides them per ratio.
    init {
        imageWidth = context.resources.getDimension(R.dimen.sixteen_nine_card_width).toInt()
        imageHeight = context.resources.getDimension(R.dimen.sixteen_nine_card_height).toInt()
        when (params.imageRatio) {
            SIXTEEN_NINE -> {
                // Only SIXTEEN_NINE has a featured size; for every other ratio isFeatured is
                // ignored.
                if (params.isFeatured) {
                    imageWidth = context.resources.getDimension(R.dimen.sixteen_nine_featured_card_width_for_tv).toInt()
                    imageHeight = context.resources.getDimension(R.dimen.sixteen_nine_featured_card_height_for_tv).toInt()
                    AXLog.d("", "")
                } else {
                    imageWidth = context.resources.getDimension(R.dimen.sixteen_nine_card_width).toInt()
                    imageHeight = context.resources.getDimension(R.dimen.sixteen_nine_card_height).toInt()
                    AXLog.d("", "")
                }
            }

            FOUR_THREE -> {
                imageWidth = context.resources.getDimension(R.dimen.four_three_card_width).toInt()
                imageHeight = context.resources.getDimension(R.dimen.four_three_card_height).toInt()
            }

            THREE_TWO -> {
                imageWidth = context.resources.getDimension(R.dimen.three_two_card_width).toInt()
                imageHeight = context.resources.getDimension(R.dimen.three_two_card_height).toInt()
            }
            NINE_SIXTEEN -> {
                // Portrait ratios reuse the matching landscape dimensions with width and height
                // swapped. For example, NINE_SIXTEEN takes the 16:9 card height as its width and
                // the 16:9 card width as its height.
                imageWidth = context.resources.getDimension(R.dimen.sixteen_nine_card_height).toInt()
                imageHeight = context.resources.getDimension(R.dimen.sixteen_nine_card_width).toInt()
            }

            THREE_FOUR -> {
                imageWidth = context.resources.getDimension(R.dimen.four_three_card_height).toInt()
                imageHeight = context.resources.getDimension(R.dimen.four_three_card_width).toInt()
            }
            TWO_THREE -> {
                imageWidth = context.resources.getDimension(R.dimen.three_two_card_height).toInt()
                imageHeight = context.resources.getDimension(R.dimen.three_two_card_width).toInt()
            }
            else -> {
                imageWidth = context.resources.getDimension(R.dimen.sixteen_nine_card_width).toInt()
                imageHeight = context.resources.getDimension(R.dimen.sixteen_nine_card_height).toInt()
            }
        }

        // These two properties are not declared in this class; they belong to the base presenter
        // and are copied from Params here.
        showInfoArea = params.showInfoArea

        highlightAssetsWithNoVideo = params.highlightNonVod
    }

    // Branches are tested in order and the first matching type wins, so an item that satisfies
    // more than one check is bound by the earliest branch. Every branch casts the card view to
    // RemocoImageCardView, so it must be that type, or the cast throws.
    override fun onBindViewHolder(item: Any, cardView: BaseCardView) {

        if (cardView is RemocoImageCardView) {
            // The size is applied on every bind because card views are recycled across items.
            cardView.setMainImageDimensions(imageWidth, imageHeight)
        }

        // Subtitle visibility is set on each bind for the same recycling reason. A layout without
        // a content_text view is skipped through the safe call.
        if (params.subtitleEnabled) {
            cardView.findViewById<TextView>(R.id.content_text)?.visibility = View.VISIBLE
        } else if (!params.subtitleEnabled) {
            cardView.findViewById<TextView>(R.id.content_text)?.visibility = View.GONE
        }

        // A LiveData item is a placeholder row whose value must be a NetworkState. RUNNING shows a
        // loading title with a spinner, and FAILED shows an error title with the state's message.
        // Any other status leaves the card as the base bind left it.
        if (item is MutableLiveData<*>) {

            val card = (cardView as RemocoImageCardView)
            super.onBindViewHolder(item, card)

            val networkState = (item.value as NetworkState)

            if (networkState.status == Status.RUNNING) {
                card.setDurationText("")
                card.durationVisibility = View.GONE
                card.setTitleText("Loading...")
                card.setContentText("")
                card.setProgressVisibility(View.VISIBLE)
            } else if (networkState.status == Status.FAILED) {
                card.setDurationText("")
                card.durationVisibility = View.GONE
                card.setTitleText("Error...")
                card.setContentText(networkState.msg)
                card.setProgressVisibility(View.GONE)
            }

        } else if (item is PlanEvent) {
            val card = (cardView as RemocoImageCardView)
            super.onBindViewHolder(item, card)

            // Only LibraryEvent cards show a duration, so every other branch clears and hides it
            // to avoid leftover text on a recycled card.
            card.durationText = ""
            card.durationVisibility = View.GONE
            card.setTitleText(item.title)
            // When startDate is null, the content text is set to null.
            card.setContentText(item.startDate?.convertDateToDisplayString(context))
            card.context?.let { context ->
                params.showImageView(context, item, params.imageRatio, card.mainImageView)
            }

        } else if (item is ScheduleEvent) {
            val card = (cardView as RemocoImageCardView)
            super.onBindViewHolder(item, card)

            card.durationText = ""
            card.durationVisibility = View.GONE
            card.setTitleText(item.title)
            card.setContentText(item.startDate?.convertDateToDisplayString(context))

            card.context?.let { context ->
                params.showImageView(context, item, params.imageRatio, card.mainImageView)
            }

        } else if (item is LibrarySeries) {
            val card = (cardView as RemocoImageCardView)
            super.onBindViewHolder(item, card)

            card.durationText = ""
            card.durationVisibility = View.GONE
            // with(Extensions) brings the member extension functions of Extensions into scope, so
            // item.getTitleText can resolve.
            card.setTitleText(with(Extensions) { item.getTitleText(params.useMarketingTitle) })
            card.setContentText(with(Extensions) { item.getSynopsisText(params.useMarketingSynopsis) })

            card.context?.let { context ->
                params.showImageView(context, item, params.imageRatio, card.mainImageView)
            }
        } else if (item is LibraryCollection) {
            val card = (cardView as RemocoImageCardView)
            super.onBindViewHolder(item, card)

            card.durationText = ""
            card.durationVisibility = View.GONE
            card.setTitleText(item.title)
            card.setContentText(item.description)

            card.context?.let { context ->
                params.showImageView(context, item, params.imageRatio, card.mainImageView)
            }
        } else if (item is LibraryEvent) {
            val card = (cardView as RemocoImageCardView)
            super.onBindViewHolder(item, card)

            // The duration is converted from seconds to a display string. When duration is null,
            // the text becomes null.
            card.durationText = item.duration?.secondsToDurationString()

            // The duration is hidden only when showDuration is set and returns false. A null
            // showDuration gives null != false, which is true, so it is visible; a predicate
            // returning true also keeps it visible.
            card.durationVisibility = if (params.showDuration?.invoke(item) != false) View.VISIBLE else View.GONE

            card.context?.let { context ->
                params.showImageView(context, item, params.imageRatio, card.mainImageView)
            }

            // Episodes show their episode number as the subtitle. All other data types show the
            // synopsis, using the marketing synopsis when that flag is on.
            val contentText = when (item.dataType) {
                "episode" -> {
                    with(Extensions) { item.getEpisodeNumber() }
                }
                else -> {
                    with(Extensions) { item.getSynopsisText(params.useMarketingSynopsis) }
                }
            }

            card.setTitleText(with(Extensions) { item.getTitleText(params.useMarketingTitle) })
            card.setContentText(contentText)

            // Assets without VOD are shown as disabled unless highlighting of such assets is switched on
            if (!item.isVodEnabled && !highlightAssetsWithNoVideo) {
                card.setVodDisabled()
            } else {
                // Both branches run on every bind so that a recycled card does not keep the state
                // of its previous item.
                card.setVodEnabled()
            }
        }
    }
}
