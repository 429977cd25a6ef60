/*
 * A vertical widget with a bold title line over a horizontal strip of fixed-width text entries.
 * addAll merges new events into the events list and then rebuilds every entry view from that list.
 * The strip therefore always shows the full merged list rather than only the latest page.
 */
package com.sellevel.ifi.ui.widget

import android.content.Context
import android.graphics.Typeface
import android.util.AttributeSet
import android.widget.HorizontalScrollView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.sellevel.ifi.R
import com.sellevel.remocosdk.network.models.response.LibraryEvent

/**
 * The newsreel timeline: a title over the reel's events, one entry each (year of production, then
 * title), in year order and scrolled sideways.
 */
class Timeline @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    LinearLayout(context, attrs) {

    private val titleView = TextView(context)
    private val entries = LinearLayout(context)
    /**
     * Holds every event ever added. The entry views are rebuilt from this list on each addAll and
     * are never edited one by one.
     */
    private val events = arrayListOf<LibraryEvent>()

    var title: String?
        get() = titleView.text?.toString()
        set(value) {
            titleView.text = value
        }

    init {
        orientation = VERTICAL
        titleView.setTypeface(titleView.typeface, Typeface.BOLD)
        titleView.setTextColor(ContextCompat.getColor(context, R.color.colorText))
        addView(titleView)
        addView(HorizontalScrollView(context).apply { addView(entries) })
    }

    /**
     * Pages arrive one after another: events already shown are skipped, and the whole timeline is
     * laid out again in year order (events without a year first).
     */
    fun addAll(events: ArrayList<LibraryEvent>) {
        events.forEach {
            // contains compares with LibraryEvent's equals and scans the whole list. Each addAll
            // therefore costs about the page size times the number of events already held.
            if (!this.events.contains(it)) {
                this.events.add(it)
            }
        }
        this.events.sortBy { it.yearOfProduction }
        entries.removeAllViews()
        val padding = resources.getDimensionPixelSize(R.dimen.timeline_entry_padding)
        for (event in this.events) {
            entries.addView(TextView(context).apply {
                // A missing year or title prints as an empty line rather than "null", e.g. year
                // 1954 with no title shows "1954" over a blank line.
                text = "${event.yearOfProduction ?: ""}\n${event.title ?: ""}"
                width = resources.getDimensionPixelSize(R.dimen.timeline_entry_width)
                maxLines = 3
                setPadding(padding, padding, padding, padding)
                setTextColor(ContextCompat.getColor(context, R.color.colorTextSecondary))
            })
        }
    }
}
