package com.sellevel.referencesdk.tv.ui.customui.shelfrow.requests

import androidx.lifecycle.LiveData
import com.sellevel.remocosdk.network.models.response.RemocoObject

abstract class ShelfRowRequest {
    abstract fun getFirstPage(identifier: String?): LiveData<ArrayList<RemocoObject>>

    abstract fun getNextPage()

    abstract fun getIdentifier(): String?

    abstract fun getTitle(): String

    /**
     * Subclasses give their own default; search uses 5, the others use DEFAULT_PAGE_SIZE.
     */
    abstract var pageSize:Int

    var secondaryIdentifier: String? = null

    var isMakingRequest = false

    var filterNonVodLibraryEvents: Boolean = false


    /**
     * A null argument keeps the current page size.
     */
    fun setPageSize(pageSize: Int?)
    {
        pageSize?.also {
            this.pageSize = it
        }
    }

    companion object {
        const val DEFAULT_PAGE_SIZE = 6
    }
}
