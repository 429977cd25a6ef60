/*
 * Loads the entries of one library collection from the Remoco client page by page into a single
 * LiveData. getFirstPage records the collection id, resets page and bumps generation before
 * loading. getNextPage returns early while isMakingRequest is set; the loader sets that flag after
 * issuing the call, and the callback clears it on failure or on a LibraryCollection success. On
 * success the callback also takes the collection title, posts that page's objects and advances
 * page.
 */
package com.sellevel.referencesdk.tv.ui.customui.shelfrow.requests

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

import com.sellevel.remocosdk.network.callbacks.ObjectHttpCallback
import com.sellevel.remocosdk.network.models.request.RemocoParameters
import com.sellevel.remocosdk.network.models.response.LibraryCollection
import com.sellevel.remocosdk.network.models.response.RemocoObject
import com.sellevel.remocosdk.network.remoco.RemocoHttpClient

import java.util.ArrayList

/**
 * Gets its rows/content from the Remoco Backend. It uses the RemocoHttpClient to
 * get its data. It is also possible to use
 * the same object to trigger the fetching of more data.
 */
class LibraryCollectionByIdRowRequest(
    private val remocoHttpClient: RemocoHttpClient
) : ShelfRowRequest() {
    override fun getIdentifier() = collectionId
    override fun getTitle(): String = collectionTitle
    override var pageSize = 6

    private var list: MutableLiveData<ArrayList<RemocoObject>>? = null
    private var collectionId: String? = null
    private var page = 0
    private var collectionTitle: String = ""

    override fun getFirstPage(id: String?): LiveData<ArrayList<RemocoObject>> {
        collectionId = id
        page = 0
        generation++
        if (null == list) list = MutableLiveData()
        else list!!.postValue(null)

        collectionId?.let { loadCollectionById(it) }

        // list is assigned just above; the elvis fallback is only needed because a mutable
        // property cannot be smart-cast.
        return list ?: MutableLiveData()
    }

    override fun getNextPage() {
        // Skip while a page is still loading
        if (isMakingRequest) return
        collectionId?.let { loadCollectionById(it) }
    }

    private fun loadCollectionById(id: String) {
        // Nested entries are requested through the INCLUDE_NESTED_ENTRIES expand value, and with
        // pageSize 6, page 1 gives offset 6.
        val builder = RemocoParameters.Builder()
            .expand(RemocoParameters.Companion.Expand.INCLUDE_NESTED_ENTRIES.intValue)
            .limit(pageSize)
            .offset(page * pageSize)
        remocoHttpClient.getCollectionWithId(id, builder.build(), forThisGeneration(callback))
        isMakingRequest = true
    }

    val callback: ObjectHttpCallback = object : ObjectHttpCallback {

        override fun success(flattenedObject: RemocoObject?) {
            if (flattenedObject is LibraryCollection) {
                collectionTitle = flattenedObject.title ?: ""
                list?.postValue(flattenedObject.remocoObjects)
                page++
                isMakingRequest = false
            }
        }

        override fun failure(e: Exception) {
            // Observers receive null, as on a reset, and page stays where it is, so the next
            // getNextPage retries the same offset.
            list?.postValue(null)
            isMakingRequest = false
        }
    }

}
