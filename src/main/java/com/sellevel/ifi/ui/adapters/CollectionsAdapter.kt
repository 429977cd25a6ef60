/*
 * Shows library collections as cards and opens a details screen for the tapped collection.
 * Collections arrive one at a time through add, which ignores duplicates and refreshes the whole
 * list. On a tap, the activity's tab title is cleared and the collection's code decides which
 * fragment the activity switches to.
 */
package com.sellevel.ifi.ui.adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import com.sellevel.ifi.R
import com.sellevel.ifi.ui.activities.MainActivity
import com.sellevel.ifi.ui.fragments.collections.CollectionDetailsFragment
import com.sellevel.ifi.ui.fragments.newsreel.NewsReelDetailsFragment
import com.sellevel.referencesdk.core.helpers.ImageHelper
import com.sellevel.remocosdk.network.models.response.LibraryCollection

class CollectionsAdapter(val activity: MainActivity) :
    RecyclerView.Adapter<CollectionsAdapter.CollectionViewHolder>() {

    private val data = arrayListOf<LibraryCollection>()
    /**
     * This is a collection code, not an id. It sends a tap to the newsreel screen instead of the
     * general collection screen.
     */
    private val newsreelIdHardcoded = "the-irish-independence-collection-new"

    class CollectionViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var root: ConstraintLayout = itemView.findViewById(R.id.root)
        var imageViewThumbnail: ImageView = itemView.findViewById(R.id.image_view_thumbnail)
        var textViewTitle: TextView = itemView.findViewById(R.id.text_view_title)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CollectionViewHolder {
        return CollectionViewHolder(
            LayoutInflater.from(activity).inflate(
                R.layout.collection_card_image_top,
                parent,
                false
            )
        )
    }

    override fun onBindViewHolder(holder: CollectionViewHolder, position: Int) {
        val remocoObject = data[position]

        // A collection without a title shows only the "loading" placeholder text. No image or
        // click handler is bound for it.
        if (remocoObject.title != null) {
            ImageHelper.loadRemocoImage(
                activity,
                remocoObject.thumbnailImage,
                holder.imageViewThumbnail
            )
            holder.textViewTitle.text = remocoObject.title

            holder.root.setOnClickListener {
                activity.setTabTitle("")

                // Both screens receive the collection id twice, as the object id and as the last
                // argument. Only the second argument differs: "LibraryEvent" for the newsreel
                // screen and "LibraryCollection" for the other.
                if (remocoObject.code == newsreelIdHardcoded) {
                    activity.switchCollectionDetailsFragment(
                        NewsReelDetailsFragment.newInstance(
                            remocoObject.id,
                            "LibraryEvent",
                            "LibraryCollection",
                            remocoObject.id
                        )
                    )
                } else {
                    activity.switchCollectionDetailsFragment(
                        CollectionDetailsFragment.newInstance(
                            remocoObject.id,
                            "LibraryCollection",
                            "LibraryCollection",
                            remocoObject.id
                        )
                    )
                }
            }
        } else {
            holder.textViewTitle.text = remocoObject.title ?: "loading"
        }
    }

    override fun getItemCount() = data.size

    /**
     * contains finds duplicates using equals, so adding the same collection again leaves the list
     * and the display unchanged. notifyDataSetChanged rebinds every card, not just the new one.
     */
    fun add(remocoObject: LibraryCollection) {
        if (data.contains(remocoObject)) {
            return
        }
        data.add(remocoObject)
        notifyDataSetChanged()
    }
}
