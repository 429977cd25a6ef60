/*
 * Fetches all library collections from the Remoco client a page at a time into one LiveData, with
 * no id, filter or sort. getFirstPage resets page to 0, posts null to an existing LiveData so
 * observers clear, and loads the first page. getNextPage loads at the current counter, which the
 * callback advances only after a success, while a failure posts null.
 */
package com.sellevel.referencesdk.tv.ui.customui.shelfrow.requests

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

import com.sellevel.remocosdk.network.callbacks.ListHttpCallback
import com.sellevel.remocosdk.network.models.request.RemocoParameters
import com.sellevel.remocosdk.network.models.response.RemocoObject
import com.sellevel.remocosdk.network.remoco.RemocoHttpClient

import java.util.ArrayList

/**
 * Gets its rows/content from the Remoco Backend. It uses the RemocoHttpClient to
 * get its data.
 */
class LibraryCollectionsRowRequest(
    private val remocoHttpClient: RemocoHttpClient
) : ShelfRowRequest() {
    override fun getIdentifier() = "collections"
    override fun getTitle() = ""

    override var pageSize = 6
    private var collections: MutableLiveData<ArrayList<RemocoObject>>? = null
    private var page = 0

    override fun getFirstPage(id: String?): LiveData<ArrayList<RemocoObject>> {
        page = 0
        if (null == collections) collections = MutableLiveData()
        else collections!!.postValue(null)

        loadSeries()

        return collections ?: MutableLiveData()
    }

    override fun getNextPage() {
        loadSeries()
    }

    private fun loadSeries() {
        // With pageSize 6, page 0 requests offset 0 and page 1 requests offset 6; both limit and
        // offset follow pageSize if a caller changes it.
        val parameters = RemocoParameters.Builder()
            .expand(2)
            .limit(pageSize)
            .offset(page * pageSize)
            .build()
        remocoHttpClient.getCollections(parameters, callback)
    }

    val callback: ListHttpCallback = object : ListHttpCallback {

        override fun success(flattenedObjectList: ArrayList<RemocoObject>) {
            collections?.postValue(flattenedObjectList)
            page++
        }

        override fun failure(e: Exception) {
            collections?.postValue(null)
        }
    }

}
