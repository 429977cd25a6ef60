/*
 * A FrameLayout that inflates its own gallery layout on construction. Once setItems is called, it
 * configures the inner RecyclerView with the caller's layout manager, a ShelfItemDecoration for
 * spacing and a GalleryAdapter over the given items.
 */
package com.sellevel.referencesdk.mobile.ui.customui

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout

import androidx.recyclerview.widget.RecyclerView

import com.sellevel.referencesdk.R
import com.sellevel.referencesdk.core.listeners.GalleryListener
import com.sellevel.referencesdk.core.models.RemocoGalleryObject
import com.sellevel.referencesdk.mobile.helpers.ShelfItemDecoration
import com.sellevel.referencesdk.mobile.ui.adapters.GalleryAdapter

import java.util.ArrayList

class RemocoGalleryView : FrameLayout {
    constructor(context: Context) : super(context) {
        init(context)
    }

    constructor(context: Context, attr: AttributeSet) : super(context, attr) {
        init(context)
    }

    constructor(context: Context, attr: AttributeSet, defStyle: Int) : super(
        context,
        attr,
        defStyle
    ) {
        init(context)
    }

    private fun init(context: Context) {
        inflate(context, R.layout.remoco_gallery_view, this)
    }

    fun setItems(
        items: ArrayList<RemocoGalleryObject>,
        listener: GalleryListener?,
        layoutManager: RecyclerView.LayoutManager
    ) {
        // Found in the layout inflated by init, which every constructor calls.
        val recyclerView = findViewById<RecyclerView>(R.id.remoco_gallery_view_recycler_view)
        if (context.resources.getBoolean(R.bool.isTablet)) {
            recyclerView.layoutManager = layoutManager

        } else {
            recyclerView.layoutManager = layoutManager
        }

        // The gallery padding dimension is read in pixels and truncated to Int before it goes to
        // the decoration. The listener may be null and is passed to the adapter as it is.
        val padding = resources.getDimension(R.dimen.gallery_padding).toInt()
        recyclerView.addItemDecoration(ShelfItemDecoration(padding))
        recyclerView.adapter = GalleryAdapter(context, items, listener)
    }
}
