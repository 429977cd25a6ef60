/*
 * Binds library content and loading state to sixteen-by-nine image cards. onBindViewHolder first
 * sets the card's main image size from dimension resources, then lets the base
 * ImageCardViewPresenter bind the item and fills in fields by item type. The item types are
 * events, series, collections, plan events, or a MutableLiveData holding a NetworkState that
 * serves as a loading or error placeholder card. Every branch casts the view to
 * RemocoImageCardView, so this presenter expects card views of that type.
 */
package com.sellevel.referencesdk.tv.ui.presenters

import android.content.Context
import android.view.View
import androidx.leanback.widget.BaseCardView
import androidx.lifecycle.MutableLiveData
import com.sellevel.referencesdk.R
import com.sellevel.referencesdk.core.helpers.convertDateToDisplayString
import com.sellevel.referencesdk.core.helpers.ImageHelper
import com.sellevel.referencesdk.core.helpers.secondsToDurationString
import com.sellevel.referencesdk.core.utils.NetworkState
import com.sellevel.referencesdk.core.utils.RemocoImageUtils
import com.sellevel.referencesdk.core.utils.Status
import com.sellevel.referencesdk.tv.ui.cards.RemocoImageCardView
import com.sellevel.remocosdk.network.models.response.LibraryCollection
import com.sellevel.remocosdk.network.models.response.LibraryEvent
import com.sellevel.remocosdk.network.models.response.LibrarySeries
import com.sellevel.remocosdk.network.models.response.PlanEvent

class StandardPresenter(context: Context) :
    ImageCardViewPresenter(context, R.style.SixteenNineCardTheme) {

    override fun onBindViewHolder(item: Any, cardView: BaseCardView) {
        if (cardView is RemocoImageCardView) {
            cardView.setMainImageDimensions(
                cardView.getContext().getResources().getDimension(R.dimen.sixteen_nine_card_width)
                    .toInt(),
                cardView.getContext().getResources().getDimension(R.dimen.sixteen_nine_card_height)
                    .toInt()
            )
        }

        // Only events show a duration; every other branch clears the duration text and hides it.
        when (item) {
            is LibraryEvent -> {
                val card = cardView as RemocoImageCardView
                super.onBindViewHolder(item, card)
                card.setDurationText(
                    item.duration?.secondsToDurationString()
                )
                card.setDurationVisibility(View.VISIBLE)
                // The video thumbnail is preferred and the poster_16-9 resource is the fallback;
                // when both are missing, an empty URL is passed to the image loader.
                val imageURL =
                    if (item.videoThumbnail != null) item.videoThumbnail else item.resources["poster_16-9"]
                ImageHelper.loadRemocoImage(
                    card.context,
                    imageURL ?: "",
                    RemocoImageUtils.EXTENSION.JPG,
                    card.mainImageView
                )

                val title: String?
                val text: String?
                val episodeNumber = item.episodeNumber
                // An episode is titled with the episode string resource, a space and the number,
                // so episode 4 gets that text followed by " 4". Its synopsis is replaced by an
                // empty content line.
                if (episodeNumber != null) {
                    title = card.context.getString(R.string.episode) + " " + episodeNumber
                    text = ""
                } else {
                    title = item.title
                    text = item.synopsis
                }
                card.setTitleText(title)
                card.setContentText(text)

                // A card with no source gets the VOD-disabled state, and any non-null source
                // enables it.
                if (item.source == null) {
                    card.setVodDisabled()
                } else {
                    card.setVodEnabled()
                }
            }
            is LibrarySeries -> {
                val card = cardView as RemocoImageCardView
                super.onBindViewHolder(item, card)
                card.setDurationText("")
                card.setDurationVisibility(View.GONE)
                card.setTitleText(item.title)
                card.setContentText(item.synopsis)

                // The poster is loaded only when it is present, so a series without a poster_16-9
                // resource makes no image request here.
                if (item.resources["poster_16-9"] != null) {
                    ImageHelper.loadRemocoImage(
                        card.context,
                        item.resources["poster_16-9"] as String,
                        RemocoImageUtils.EXTENSION.JPG,
                        card.mainImageView
                    )
                }
            }
            is LibraryCollection -> {
                // Collections get text only, and this branch requests no image.
                val card = cardView as RemocoImageCardView
                super.onBindViewHolder(item, card)
                card.setDurationText("")
                card.setDurationVisibility(View.GONE)
                card.setTitleText(item.title)
                card.setContentText(item.description)
            }
            is PlanEvent -> {
                val card = cardView as RemocoImageCardView
                super.onBindViewHolder(item, card)
                card.setDurationText("")
                card.setDurationVisibility(View.GONE)
                card.setTitleText(item.title)
                // The start date is formatted for display with the presenter's context, and a null
                // start date leaves the content text null.
                card.setContentText(
                    item.startDate?.let {
                        it.convertDateToDisplayString(
                            context
                        )
                    }
                )
            }
            is MutableLiveData<*> -> {
                val card = cardView as RemocoImageCardView
                super.onBindViewHolder(item, card)

                // The LiveData's current value is read as a NetworkState. RUNNING shows a loading
                // title with the progress indicator, and FAILED shows the error message and hides
                // the indicator. Any other status keeps only what the base bind set.
                when ((item.value as NetworkState).status) {
                    Status.RUNNING -> {
                        card.setDurationText("")
                        card.setDurationVisibility(View.GONE)
                        card.setTitleText("Loading...")
                        card.setContentText("")
                        card.setProgressVisibility(View.VISIBLE)
                    }
                    Status.FAILED -> {
                        card.setDurationText("")
                        card.setDurationVisibility(View.GONE)
                        card.setTitleText("Error...")
                        card.setContentText((item.value as NetworkState).msg)
                        card.setProgressVisibility(View.GONE)
                    }
                    else -> {}
                }
            }
        }
    }
}
