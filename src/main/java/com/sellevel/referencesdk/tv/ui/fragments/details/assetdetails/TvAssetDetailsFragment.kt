/*
 * Shows the detail screen for a single LibraryEvent, with a play or live button and, when the
 * event belongs to a LibrarySeries, a shelf of that series below it. onCreateView binds the views
 * and picks the button from whether the event has a source. It then fills the text and background
 * through updateUi and calls addShelf, which builds the row params from the shared
 * TvDetailsFragmentParams the same way TvDetailsFragment does. Button clicks come back to onClick,
 * which either asks the activity to open the VOD player for the event or closes the activity.
 */
package com.sellevel.referencesdk.tv.ui.fragments.details.assetdetails

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.FrameLayout
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.leanback.widget.OnItemViewSelectedListener

import com.sellevel.referencesdk.R
import com.sellevel.referencesdk.tv.ui.customui.shelfrow.ShelfRow
import com.sellevel.referencesdk.tv.ui.fragments.RemocoRowsSupportFragment
import com.sellevel.referencesdk.tv.ui.fragments.TvBaseFragment
import com.sellevel.referencesdk.tv.ui.fragments.details.TvDetailsFragment
import com.sellevel.referencesdk.tv.ui.fragments.rows.RemocoRowFragment
import com.sellevel.remocosdk.network.models.response.LibraryEvent
import com.sellevel.remocosdk.network.models.response.LibrarySeries
import com.sellevel.remocosdk.network.models.response.RemocoObject

/**
 * Implements View.OnClickListener itself so both buttons share one handler that tells them apart
 * by reference.
 */
class TvAssetDetailsFragment(
    private var asset: LibraryEvent,
    private var collectionObject: RemocoObject?,
    private val params: TvDetailsFragment.TvDetailsFragmentParams
) : TvBaseFragment(),
    View.OnClickListener {
    companion object {
        fun newInstance(
            asset: LibraryEvent,
            collectionObject: RemocoObject?,
            params: TvDetailsFragment.TvDetailsFragmentParams
        ) = TvAssetDetailsFragment(
            asset,
            collectionObject,
            params
        )
    }

    private lateinit var titleTextView: TextView
    private lateinit var synopsisTextView: TextView
    private lateinit var playButton: Button
    private lateinit var availableLiveButton: Button
    private lateinit var rowContainer: FrameLayout
    /**
     * Last shelf fragment created by addShelf; stays null when there is no series collection.
     */
    private var remocoRowFragment: RemocoRowFragment? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(R.layout.details_fragment, container, false)
        view?.setBackgroundColor(
            ContextCompat.getColor(
                tvBaseActivity,
                R.color.colorTransparent
            )
        )
        titleTextView = view.findViewById<TextView>(R.id.titleTextView)
        synopsisTextView = view.findViewById<TextView>(R.id.synopsisTextView)

        playButton = view.findViewById<Button>(R.id.playButton)
        availableLiveButton = view.findViewById<Button>(R.id.availableLiveButton)
        rowContainer = view.findViewById<FrameLayout>(R.id.row_container)

        // An event without a source gets the live button, otherwise the play button; only the
        // shown button gets the click listener and initial focus.
        if (asset.source == null) {
            availableLiveButton.setOnClickListener(this)
            availableLiveButton.visibility = View.VISIBLE
            availableLiveButton.requestFocus()
        } else {
            playButton.setOnClickListener(this)
            playButton.visibility = View.VISIBLE
            playButton.requestFocus()
        }

        // Runs after the lateinit views are bound, which updateUi and addShelf both use.
        updateUi(asset)
        addShelf(collectionObject)

        return view
    }

    private fun addShelf(collectionObject: RemocoObject?) {
        // A null collection means no shelf is added.
        collectionObject ?: return

        when (collectionObject) {
            is LibrarySeries -> {
                // collectionObject is smart-cast to LibrarySeries here, so this calls the other
                // overload rather than recursing.
                addShelf(collectionObject)
            }
            else -> {
                //no implementation yet
            }
        }
    }

    private fun addShelf(series: LibrarySeries) {
        //Create the fragment
        val builder =
            RemocoRowsSupportFragment.RemocoRowsSupportFragmentParams.Builder().rowHeadersColor(params.shelfTitleColor)

        params.cardParams?.let { builder.cardParams(it) }
        params.clickListener?.let { builder.clickListener(it) }
        // The caller's listener is passed to the builder while evaluating the condition; the
        // default below is used only if none was given or that call returned null.
        if (params.selectedListener == null || builder.selectedListener(params.selectedListener!!) == null) {
            builder.selectedListener(OnItemViewSelectedListener { _, item, _, row ->
                item?.apply {
                    if (row is ShelfRow) {
                        // The cast throws if a selected item is not a RemocoObject; selections
                        // outside a ShelfRow do nothing.
                        row.onItemSelected(this as RemocoObject)
                    }
                }
            })
        }

        builder.build()
        val shelfFragment =
            RemocoRowFragment.newInstance(series, builder.build())
        remocoRowFragment = shelfFragment
        shelfFragment?.let {
            val transaction = childFragmentManager.beginTransaction()
            // replace drops whatever fragment the container already holds, so each view creation
            // installs a fresh shelf.
            transaction.replace(rowContainer.id, it).commitAllowingStateLoss()
        }
    }

    private fun updateUi(asset: LibraryEvent) {
        this.titleTextView.text = asset.title
        this.synopsisTextView.text = asset.synopsis
        // Prefers the video thumbnail and falls back to the poster_16-9 resource; with both
        // missing the background URL is null.
        val backgroundUrl = asset.videoThumbnail ?: asset.resources["poster_16-9"]
        tvBaseActivity.setBackground(backgroundUrl)
    }

    override fun onClick(v: View?) {
        if (v == playButton) {
            // The collection's type and id are passed as null when the event has no collection.
            tvBaseActivity.launchVodPlayerActivity(
                eventId = asset.id,
                relatedObjectType = collectionObject?.type,
                relatedObjectId = collectionObject?.id
            )
        } else if (v == availableLiveButton) {
            // The live button only closes the hosting activity.
            tvBaseActivity.finish()
        }
    }
}
