/*
 * Supplies the default binding for timeline items. bindTrigger dispatches a trigger's remoco
 * object to the binder for LibraryExternal or LibraryMessage. It ignores other types and null.
 * Each binder clears the holder's root, inflates a vertical or horizontal item layout by
 * orientation, fills title and description, and starts an image load. On TV devices it also makes
 * the root focusable and enlarges it while focused. Both binders are open, so a subclass can
 * override one item type and keep the other.
 */
package com.sellevel.referencesdk.core.ui.edifloplayer

import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.sellevel.referencesdk.R
import com.sellevel.referencesdk.core.helpers.ImageHelper
import com.sellevel.referencesdk.core.models.RemocoExternal
import com.sellevel.referencesdk.core.utils.RemocoImageUtils
import com.sellevel.remocosdk.network.models.response.LibraryExternal
import com.sellevel.remocosdk.network.models.response.LibraryMessage
import com.sellevel.remocosdk.network.models.response.Trigger
import com.sellevel.remocosdk.utils.SystemUtils

open class DefaultEdifloPlayerTimelineViewBinder : EdifloPlayerTimelineViewBinder {

    override fun bindTrigger(
        viewHolder: EdifloPlayerTimelineAdapter.EdifloPlayerTimelineViewHolder,
        trigger: Trigger, @RecyclerView.Orientation orientation: Int
    ) {
        trigger.remocoObject?.let {

            // Objects of any other type leave the holder's root exactly as it was.
            when (it) {
                is LibraryExternal -> {
                    bindLibraryExternal(viewHolder, it, orientation)
                }
                is LibraryMessage -> {
                    bindLibraryMessage(viewHolder, it, orientation)
                }
            }
        }
    }

    open fun bindLibraryMessage(
        viewHolder: EdifloPlayerTimelineAdapter.EdifloPlayerTimelineViewHolder,
        libraryMessage: LibraryMessage,
        @RecyclerView.Orientation orientation: Int
    ) {

        // Clears the views from an earlier bind, so a recycled holder ends up with only this
        // item's view.
        viewHolder.root.removeAllViews()

        // Any orientation value other than VERTICAL, HORIZONTAL included, picks the horizontal
        // layout.
        val resource = when (orientation) {
            RecyclerView.VERTICAL -> {
                R.layout.ediflo_player_timeline_default_vertical_item
            }
            else -> {
                R.layout.ediflo_player_timeline_default_horizontal_item
            }
        }

        // Passing the root with attachToRoot false lets inflate build layout params for the root
        // while returning the item view itself, which is then added explicitly.
        val view: View =
            LayoutInflater.from(viewHolder.root.context).inflate(
                resource, viewHolder.root, false
            )

        viewHolder.root.addView(view)

        val titleView = view.findViewById<TextView>(R.id.timeline_title)
        val descriptionView = view.findViewById<TextView>(R.id.timeline_description)
        val imageView = view.findViewById<ImageView>(R.id.timeline_image_view)

        titleView.text = libraryMessage.title
        descriptionView.text = libraryMessage.description

        // Unlike external items, the message image is requested through loadRemocoImage as a JPG,
        // with a size string derived from the sixteen-nine ratio.
        val dimensions = ImageHelper.getImageDimensionsString(
            viewHolder.root.context, R.layout.timeline_item,
            ImageHelper.ImageRatio.SIXTEEN_NINE.value, false
        )
        ImageHelper.loadRemocoImage(
            viewHolder.root.context, libraryMessage.thumbnailImage,
            RemocoImageUtils.EXTENSION.JPG, dimensions, imageView
        )

        // Only on TV: focus raises translationZ to 6 and scales the root to 1.14 over 200 ms, and
        // losing focus returns it to scale 1 and translationZ 0 over 100 ms.
        if (SystemUtils.isTvDevice(viewHolder.root.context)) {

            viewHolder.root.isFocusable = true

            viewHolder.root.onFocusChangeListener =
                object : View.OnFocusChangeListener {
                    override fun onFocusChange(v: View?, hasFocus: Boolean) {
                        if (hasFocus) {
                            // animate() returns the same ViewPropertyAnimator for the view each
                            // time, so these three calls form one animation. The duration set here
                            // also applies to the translationZ change.
                            viewHolder.root.animate().translationZ(6f)
                            viewHolder.root.animate().setDuration(200).scaleX(1.14f)
                            viewHolder.root.animate().setDuration(200).scaleY(1.14f)
                        } else if (!hasFocus) {
                            viewHolder.root.animate().setDuration(100).scaleY(1f)
                            viewHolder.root.animate().setDuration(100).scaleX(1f)
                            viewHolder.root.animate().translationZ(0f)
                        }
                    }
                }
        }
    }

    open fun bindLibraryExternal(
        viewHolder: EdifloPlayerTimelineAdapter.EdifloPlayerTimelineViewHolder,
        libraryExternal: LibraryExternal, @RecyclerView.Orientation orientation: Int
    ) {
        viewHolder.root.removeAllViews()

        val resource = when (orientation) {
            RecyclerView.VERTICAL -> {
                R.layout.ediflo_player_timeline_default_vertical_item
            }
            else -> {
                R.layout.ediflo_player_timeline_default_horizontal_item
            }
        }

        val view: View =
            LayoutInflater.from(viewHolder.root.context).inflate(
                resource, viewHolder.root, false
            )

        viewHolder.root.addView(view)

        val titleView = view.findViewById<TextView>(R.id.timeline_title)
        val descriptionView = view.findViewById<TextView>(R.id.timeline_description)
        val imageView = view.findViewById<ImageView>(R.id.timeline_image_view)
        // RemocoExternal wraps the library item and provides the title, description and image URL
        // shown below.
        val remocoExternal = RemocoExternal(libraryExternal)

        titleView.text = remocoExternal.title
        descriptionView.text = remocoExternal.description

        // The image is loaded straight from its URL, without the size string used for message
        // items.
        ImageHelper.loadImageFromUrl(
            viewHolder.root.context,
            remocoExternal.imageUrl,
            imageView
        )

        // Same focus behaviour as for messages. The different order of the blur calls changes
        // nothing, because all three go to one shared animator.
        if (SystemUtils.isTvDevice(viewHolder.root.context)) {

            viewHolder.root.isFocusable = true

            viewHolder.root.onFocusChangeListener =
                object : View.OnFocusChangeListener {
                    override fun onFocusChange(v: View?, hasFocus: Boolean) {
                        if (hasFocus) {
                            viewHolder.root.animate().translationZ(6f)
                            viewHolder.root.animate().setDuration(200).scaleX(1.14f)
                            viewHolder.root.animate().setDuration(200).scaleY(1.14f)
                        } else if (!hasFocus) {
                            viewHolder.root.animate().translationZ(0f)
                            viewHolder.root.animate().setDuration(100).scaleY(1f)
                            viewHolder.root.animate().setDuration(100).scaleX(1f)
                        }
                    }
                }
        }
    }
}
