/*
 * Shows a list of RemocoObject items in a RecyclerView, inflating the given layout for each row
 * and binding only LibraryEvent and LibrarySeries items. Layout settings (title and subtitle
 * visibility, corner radius, aspect ratio) are applied once when a view holder is created.
 * Per-item data (thumbnail, duration, text, click handler) is applied at every bind. Callers
 * either replace the list with add or append unseen items with addAll, and both refresh every row.
 * On TV devices, event rows also become focusable and animate their scale and elevation as focus
 * moves.
 */
package com.sellevel.referencesdk.core.ui.edifloplayer

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.recyclerview.widget.RecyclerView
import com.sellevel.referencesdk.R
import com.sellevel.referencesdk.core.helpers.ImageHelper
import com.sellevel.referencesdk.core.helpers.secondsToDurationString
import com.sellevel.referencesdk.core.listeners.AdapterRemocoObjectsCallback
import com.sellevel.referencesdk.core.utils.RemocoImageUtils
import com.sellevel.referencesdk.core.utils.convertDpToPixel
import com.sellevel.referencesdk.core.utils.getResourceTypeForRemocoObjectType
import com.sellevel.remocosdk.network.models.response.LibraryEvent
import com.sellevel.remocosdk.network.models.response.LibrarySeries
import com.sellevel.remocosdk.network.models.response.RemocoObject
import com.sellevel.remocosdk.utils.SystemUtils

