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

    /**
     * Dimensions are set before any branch so every card type is sized for the 16:9 card theme.
     */
    override fun onBindViewHolder(item: Any, cardView: BaseCardView) {
        if (cardView is RemocoImageCardView) {
            cardView.setMainImageDimensions(
                cardView.getContext().getResources().getDimension(R.dimen.sixteen_nine_card_width)
                    .toInt(),
                cardView.getContext().getResources().getDimension(R.dimen.sixteen_nine_card_height)
                    .toInt()
            )
        }

        // Every branch casts to RemocoImageCardView, so a different card view type throws here
        // even though the sizing above was guarded.
        when (item) {
            is LibraryEvent -> {
                val event = cardView as RemocoImageCardView
                super.onBindViewHolder(item, event)
                event.setDurationText(
                    item.duration?.secondsToDurationString()
                )
                event.setDurationVisibility(View.VISIBLE)
                val imageURL =
                    if (item.videoThumbnail != null) item.videoThumbnail else item.resources["poster_16-9"] as String?
                ImageHelper.loadRemocoImage(
                    event.context,
                    imageURL ?: "",
                    RemocoImageUtils.EXTENSION.JPG,
                    event.mainImageView
                )

                val title: String?
                val text: String?
                val episodeNumber = item.episodeNumber
                // Episodes show "Episode N" with empty content text, so title and synopsis appear
                // only for items without an episode number.
                if (episodeNumber != null) {
                    title = event.context.getString(R.string.episode) + " " + episodeNumber
                    text = ""
                } else {
                    title = item.title
                    text = item.synopsis
                }
                event.setTitleText(title)
                event.setContentText(text)

                // A null source marks the card as not playable on demand.
                if (item.source == null) {
                    event.setVodDisabled()
                } else {
                    event.setVodEnabled()
                }
            }
            is LibrarySeries -> {
                val show = cardView as RemocoImageCardView
                super.onBindViewHolder(item, show)
                // Series have no duration, so the label is cleared and hidden in case the view was
                // recycled from an event card.
                show.setDurationText("")
                show.setDurationVisibility(View.GONE)
                show.setTitleText(item.title)
                show.setContentText(item.synopsis)

                // Unlike events, no image load happens when the poster is absent.
                if (item.resources["poster_16-9"] != null) {
                    ImageHelper.loadRemocoImage(
                        show.context,
                        item.resources["poster_16-9"] as String,
                        RemocoImageUtils.EXTENSION.JPG,
                        show.mainImageView
                    )
                }
            }
            is LibraryCollection -> {
                val collection = cardView as RemocoImageCardView
                super.onBindViewHolder(item, collection)
                collection.setDurationText("")
                collection.setDurationVisibility(View.GONE)
                collection.setTitleText(item.title)
                collection.setContentText(item.description)
            }
            is PlanEvent -> {
                val planEvent = cardView as RemocoImageCardView
                super.onBindViewHolder(item, planEvent)
                planEvent.setDurationText("")
                planEvent.setDurationVisibility(View.GONE)
                planEvent.setTitleText(item.title)
                planEvent.setContentText(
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

                when ((item.value as NetworkState).status) {
                    // Shows a loading label with the spinner visible.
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
                        // Shows the state's message and hides the spinner.
                        card.setContentText((item.value as NetworkState).msg)
                        card.setProgressVisibility(View.GONE)
                    }
                    else -> {}
                }
            }
        }
    }
}
