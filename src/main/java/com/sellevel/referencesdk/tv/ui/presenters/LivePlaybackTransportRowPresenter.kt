/*
 * Creates the standard Leanback playback transport row, then hides its progress bar and all three
 * time labels and leaves the rest of the row as built.
 */
package com.sellevel.referencesdk.tv.ui.presenters

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.leanback.R
import androidx.leanback.widget.PlaybackTransportRowPresenter
import androidx.leanback.widget.RowPresenter
import androidx.leanback.widget.SeekBar

open class LivePlaybackTransportRowPresenter: PlaybackTransportRowPresenter() {

    override fun createRowViewHolder(parent: ViewGroup): RowPresenter.ViewHolder {
        // Use base implementation to create the initial ViewHolder
        val vh = super.createRowViewHolder(parent)

        // Get references to controls
        val playbackProgress = vh.view.findViewById<SeekBar>(R.id.playback_progress)
        // These ids come from Leanback's own R, imported instead of the app's, because the views
        // belong to the library's row layout.
        val currentTime = vh.view.findViewById<TextView>(R.id.current_time)
        val totalTime = vh.view.findViewById<TextView>(R.id.total_time)
        val separateTime = vh.view.findViewById<TextView>(R.id.separate_time)

        // Remove unwanted controls
        playbackProgress?.visibility = View.GONE
        // GONE rather than INVISIBLE, so the hidden views take no space. An id that is absent is
        // skipped.
        totalTime?.visibility = View.GONE
        currentTime?.visibility = View.GONE
        separateTime?.visibility = View.GONE

        return vh
    }
}
