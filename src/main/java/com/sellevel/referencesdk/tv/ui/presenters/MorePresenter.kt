/*
 * Presents MoreItem entries as icon-and-title cards whose title and icon tint switch between a
 * secondary accent and a white accent on selection. It replaces the inherited create and bind
 * steps: onCreateViewHolder fills its own companion palette and builds and lays out the card, and
 * onBindViewHolder sets the title and icon. As a result, ImageCardViewPresenter's tag-driven
 * info-area colouring never runs for these cards. The palette is shared by all instances and
 * refreshed each time a view is created.
 */
package com.sellevel.referencesdk.tv.ui.presenters

import android.content.Context
import android.view.Gravity
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.sellevel.referencesdk.R
import com.sellevel.referencesdk.core.helpers.ImageHelper
import com.sellevel.referencesdk.core.utils.convertDpToPixel
import com.sellevel.referencesdk.tv.ui.cards.RemocoImageCardView
import com.sellevel.referencesdk.tv.ui.models.MoreItem

class MorePresenter : ImageCardViewPresenter {

    companion object {
        private var defaultBackgroundColor = 0
        private var selectedBackgroundColor = 0

        private var defaultAccentColor = 0
        private var selectedAccentColor = 0

        internal fun updateCardBackgroundColor(view: RemocoImageCardView, selected: Boolean) {
            val backgroundColor =
                if (selected) selectedBackgroundColor else defaultBackgroundColor

            val accentColor =
                if (selected) selectedAccentColor else defaultAccentColor

            val mainTextView =
                view.findViewById<TextView>(R.id.title_text)

            val mainImageView =
                view.mainImageView

            view.setBackgroundColor(backgroundColor)
            mainTextView?.setTextColor(accentColor)
            mainImageView.setColorFilter(accentColor)
        }
    }

    constructor(context: Context) : super(context, R.style.InfoCardTheme)


    override fun onCreateViewHolder(parent: ViewGroup): ViewHolder {

        // Both background colours are transparent, so selection changes only the accent and never
        // the card background.
        defaultBackgroundColor = ContextCompat.getColor(parent.context, R.color.colorTransparent)
        selectedBackgroundColor = ContextCompat.getColor(parent.context, R.color.colorTransparent)

        // The accent colours resolve against the presenter's themed context, while the backgrounds
        // resolve against the parent's.
        defaultAccentColor = ContextCompat.getColor(context, R.color.colorTextSecondary)
        selectedAccentColor = ContextCompat.getColor(context, R.color.white)

        val cardView = object : RemocoImageCardView(parent.context) {

            override fun setSelected(selected: Boolean) {
                // Recolours the card before passing the state on to the base card.
                updateCardBackgroundColor(this, selected)
                super.setSelected(selected)
            }
        }

        val mainTextView = cardView.findViewById<TextView>(R.id.title_text)

        // Full parent height combined with centring keeps the title in the middle of the card, and
        // maxLines below caps it at two lines.
        val params = RelativeLayout.LayoutParams(
            RelativeLayout.LayoutParams.WRAP_CONTENT,
            RelativeLayout.LayoutParams.MATCH_PARENT)

        params.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE)

        mainTextView.gravity = Gravity.CENTER_HORIZONTAL
        mainTextView.layoutParams = params
        mainTextView.maxLines = 2
        mainTextView.setTextColor(defaultAccentColor)

        cardView.setBackgroundColor(ContextCompat.getColor(cardView.context, R.color.colorCardFooter))

        val padding = 15f.convertDpToPixel().toInt()
        // 15 dp of padding on the left, top and right sides, and none at the bottom.
        cardView.mainImageView.setPadding(padding, padding, padding, 0)
        cardView.mainImageView.setBackgroundColor(ContextCompat.getColor(cardView.context, R.color.colorTransparent))

        // The icon size comes from the settings card dimensions, truncated to whole pixels.
        val mainImageViewWidth = cardView.context.resources.getDimension(R.dimen.settings_card_width).toInt()
        val mainImageViewHeight = cardView.context.resources.getDimension(R.dimen.settings_card_height).toInt()

        cardView.setMainImageDimensions(mainImageViewWidth, mainImageViewHeight)

        cardView.isFocusable = true
        cardView.isFocusableInTouchMode = true

        cardView.infoAreaBackground.alpha = 1

        // Applies the unselected palette so a new card starts in the default state: a transparent
        // background and the secondary accent on both title and icon.
        updateCardBackgroundColor(cardView, false)

        return ViewHolder(cardView)
    }

    override fun onBindViewHolder(viewHolder: ViewHolder, item: Any) {

        // Throws ClassCastException if the adapter holds anything other than a MoreItem.
        val moreItem = item as MoreItem
        val cardView = viewHolder.view as RemocoImageCardView
        cardView.setTitleText(moreItem.title)

        // The same info icon is loaded for every item, and the load runs only when that resource
        // resolves.
        val drawable = ContextCompat.getDrawable(viewHolder.view.context, R.drawable.ic_info)
        val drawableId = R.drawable.ic_info

        if (drawable != null) {
            ImageHelper.loadImageFromResources(context, drawableId, cardView.mainImageView)
        }

        // Resets the tint so the icon of a recycled card starts in the unselected colour.
        cardView.mainImageView.setColorFilter(defaultAccentColor)
    }
}
