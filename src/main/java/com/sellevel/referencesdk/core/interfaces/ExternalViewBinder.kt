/*
 * Declares one hook for filling a paged adapter's view holder from a LibraryExternal, with an
 * image ratio given as a string.
 */
package com.sellevel.referencesdk.core.interfaces

import com.sellevel.referencesdk.mobile.ui.adapters.PagedRemocoObjectsAdapter
import com.sellevel.remocosdk.network.models.response.LibraryExternal

interface ExternalViewBinder {

    fun bindExternal(holder: PagedRemocoObjectsAdapter.RemocoObjectViewHolder, libraryExternal: LibraryExternal, imageRatio: String)

}
