/*
 * Declares one hook for drawing a LibraryExternal item into a timeline adapter's view holder.
 */
package com.sellevel.referencesdk.core.interfaces

import com.sellevel.referencesdk.mobile.ui.adapters.TimelineAdapter
import com.sellevel.remocosdk.network.models.response.LibraryExternal

interface ExternalTimelineViewBinder {

    fun bindExternal(timelineViewHolder: TimelineAdapter.TimelineViewHolder, libraryExternal: LibraryExternal)

}
