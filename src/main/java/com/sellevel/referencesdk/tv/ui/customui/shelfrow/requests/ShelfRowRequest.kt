/*
 * Defines the shared contract for shelf-row data sources. getFirstPage starts or restarts a row
 * and returns the LiveData that later pages arrive on, and getNextPage requests the following page
 * into that same LiveData. The generation counter and the forThisGeneration wrappers let a
 * subclass discard replies that belong to a row that has since been restarted.
 */
package com.sellevel.referencesdk.tv.ui.customui.shelfrow.requests

import androidx.lifecycle.LiveData
import com.sellevel.remocosdk.network.callbacks.ListHttpCallback
import com.sellevel.remocosdk.network.callbacks.ObjectHttpCallback
import com.sellevel.remocosdk.network.models.response.RemocoObject

abstract class ShelfRowRequest {
    abstract fun getFirstPage(identifier: String?): LiveData<ArrayList<RemocoObject>>

    abstract fun getNextPage()

    abstract fun getIdentifier(): String?

    abstract fun getTitle(): String

    abstract var pageSize:Int

    var secondaryIdentifier: String? = null

    var isMakingRequest = false

    var filterNonVodLibraryEvents: Boolean = false

    /**
     * Raised by a subclass on each new first page; replies to requests made before are dropped.
     */
    @Volatile
    protected var generation = 0

    /**
     * Hands replies on to [callback] only while no newer first page has been asked for.
     */
    protected fun forThisGeneration(callback: ObjectHttpCallback): ObjectHttpCallback {
        // Captured when the wrapper is made, so it must be built at request time after the
        // subclass raises generation; a request wrapped at generation 1 whose reply arrives after
        // a restart to 2 is dropped.
        val requestGeneration = generation
        return object : ObjectHttpCallback {
            override fun success(flattenedObject: RemocoObject?) {
                if (requestGeneration == generation) callback.success(flattenedObject)
            }

            override fun failure(e: Exception) {
                if (requestGeneration == generation) callback.failure(e)
            }
        }
    }

    /**
     * Same guard for callbacks that receive a list, applied to failures as well as successes.
     */
    protected fun forThisGeneration(callback: ListHttpCallback): ListHttpCallback {
        val requestGeneration = generation
        return object : ListHttpCallback {
            override fun success(flattenedObjectList: ArrayList<RemocoObject>) {
                if (requestGeneration == generation) callback.success(flattenedObjectList)
            }

            override fun failure(e: Exception) {
                if (requestGeneration == generation) callback.failure(e)
            }
        }
    }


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
        /**
         * Page size for subclasses that do not choose their own.
         */
        const val DEFAULT_PAGE_SIZE = 6
    }
}
