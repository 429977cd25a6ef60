/*
 * Builds image cards whose info area changes colour when focus selection changes. onCreateView
 * loads the colour palette from the themed context into shared companion fields and returns a card
 * whose setSelected calls updateCardBackgroundColor. onBindViewHolder stores the item in the
 * card's tag, and that method later reads the tag to decide whether to recolour. Subclasses tune
 * behaviour through showInfoArea, which must be set before cards are created because onCreateView
 * captures it, and through highlightAssetsWithNoVideo.
 */
package com.sellevel.referencesdk.tv.ui.presenters

import android.content.Context
import android.view.ContextThemeWrapper
import android.view.View
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.leanback.widget.BaseCardView
import com.sellevel.referencesdk.R
import com.sellevel.referencesdk.tv.ui.cards.RemocoImageCardView
import com.sellevel.remocosdk.network.models.response.LibraryEvent
import com.sellevel.remocosdk.network.models.response.RemocoObject

/**
 * The colours live in the companion, so they are shared by every instance and the last
 * onCreateView call sets them for all cards. The info-area flag is set again from each card's own
 * presenter before its colours are updated.
 */
open class ImageCardViewPresenter : AbstractPresenter<BaseCardView> {
    companion object {
        private var defaultBackgroundColor = 0
        private var selectedBackgroundColor = 0
        private var defaultTextColor = 0
        private var defaultSecondaryTextColor = 0
        private var selectedTextColor = 0
        private var hasInfoArea = true

        /**
         * Returns without change when the info area is hidden, when the tag is not a RemocoObject
         * on a RemocoImageCardView, or when the item is a LibraryEvent without VOD and
         * highlighting is off. Otherwise it picks the selected or the default colours.
         */
        private fun updateCardBackgroundColor(view: BaseCardView, selected: Boolean, highlightNonVod: Boolean) {
            if (!hasInfoArea) return
            if (view.tag != null && view.tag is RemocoObject && view is RemocoImageCardView) {

                val data = view.tag as RemocoObject

                if (data is LibraryEvent && !data.isVodEnabled && !highlightNonVod)
                    return

                val color =
                    if (selected)
                        selectedBackgroundColor
                    else
                        defaultBackgroundColor

                val textColor =
                    if (selected)
                        selectedTextColor
                    else
                        defaultTextColor

                // A selected card uses the selected text colour for both lines, so the secondary
                // line loses its separate default colour.
                val secondaryTextColor =
                    if (selected)
                        selectedTextColor
                    else
                        defaultSecondaryTextColor

                val infoField =
                    view.findViewById<View>(R.id.info_field)
                val mainTextView =
                    view.findViewById<TextView>(R.id.title_text)
                val infoTextView =
                    view.findViewById<TextView>(R.id.content_text)

                // Any of these views missing from the layout is skipped rather than throwing.
                infoField?.setBackgroundColor(color)
                mainTextView?.setTextColor(textColor)
                infoTextView?.setTextColor(secondaryTextColor)
            }
        }
    }

    protected var showInfoArea: Boolean = true

    protected var highlightAssetsWithNoVideo: Boolean = false

    constructor(context: Context, cardThemeResId: Int): super(ContextThemeWrapper(context, cardThemeResId))

    override fun onCreateView(): BaseCardView {
        defaultBackgroundColor = ContextCompat.getColor(context, R.color.colorCard)
        selectedBackgroundColor = ContextCompat.getColor(context, R.color.colorAccent)

        defaultTextColor = ContextCompat.getColor(context, R.color.colorText)
        defaultSecondaryTextColor = ContextCompat.getColor(context, R.color.colorTextSecondary)
        selectedTextColor = ContextCompat.getColor(context, R.color.colorText)

        hasInfoArea = showInfoArea
        // Captured per card so that each card keeps the value its presenter had at creation time.
        val infoAreaShown = showInfoArea

        val cardView: RemocoImageCardView = object : RemocoImageCardView(context) {
            override fun setSelected(selected: Boolean) {
                hasInfoArea = infoAreaShown
                // highlightAssetsWithNoVideo is read from the presenter on every call, so changing
                // it affects cards that already exist.
                updateCardBackgroundColor(this, selected, highlightAssetsWithNoVideo)
            }

            override fun setActivated(activated: Boolean) {
                // The activated state follows whether the info area is shown
                super.setActivated(infoAreaShown)
            }
        }

        return cardView
    }

    override fun onBindViewHolder(item: Any, cardView: BaseCardView) {
        // updateCardBackgroundColor checks this tag, so an item that is not a RemocoObject leaves
        // the card uncoloured on selection.
        cardView.tag = item
        // Only the background is reset here; the text colours keep whatever the last selection
        // change set.
        cardView.findViewById<View>(R.id.info_field).setBackgroundColor(defaultBackgroundColor)
    }
}
