/*
 * Binds gallery items to square thumbnails in a RecyclerView. Each bind forces a 1:1 image ratio,
 * loads the item's image as JPG at a size derived from the card_gallery layout, and shows the
 * label and album icon only for albums. Clicks hand the tapped item, together with the whole item
 * list, to the optional listener so it can open the item among its siblings.
 */
package com.sellevel.referencesdk.mobile.ui.adapters

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.recyclerview.widget.RecyclerView
import com.sellevel.referencesdk.R
import com.sellevel.referencesdk.core.helpers.ImageHelper
import com.sellevel.referencesdk.core.listeners.GalleryListener
import com.sellevel.referencesdk.core.models.RemocoGalleryObject
import com.sellevel.referencesdk.core.models.RemocoGalleryObjectType
import com.sellevel.referencesdk.core.utils.RemocoImageUtils

class GalleryAdapter(
    val context: Context,
    private val items: ArrayList<RemocoGalleryObject>,
    val listener: GalleryListener?
) : RecyclerView.Adapter<GalleryAdapter.ViewHolder>() {

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val root: ConstraintLayout = itemView.findViewById(R.id.root_gallery_item)
        val imageView: ImageView = itemView.findViewById(R.id.image_gallery_item)
        val albumIcon: ImageView = itemView.findViewById(R.id.album_gallery_item)
        val label: TextView = itemView.findViewById(R.id.label_gallery_item)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = View.inflate(context, R.layout.gallery_item, null)
        return ViewHolder(view)
    }

    override fun getItemCount(): Int {
        return items.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = items[position]

        // Set dimension ratio of imageView to 1:1
        val constraintSet = ConstraintSet()
        // Cloning the current constraints before editing keeps the rest of the layout intact;
        // applyTo writes them back on each bind.
        constraintSet.clone(holder.root)
        constraintSet.setDimensionRatio(
            holder.imageView.id,
            ImageHelper.ImageRatio.ONE_ONE.value
        )
        constraintSet.applyTo(holder.root)

        ImageHelper.loadRemocoImage(
            context,
            item.url,
            RemocoImageUtils.EXTENSION.JPG,
            ImageHelper.getImageDimensionsString(
                context,
                R.layout.card_gallery,
                ImageHelper.ImageRatio.ONE_ONE.value,
                true
            ),
            holder.imageView,
        )

        // Crop scaling fills the square without distortion by trimming the longer side.
        holder.imageView.scaleType = ImageView.ScaleType.CENTER_CROP

        // A null listener makes taps do nothing.
        holder.root.setOnClickListener {
            listener?.onItemClick(item, items)
        }

        // Views are recycled, so both branches set visibility explicitly; a type other than IMAGE
        // or ALBUM keeps whatever a previous bind left.
        if (item.remocoGalleryObjectType == RemocoGalleryObjectType.IMAGE) {
            holder.label.visibility = View.GONE
            holder.albumIcon.visibility = View.GONE
        } else if (item.remocoGalleryObjectType == RemocoGalleryObjectType.ALBUM) {
            holder.label.visibility = View.VISIBLE
            holder.label.text = item.label

            holder.albumIcon.visibility = View.VISIBLE
        }
    }
}
