/*
 * Loads one user collection by its code, page by page, and publishes each page's objects on a
 * single reused LiveData, taking the row title from the collection itself. getFirstPage stores the
 * code, resets the page and raises the inherited generation. Each load wraps the shared callback
 * with forThisGeneration, so replies for a replaced collection are ignored.
 */
package com.sellevel.referencesdk.tv.ui.customui.shelfrow.requests

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.sellevel.remocosdk.network.callbacks.ObjectHttpCallback
import com.sellevel.remocosdk.network.models.request.RemocoParameters
import com.sellevel.remocosdk.network.models.response.LibraryCollection
import com.sellevel.remocosdk.network.models.response.RemocoObject
import com.sellevel.remocosdk.network.remoco.RemocoHttpClient

class UserCollectionByIdRowRequest(
    private val remocoHttpClient: RemocoHttpClient
): ShelfRowRequest() {

    override var pageSize: Int = DEFAULT_PAGE_SIZE
    private var page: Int = 0
    private var list: MutableLiveData<ArrayList<RemocoObject>>? = null
    private var collectionId: String? = null
    private var collectionTitle: String = ""

    override fun getFirstPage(identifier: String?): LiveData<ArrayList<RemocoObject>> {
        collectionId = identifier
        page = 0
        // Raised before any request is sent, so the wrapper built in loadCollectionById captures
        // the new value.
        generation++
        if (list == null) {
            list = MutableLiveData()
        } else {
            list?.postValue(null)
        }
        // A null identifier sends no request.
        collectionId?.also {
            loadCollectionById(it)
        }
        return list ?: MutableLiveData()
    }


    override fun getNextPage() {
        collectionId?.also {
            loadCollectionById(it)
        }
    }


    override fun getIdentifier(): String? {
        return collectionId
    }


    override fun getTitle(): String {
        return collectionTitle
    }

    /**
     * Offset is page times pageSize; with the default of 6, the second load (page 1) starts at
     * item 6.
     */
    private fun loadCollectionById(id: String) {
        val remocoParams = RemocoParameters.Builder()
            .expand(2)
            .limit(pageSize)
            .offset(page * pageSize)
            .build()
        // The shared callback is wrapped anew for each request, so each call carries the
        // generation current at send time.
        remocoHttpClient.getUserCollectionWithCode(id, remocoParams, forThisGeneration(callback))
    }


    val callback = object : ObjectHttpCallback {
        override fun success(flattenedObject: RemocoObject?) {
            // Only a LibraryCollection reply is used; any other or null reply posts nothing and
            // leaves page unchanged. The title is refreshed from every page.
            if (flattenedObject is LibraryCollection) {
                collectionTitle = flattenedObject.title ?: ""
                list?.postValue(flattenedObject.remocoObjects)
                page++
            }
        }

        override fun failure(e: Exception) {
            // Failure posts null and leaves page unchanged, so the next getNextPage retries the
            // same offset.
            list?.postValue(null)
        }
    }
}