open class EdifloPlayerRelatedAdapter(
    private val context: Context?,
    private val layoutId: Int,
    private val titleEnabled: Boolean,
    private val subTitleEnabled: Boolean,
    private val imageRadius: Int,
    private val imageRatio: String,
    private var clickListener: AdapterRemocoObjectsCallback
): RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Backing list for getItemCount and getItem; only add and addAll change it.
     */
    private val data = ArrayList<RemocoObject>()
    private val inflater = LayoutInflater.from(context)

    var focusedIndex: Int = -1

    /**
     * Payloads are ignored, so a partial update still rebinds the whole row.
     */
    override fun onBindViewHolder(
        holder: RecyclerView.ViewHolder, position: Int, payloads: MutableList<Any>) {
        onBindViewHolder(holder, position)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // The view is not attached here, because RecyclerView attaches it itself.
        val view = inflater.inflate(layoutId, parent, false)
        return RemocoObjectViewHolder(view)
    }

    /**
     * Binding is chosen by runtime type; a row of any other type keeps whatever a recycled holder
     * last showed, since nothing is reset for it.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (getItem(position) is LibraryEvent) {
            val event = getItem(position) as LibraryEvent
            val remocoHolder = holder as RemocoObjectViewHolder

            // Hidden on every bind because holders are recycled and could still show a series
            // row's state.
            remocoHolder.onAirTag.visibility = View.GONE

            // Set image
            val thumbnailURL = event.resources[imageRatio.getResourceTypeForRemocoObjectType()]
            ImageHelper.loadRemocoImage(context, thumbnailURL, RemocoImageUtils.EXTENSION.JPG, remocoHolder.imageViewThumbnail)

            // Both branches set visibility, so a recycled row never keeps an earlier item's
            // duration.
            if (event.duration != null) {
                remocoHolder.durationTextView.text =
                    event.duration!!.secondsToDurationString()
                remocoHolder.durationTextView.visibility = View.VISIBLE
            } else {
                remocoHolder.durationTextView.visibility = View.GONE
            }

            // Set text
            if (event.title != null) {
                // The subtitle reads "Episode 3" when episodeNumber is 3, and is empty when
                // episodeNumber is null.
                remocoHolder.subTitle.text = if (event.episodeNumber != null) "Episode ${event.episodeNumber}" else ""
                remocoHolder.textViewTitle.text = event.title
            } else {
                // Title is null in this branch, so the title view is cleared to an empty string.
                remocoHolder.textViewTitle.text = event.title ?: ""
            }

            // The item is looked up again at click time from the position captured at bind; add
            // and addAll rebind every row, which keeps that position current.
            remocoHolder.root.setOnClickListener {
                val remocoObject = getItem(position)
                clickListener.onItemClick(remocoObject)
            }

            // When focused, a row rises to elevation 6 and scales 1.15 wide by 1.04 tall, and its
            // card scales to 1.03, over 200 ms; when unfocused, it returns to scale 1 and
            // elevation 0 over 100 ms.
            if (SystemUtils.isTvDevice(remocoHolder.root.context)) {
                remocoHolder.root.isFocusable = true

                // animate() returns the same ViewPropertyAnimator for a given view, so the
                // separate calls on root combine into one animation.
                remocoHolder.root.setOnFocusChangeListener { _, hasFocus ->
                    if (hasFocus) {
                        // On focus
                        remocoHolder.root.animate().setDuration(FOCUS_ANIMATION_DURATION).translationZ(FOCUSED_Z_HEIGHT)
                        remocoHolder.root.animate().setDuration(FOCUS_ANIMATION_DURATION).scaleX(FOCUSED_CARD_X_SCALE)
                        remocoHolder.root.animate().setDuration(FOCUS_ANIMATION_DURATION).scaleY(FOCUSED_CARD_Y_SCALE)
                        remocoHolder.cardViewThumbnail.animate().setDuration(FOCUS_ANIMATION_DURATION).scaleX(FOCUSED_IMAGE_SCALE)
                        remocoHolder.cardViewThumbnail.animate().setDuration(FOCUS_ANIMATION_DURATION).scaleY(FOCUSED_IMAGE_SCALE)
                    } else {
                        // On unfocus
                        remocoHolder.root.animate().setDuration(UNFOCUS_ANIMATION_DURATION).translationZ(DEFAULT_Z_HEIGHT)
                        remocoHolder.root.animate().setDuration(UNFOCUS_ANIMATION_DURATION).scaleX(DEFAULT_SCALE)
                        remocoHolder.root.animate().setDuration(UNFOCUS_ANIMATION_DURATION).scaleY(DEFAULT_SCALE)
                        remocoHolder.cardViewThumbnail.animate().setDuration(UNFOCUS_ANIMATION_DURATION).scaleX(DEFAULT_SCALE)
                        remocoHolder.cardViewThumbnail.animate().setDuration(UNFOCUS_ANIMATION_DURATION).scaleY(DEFAULT_SCALE)
                    }
                }
            }
        } else if (getItem(position) is LibrarySeries){
            // Series rows leave the subtitle untouched and get no focus handling; duration and
            // on-air tag are always hidden.
            val remocoObject = getItem(position) as LibrarySeries
            val remocoHolder = holder as RemocoObjectViewHolder

            val thumbnailURL = remocoObject.resources[imageRatio.getResourceTypeForRemocoObjectType()]
            remocoHolder.imageViewThumbnail.let { imageView ->
                ImageHelper.loadRemocoImage(
                    context,
                    thumbnailURL,
                    RemocoImageUtils.EXTENSION.JPG,
                    imageView
                )
            }

            remocoHolder.textViewTitle.text = remocoObject.title
            remocoHolder.onAirTag.visibility = View.GONE
            remocoHolder.durationTextView.visibility = View.GONE

            remocoHolder.root.setOnClickListener {
                val remocoObject = getItem(position)
                clickListener.onItemClick(remocoObject)
            }
        }
    }

    /**
     * Throws IndexOutOfBoundsException for a position outside the current list.
     */
    private fun getItem(position: Int): RemocoObject {
        return data[position] as RemocoObject
    }

    override fun getItemCount(): Int {
        return data.size
    }

    /**
     * Replaces the whole list, so an empty argument clears the adapter.
     */
    fun add(events: ArrayList<RemocoObject>) {
        data.clear()
        data.addAll(events)
        this.notifyDataSetChanged()
    }

    /**
     * Appends only items not already present by equals: data [A, B] plus [B, C, C] gives [A, B,
     * C], because the second C finds the first one already added.
     */
    fun addAll(remocoObjects: ArrayList<RemocoObject>) {
        for (remocoObject in remocoObjects) {
            if (!data.contains(remocoObject)) {
                data.add(remocoObject)
            }
        }
        this.notifyDataSetChanged()
    }

    /**
     * Every id looked up here must exist in the inflated layout; a missing view makes the non-null
     * assignment throw when the holder is created.
     */
    open inner class RemocoObjectViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var root: ConstraintLayout = itemView.findViewById(R.id.root)
        var imageViewThumbnail: ImageView = itemView.findViewById(R.id.image_view_thumbnail)
        var cardViewThumbnail: CardView = itemView.findViewById(R.id.card_view_thumbnail)
        var textViewTitle: TextView = itemView.findViewById(R.id.text_view_title)
        var subTitle: TextView = itemView.findViewById(R.id.text_view_subtitle)
        var onAirTag: TextView = itemView.findViewById(R.id.on_air_tag)
        var durationTextView: TextView = itemView.findViewById(R.id.duration_text_view)

        init {
            textViewTitle.visibility = if(titleEnabled) View.VISIBLE else View.GONE
            subTitle.visibility = if(!subTitleEnabled) View.GONE else View.VISIBLE
            // imageRadius is given in dp and converted to pixels for the card corners.
            cardViewThumbnail.radius = imageRadius.toFloat().convertDpToPixel()

            // Copies root's constraints, sets the card's aspect ratio from imageRatio (for example
            // "16:9"), and writes them back.
            ConstraintSet().apply {
                clone(root)
                setDimensionRatio(cardViewThumbnail.id, imageRatio)
                applyTo(root)
            }

            imageViewThumbnail.scaleType = ImageView.ScaleType.CENTER_CROP

        }

    }

    companion object {
        // Focused animation
        private const val FOCUSED_Z_HEIGHT = 6F
        private const val FOCUSED_CARD_X_SCALE = 1.15F
        private const val FOCUSED_CARD_Y_SCALE = 1.04F
        private const val FOCUSED_IMAGE_SCALE = 1.03F

        // Unfocused animation
        private const val DEFAULT_Z_HEIGHT = 0F
        private const val DEFAULT_SCALE = 1F

        // Animation duration
        private const val FOCUS_ANIMATION_DURATION = 200L
        private const val UNFOCUS_ANIMATION_DURATION = 100L
    }
}
