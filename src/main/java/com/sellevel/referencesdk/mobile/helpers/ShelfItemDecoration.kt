/*
 * Sets one spacing value as a top or left offset on each item, based on its adapter position and
 * the type of layout manager.
 */
package com.sellevel.referencesdk.mobile.helpers

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

/**
 * Puts space between the items of a shelf, never before the first one: to the left of each item
 * in horizontal lists, above it in vertical lists; in grids above every row but the first and
 * left of every column but the first.
 */
class ShelfItemDecoration(private val space: Int) : RecyclerView.ItemDecoration() {

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val position = parent.getChildAdapterPosition(view)
        // Items without an adapter position, such as ones being removed, get no offset.
        if (position == RecyclerView.NO_POSITION) return
        // GridLayoutManager extends LinearLayoutManager, so the grid branch must come first. With
        // 3 spans, position 4 gets top and left space and position 3 gets only top space.
        when (val layoutManager = parent.layoutManager) {
            is GridLayoutManager -> {
                val spanCount = layoutManager.spanCount
                if (position >= spanCount) outRect.top = space
                if (position % spanCount != 0) outRect.left = space
            }
            is LinearLayoutManager -> if (position > 0) {
                if (layoutManager.orientation == RecyclerView.HORIZONTAL) outRect.left = space else outRect.top = space
            }
        }
    }
}
