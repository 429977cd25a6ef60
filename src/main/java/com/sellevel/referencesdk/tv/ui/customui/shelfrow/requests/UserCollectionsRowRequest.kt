/*
 * Pages through the current user's collections and publishes each page on one reused LiveData.
 * getFirstPage ignores its identifier, resets the page and clears the old value before loading,
 * and getNextPage loads the following offset. The callback is passed to the client without a
 * generation wrapper, so a reply to a request sent before a restart still posts its list and
 * advances page.
 */
package com.sellevel.referencesdk.tv.ui.customui.shelfrow.requests

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.sellevel.remocosdk.network.callbacks.ListHttpCallback
import com.sellevel.remocosdk.network.models.request.RemocoParameters
import com.sellevel.remocosdk.network.models.response.RemocoObject
import com.sellevel.remocosdk.network.remoco.RemocoHttpClient

class UserCollectionsRowRequest(
    private val remocoHttpClient: RemocoHttpClient
) : ShelfRowRequest() {

    override var pageSize: Int = DEFAULT_PAGE_SIZE
    private var page: Int = 0
    private var collections: MutableLiveData<ArrayList<RemocoObject>>? = null


    override fun getFirstPage(identifier: String?): LiveData<ArrayList<RemocoObject>> {
        page = 0
        if (collections == null) {
            collections = MutableLiveData()
        } else {
            // Posting null clears observers' old page while the same LiveData stays in use.
            collections!!.postValue(null)
        }
        loadSeries()
        return collections ?: MutableLiveData()
    }


    override fun getNextPage() {
        loadSeries()
    }


    /**
     * Offset is page times pageSize; with the default size of 6, page 2 asks from item 12.
     */
    private fun loadSeries() {
        val remocoParameters = RemocoParameters.Builder()
            .expand(2)
            .limit(pageSize)
            .offset(page * pageSize)
            .build()
        remocoHttpClient.getUserCollections(remocoParameters, callback)
    }


    override fun getIdentifier(): String? {
        // Returns this fixed identifier whatever getFirstPage received.
        return "collections"
    }

    override fun getTitle(): String {
        return ""
    }

    val callback = object : ListHttpCallback {
        // page advances only on success; a failure posts null and the next call repeats the same
        // offset.
        override fun success(flattenedObjectList: ArrayList<RemocoObject>) {
            collections?.postValue(flattenedObjectList)
            page++
        }

        override fun failure(e: Exception) {
            collections?.postValue(null)
        }
    }
}
