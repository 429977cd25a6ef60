/*
 * Shows a list of LibraryEvent items as cards with 16:9 thumbnails and forwards taps on titled
 * items to the RelatedListener. addAll replaces the whole list, dropping duplicates, and triggers
 * a full refresh. onCreateViewHolder saves the parent's context, which onBindViewHolder later uses
 * to work out the image size and load images. Items with a title get a thumbnail, subtitle,
 * duration and click handler. Items without a title are shown as a "loading" placeholder with
 * everything else cleared.
 */
package com.sellevel.referencesdk.mobile.ui.adapters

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
import com.sellevel.referencesdk.core.listeners.RelatedListener
import com.sellevel.referencesdk.core.utils.RemocoImageUtils
import com.sellevel.referencesdk.core.utils.convertDpToPixel
import com.sellevel.referencesdk.core.utils.getResourceTypeForRemocoObjectType
import com.sellevel.remocosdk.network.models.response.LibraryEvent

class RelatedAdapter(private var relatedListener: RelatedListener) :
    RecyclerView.Adapter<RelatedAdapter.TimelineViewHolder>() {

    /**
     * Holds the items in display order, so an index here is the adapter position; only addAll
     * changes it.
     */
    private val data: ArrayList<LibraryEvent> = ArrayList()
    /**
     * Saved from the parent in onCreateViewHolder and stays null until a holder is created; while
     * null, binding falls back to the "/0x0" image size.
     */
    private var context: Context? = null

    class TimelineViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        lateinit var root: ConstraintLayout
        lateinit var imageViewThumbnail: ImageView
        lateinit var cardViewThumbnail: CardView
        lateinit var textViewTitle: TextView
        lateinit var subTitle : TextView
        lateinit var onAirTag:TextView
        lateinit var durationTextView: TextView

        /**
         * Hides title and subtitle and fixes the card to 16:9; the ConstraintSet is cloned from
         * root, changed and then applied, because edits to the set do nothing until applyTo runs.
         */
        init {
            root = itemView.findViewById(R.id.root)
            imageViewThumbnail = itemView.findViewById(R.id.image_view_thumbnail)
            cardViewThumbnail = itemView.findViewById(R.id.card_view_thumbnail)
            textViewTitle = itemView.findViewById(R.id.text_view_title)
            subTitle = itemView.findViewById(R.id.text_view_subtitle)
            onAirTag = itemView.findViewById(R.id.on_air_tag)
            durationTextView = itemView.findViewById(R.id.duration_text_view)

            textViewTitle.visibility = View.GONE
            subTitle.visibility = View.GONE
            // Corner radius is 5 dp converted to pixels, so it looks the same on every screen
            // density.
            cardViewThumbnail.radius = 5F.convertDpToPixel()
            val constraintSet = ConstraintSet()
            constraintSet.clone(root)
            constraintSet.setDimensionRatio(cardViewThumbnail.id, "16:9")
            constraintSet.applyTo(root)

            imageViewThumbnail.scaleType = ImageView.ScaleType.CENTER_CROP
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TimelineViewHolder {
        context = parent.context
        val view = LayoutInflater.from(parent.context).inflate(R.layout.card_image_top, parent, false)
        return TimelineViewHolder(view)
    }

    override fun onBindViewHolder(holder: TimelineViewHolder, position: Int) {

        val remocoObject = data[position]

        // The on-air tag is hidden for every item, titled or not.
        holder.onAirTag.visibility = View.GONE

        if (remocoObject.title != null) {
            // Size string for the 16:9 card layout, used only on the resource-image path below;
            // without a context it is "/0x0".
            val imageSize =
                context?.let { ImageHelper.getImageDimensionsString(it, R.layout.card_image_top, "16:9", false) }
                    ?: "/0x0"

            // Episodes with a non-empty video thumbnail load it directly, with no size or
            // extension; every other item looks up its resources map.
            if (!remocoObject.videoThumbnail.isNullOrEmpty() && remocoObject.dataType == "episode") {
                ImageHelper.loadRemocoImage(
                    context,
                    remocoObject.videoThumbnail,
                    holder.imageViewThumbnail
                )
            } else {

                // Turns the "16:9" ratio into the key used to find a matching image in the
                // resources map.
                val resourceType = "16:9".getResourceTypeForRemocoObjectType()
                val image = remocoObject.resources[resourceType]



                if (image != null) {
                    ImageHelper.loadRemocoImage(
                        context,
                        image,
                        RemocoImageUtils.EXTENSION.JPG,
                        imageSize,
                        holder.imageViewThumbnail
                    )
                } else {
                    // With no 16:9 resource, the first key's image is used; when the map is empty
                    // there is no key and the looked-up value is null.
                    ImageHelper.loadRemocoImage(
                        context,
                        remocoObject.resources[remocoObject.resources.keys.firstOrNull()],
                        holder.imageViewThumbnail
                    )
                }
            }

            // An episodeNumber of 3 gives "Episode 3"; otherwise the text is cleared so a recycled
            // holder keeps nothing from its previous item.
            if (remocoObject.episodeNumber != null) {
                holder.subTitle.text = "Episode ${remocoObject.episodeNumber}"
            } else {
                holder.subTitle.text = ""
            }

            holder.textViewTitle.text = remocoObject.title
            // Seconds are formatted by secondsToDurationString; without a duration the view is
            // hidden rather than left showing an old value.
            if (remocoObject.duration != null) {
                holder.durationTextView.text =
                    remocoObject.duration?.let { it.secondsToDurationString() }
                holder.durationTextView.visibility = View.VISIBLE
            } else {
                holder.durationTextView.visibility = View.GONE
            }

            // The listener captures the position at bind time and passes it together with the
            // item.
            holder.root.setOnClickListener {
                relatedListener.itemClick(remocoObject, position)
            }
        } else {
            // Items without a title clear the listener, thumbnail and duration, so a recycled
            // holder keeps nothing from a previous item.
            holder.root.setOnClickListener(null)
            holder.imageViewThumbnail.setImageDrawable(null)
            holder.durationTextView.visibility = View.GONE
            holder.subTitle.text = ""
            // Title is always null on this branch, so the text shown is "loading".
            holder.textViewTitle.text = remocoObject.title ?: "loading"
        }
    }

    override fun getItemCount(): Int {
        return data.size
    }

    /**
     * Replaces the contents, keeping the first copy of items that are equal, so [A, B, A] becomes
     * [A, B]; contains scans the list for every item added.
     */
    fun addAll(arrayList: ArrayList<LibraryEvent>) {

        data.clear()

        arrayList.forEach {
            if (!data.contains(it)) {
                data.add(it)
            }
        }
        // Redraws every row, since the old and new lists are not compared.
        notifyDataSetChanged()
    }
}
