/*
 * Feeds a RecyclerView of library event cards and opens an event's details when a card is tapped.
 * addValues merges new events into the private list, skips any already present, re-sorts the list
 * and refreshes every card; onBindViewHolder then reads each event by position. The title from
 * setTitle is not shown on any card; it goes to the activity's tab title on click, so set it
 * before cards can be tapped. Each holder fixes its thumbnail aspect ratio once, when it is
 * created.
 */
package com.sellevel.ifi.ui.adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.recyclerview.widget.RecyclerView
import com.sellevel.ifi.R
import com.sellevel.ifi.ui.activities.MainActivity
import com.sellevel.ifi.ui.fragments.details.EventDetailsFragment
import com.sellevel.referencesdk.core.helpers.ImageHelper
import com.sellevel.referencesdk.core.helpers.secondsToDurationString
import com.sellevel.referencesdk.core.utils.convertDpToPixel
import com.sellevel.remocosdk.network.models.response.LibraryEvent

class AdapterPagerCollection(val activity: MainActivity) :
    RecyclerView.Adapter<AdapterPagerCollection.AdapterPagerItem>() {

    /**
     * Events in display order. Entries are only added, never removed, and contains detects
     * duplicates using equals.
     */
    private val data = arrayListOf<LibraryEvent>()
    private val inflater = LayoutInflater.from(activity)
    private var title: String? = null

    class AdapterPagerItem(itemView: View, activity: MainActivity) :
        RecyclerView.ViewHolder(itemView) {
        var root: ConstraintLayout = itemView.findViewById(R.id.root)
        var imageViewThumbnail: ImageView = itemView.findViewById(R.id.image_view_thumbnail)
        var cardViewThumbnail: CardView = itemView.findViewById(R.id.card_view_thumbnail)
        var textViewTitle: TextView = itemView.findViewById(R.id.text_view_title)
        var subTitle: TextView = itemView.findViewById(R.id.text_view_subtitle)
        var onAirTag: TextView = itemView.findViewById(R.id.on_air_tag)
        var durationTextView: TextView = itemView.findViewById(R.id.duration_text_view)

        init {
            cardViewThumbnail.radius = 5f.convertDpToPixel()
            val constraintSet = ConstraintSet()
            constraintSet.clone(root)

            // Tablets get a wider 21:9 thumbnail and phones get 16:9. The ratio is applied by
            // cloning the root's current constraints, changing only the card's ratio, and applying
            // the result back to the root.
            if (activity.isTablet()) {
                constraintSet.setDimensionRatio(cardViewThumbnail.id, "21:9")
            } else {
                constraintSet.setDimensionRatio(cardViewThumbnail.id, "16:9")
            }
            constraintSet.applyTo(root)
            imageViewThumbnail.scaleType = ImageView.ScaleType.CENTER_CROP
            root.layoutParams = ConstraintLayout.LayoutParams(
                ConstraintLayout.LayoutParams.MATCH_PARENT,
                ConstraintLayout.LayoutParams.MATCH_PARENT
            )
        }
    }

    fun getItem(position: Int) = data[position]

    fun addValues(data: ArrayList<LibraryEvent>) {
        data.forEach {
            if (!this.data.contains(it)) {
                this.data.add(it)
            }
        }
        // The sort key is the first three characters of yearOfProduction read as an integer.
        // "1934" and "1938" both map to 193 and keep their order because sortBy is stable; null or
        // non-numeric years sort first.
        if (this.data.size > 1) {
            this.data.sortBy {
                it.yearOfProduction?.take(3)
                    ?.toIntOrNull()
            }
        }
        notifyDataSetChanged()
    }

    fun setTitle(title: String?) {
        this.title = title
    }

    override fun onBindViewHolder(holder: AdapterPagerItem, position: Int) {
        val item = getItem(position)
        holder.onAirTag.visibility = View.GONE

        // An event without a title shows only the "loading" placeholder text. No image, duration
        // or click handler is bound for it.
        if (item.title != null) {
            ImageHelper.loadRemocoImage(
                activity,
                item.videoThumbnail,
                holder.imageViewThumbnail
            )

            if (item.duration != null) {
                holder.durationTextView.text = item.duration?.secondsToDurationString()
            }

            holder.subTitle.text = item.yearOfProduction.toString()
            holder.textViewTitle.text = item.title

            // Visibility is set in both branches because holders are reused, so a card without a
            // duration must hide text left by an earlier event.
            if (item.duration != null) {
                holder.durationTextView.text = item.duration?.secondsToDurationString()
                holder.durationTextView.visibility = View.VISIBLE
            } else {
                holder.durationTextView.visibility = View.GONE
            }

            // The listener captures this bind's item, so a tapped card opens the event it
            // currently shows. The tab title comes from setTitle.
            holder.root.setOnClickListener {
                getItem(position)
                activity.setTabTitle(title)
                activity.switchEventDetailsFragment(
                    EventDetailsFragment.newInstance(
                        item.id,
                        "LibraryEvent",
                        "LibraryCollection",
                        "newsreels"
                    )
                )
            }

        } else {
            holder.textViewTitle.text = item.title ?: "loading"
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AdapterPagerItem {
        val view = inflater.inflate(R.layout.card_image_top, parent, false)
        return AdapterPagerItem(view, activity)
    }

    override fun getItemCount() = data.size
}
