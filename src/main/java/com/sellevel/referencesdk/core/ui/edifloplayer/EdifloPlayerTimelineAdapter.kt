/*
 * Shows a timeline of Trigger items in a RecyclerView and forwards taps and long presses on each
 * row to the TimelineListener. Drawing each row is left to the view binder, and a default binder
 * is created on first use if none was given. Items arrive in three ways: the list-taking add()
 * fills the list once and later passes new items to append(), append() inserts one item and may
 * scroll, and the single-item add() refreshes the whole list without scrolling. The RecyclerView
 * must use a LinearLayoutManager, because binding and append() cast to it.
 */
package com.sellevel.referencesdk.core.ui.edifloplayer

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.sellevel.referencesdk.R
import com.sellevel.referencesdk.core.listeners.TimelineListener
import com.sellevel.remocosdk.network.models.response.Trigger
import com.sellevel.remocosdk.utils.SystemUtils

open class EdifloPlayerTimelineAdapter(private val recyclerView: RecyclerView,
                                       private val edifloPlayer: EdifloPlayer,
                                       private val timelineListener: TimelineListener,
                                       private var viewBinder: EdifloPlayerTimelineViewBinder?):
    RecyclerView.Adapter<EdifloPlayerTimelineAdapter.EdifloPlayerTimelineViewHolder>() {

    /**
     * Index of the focused row, where -1 means none; it is only read by append() on TV devices and
     * is set from outside this class.
     */
    var focusedIndex = -1
    private var context: Context? = null
    /**
     * Rows in display order; every add path skips a trigger that contains() already finds, so
     * duplicates by Trigger equality never enter.
     */
    private var data: ArrayList<Trigger> = ArrayList()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): EdifloPlayerTimelineViewHolder {
        // Binder is filled in lazily here, so it is set before the first bind ever runs.
        if (viewBinder == null) viewBinder = DefaultEdifloPlayerTimelineViewBinder()
        context = parent.context
        val view = LayoutInflater.from(context).inflate(R.layout.ediflo_player_timeline_item, parent, false)
        return EdifloPlayerTimelineViewHolder(view)
    }

    override fun onBindViewHolder(holder: EdifloPlayerTimelineViewHolder, position: Int) {
        val trigger = data[position]
        val layoutManager = recyclerView.layoutManager as LinearLayoutManager

        // In a vertical list the row is stretched to the parent's width; a horizontal list keeps
        // the width from the item layout.
        if (layoutManager.orientation == LinearLayoutManager.VERTICAL) {
            val lp = holder.root.layoutParams
            lp.width = ViewGroup.LayoutParams.MATCH_PARENT
            holder.root.layoutParams = lp
        }

        // Listeners are set again on every bind so that a recycled holder reports the trigger now
        // at its position.
        holder.root.setOnClickListener { timelineListener.timelineClicked(trigger) }
        holder.root.setOnLongClickListener { timelineListener.timelineLongPressed(trigger) }

        viewBinder?.bindTrigger(holder, trigger, layoutManager.orientation)
    }

    override fun getItemCount() = data.size

    fun add(triggers: ArrayList<Trigger>) {
        // Only a longer list is processed: with 5 rows, a list of 5 or fewer is ignored, and a
        // list of 7 is sorted and its 2 unseen triggers are added.
        if (triggers.size <= data.size) return
        val initialAddition = data.size == 0
        if (triggers.size > 1) {
            // Sorts the caller's list in place, ascending by time.
            triggers.sortBy { it.time }
        }
        for (trigger in triggers) {
            if (!data.contains(trigger)) {
                // On the first fill items are added silently and one full refresh follows the loop.
                if (initialAddition) {
                    data.add(trigger)
                } else {
                    // After the first fill, each new trigger goes through append() for a
                    // single-row insert and possible scroll.
                    append(trigger)
                }
            }
        }
        // After the first fill the list refreshes once and the view jumps to the newest trigger.
        if (initialAddition && data.size > 0) {
            notifyDataSetChanged()
            // scroll recycler to last item
            recyclerView.scrollToPosition(data.size - 1)
        }
    }

    fun append(trigger: Trigger) {
        val layoutManager = recyclerView.layoutManager as LinearLayoutManager
        var scroll = false
        // Checked before inserting: with 10 rows, a last visible position of 8 gives 8 >= 8, so it
        // scrolls, while 7 does not.
        if (layoutManager.findLastVisibleItemPosition() >= data.size - 2) scroll = true

        if (!data.contains(trigger)) {
            data.add(trigger)
            notifyItemInserted(data.size - 1)

            if (scroll) {
                // On TV with a focused row and tabs shown, it scrolls only when focus is on the
                // last visible row or the one before it; without tabs it always scrolls.
                if (SystemUtils.isTvDevice(recyclerView.context) && focusedIndex > -1) {
                    // don't scroll if a previous item is focused in a tv device
                    val lastVisible = layoutManager.findLastVisibleItemPosition()
                    if (edifloPlayer.areTabsVisible()) {
                        if (focusedIndex == lastVisible || focusedIndex == lastVisible - 1) {
                            recyclerView.smoothScrollToPosition(data.size)
                        }
                    } else {
                        recyclerView.smoothScrollToPosition(data.size)
                    }
                } else {
                    recyclerView.smoothScrollToPosition(data.size)
                }
            }
        }
    }

    /**
     * Adds one trigger at the end with a full refresh and no scrolling; a duplicate is ignored.
     */
    fun add(trigger: Trigger) {
        if (data.contains(trigger)) return

        data.add(trigger)
        notifyDataSetChanged()
    }

    class EdifloPlayerTimelineViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        /**
         * The item layout must contain a FrameLayout with id root, or inflating the holder fails.
         */
        var root: FrameLayout = itemView.findViewById(R.id.root)
    }
}
