/*
 * Shows Trigger items in a RecyclerView. It binds LibraryMessage content itself and hands
 * LibraryExternal content to an optional external binder. The list form of add loads everything at
 * once when the adapter is empty; otherwise it passes each unseen trigger to append. Taps and long
 * presses on a row go to the TimelineListener with that row's Trigger. Duplicates are filtered
 * with contains, so Trigger equality decides what is already shown.
 */
package com.sellevel.referencesdk.mobile.ui.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.sellevel.referencesdk.R
import com.sellevel.referencesdk.core.helpers.ImageHelper
import com.sellevel.referencesdk.core.interfaces.ExternalTimelineViewBinder
import com.sellevel.referencesdk.core.listeners.TimelineListener
import com.sellevel.referencesdk.core.utils.RemocoImageUtils
import com.sellevel.remocosdk.network.models.response.LibraryExternal
import com.sellevel.remocosdk.network.models.response.LibraryMessage
import com.sellevel.remocosdk.network.models.response.Trigger

class TimelineAdapter(
    private val recyclerView: RecyclerView,
    private var timelineListener: TimelineListener,
    private val externalViewBinder: ExternalTimelineViewBinder?
) :
    RecyclerView.Adapter<TimelineAdapter.TimelineViewHolder>() {

    private val data: ArrayList<Trigger> = ArrayList()
    private var context: Context? = null

    class TimelineViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var root = itemView.findViewById<View>(R.id.root)!!
        var title = itemView.findViewById<TextView>(R.id.timeline_title)!!
        var description = itemView.findViewById<TextView>(R.id.timeline_description)!!
        var image = itemView.findViewById<ImageView>(R.id.timeline_image_view)!!
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TimelineViewHolder {
        context = parent.context

        val v = LayoutInflater.from(parent.context)
            .inflate(R.layout.timeline_item, parent, false)

        return TimelineViewHolder(v)
    }

    override fun onBindViewHolder(holder: TimelineViewHolder, position: Int) {
        val trigger = data[position]
        val layoutManager = recyclerView.layoutManager
        // In a vertical list each row is stretched to full width; other layouts keep the width set
        // by the item layout.
        if (layoutManager is LinearLayoutManager && layoutManager.orientation == LinearLayoutManager.VERTICAL) {
            val layoutParams = holder.root.layoutParams
            layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT
            holder.root.layoutParams = layoutParams
        }

        holder.root.setOnClickListener { timelineListener.timelineClicked(trigger) }
        holder.root.setOnLongClickListener { timelineListener.timelineLongPressed(trigger) }
        if (null != trigger.remocoObject) {
            when (trigger.remocoObject) {
                is LibraryMessage -> {
                    holder.title.text = (trigger.remocoObject as LibraryMessage).title
                    holder.description.text =
                        (trigger.remocoObject as LibraryMessage).description
                    // The thumbnail size is worked out for a 16:9 ratio, and the image is then
                    // loaded as a JPG into the row.
                    val imageDimensions = ImageHelper.getImageDimensionsString(
                        context,
                        R.layout.timeline_item,
                        ImageHelper.ImageRatio.SIXTEEN_NINE.value,
                        false
                    )

                    ImageHelper.loadRemocoImage(
                        holder.image.context,
                        (trigger.remocoObject as LibraryMessage).thumbnailImage,
                        RemocoImageUtils.EXTENSION.JPG,
                        imageDimensions,
                        holder.image
                    )
                }
                is LibraryExternal -> {
                    externalViewBinder?.bindExternal(
                        holder,
                        trigger.remocoObject as LibraryExternal
                    )
                }
            }
        }

    }

    override fun getItemCount(): Int {
        return data.size
    }

    /**
     * Only acts when the incoming list is longer than what is shown. For example, 5 shown and 5
     * passed does nothing, while 5 shown and 7 passed inserts the new ones. The list is sorted by
     * time in place, so the caller's list is reordered.
     */
    fun add(triggers: ArrayList<Trigger>) {
        if (triggers.size <= data.size) {
            return
        }

        // An empty adapter counts as a first load: triggers are added silently with one full
        // refresh, and then the view jumps to the last item.
        val scrollToBottom = (data.size == 0)

        if (triggers.size > 1) {
            triggers.sortBy { it.time }
        }
        triggers.forEach { trigger ->
            if (!data.contains(trigger)) {
                if (!scrollToBottom) {
                    append(trigger)
                } else {
                    data.add(trigger)
                    // The refresh fires once the data holds as many items as the incoming list,
                    // normally after its last element.
                    if (triggers.size == data.size) {
                        notifyDataSetChanged()
                    }
                }
            }
        }

        if (scrollToBottom) {
            if (data.size > 0) {
                recyclerView.scrollToPosition(data.size - 1)
            }
        }
    }

    fun append(trigger: Trigger) {
        val layoutManager: LinearLayoutManager = recyclerView.layoutManager as LinearLayoutManager
        // Measured before inserting, this is true when the last visible row is within the final
        // two, for example 10 items with row 8 visible. Only then does the list follow the new
        // item. A LinearLayoutManager is required, because the cast fails otherwise.
        val atView = (layoutManager.findLastVisibleItemPosition() >= data.size - 2)
        if (!data.contains(trigger)) {
            data.add(trigger)
            notifyItemInserted(data.size - 1)
            if (atView) {
                recyclerView.smoothScrollToPosition(data.size)
            }
        }
    }

    fun add(trigger: Trigger) {
        if (!data.contains(trigger)) {
            data.add(trigger)
            notifyDataSetChanged()
        }
    }

    fun clear() {
        data.clear()
        notifyDataSetChanged()
    }
}
