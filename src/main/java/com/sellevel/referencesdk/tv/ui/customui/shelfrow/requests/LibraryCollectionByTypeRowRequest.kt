/*
 * Loads the library collections of one type from the Remoco client page by page into a single
 * LiveData. The id passed to getFirstPage is kept as the collection type, serves as identifier and
 * title, and is reused by getNextPage; a null type starts no request. Each reset zeroes page,
 * bumps generation and posts null before loading. The callback posts each page and advances page
 * only on success.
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
 * get its data. It is also possible to use
 * the same object to trigger the fetching of more data.
 */
class LibraryCollectionByTypeRowRequest(
    private val remocoHttpClient: RemocoHttpClient
) : ShelfRowRequest() {
    override fun getIdentifier() = collectionType
    override fun getTitle(): String = collectionType.toString()
    override var pageSize = 6
    private var list: MutableLiveData<ArrayList<RemocoObject>>? = null
    private var collectionType: String? = null
    private var page = 0

    override fun getFirstPage(id: String?): LiveData<ArrayList<RemocoObject>> {
        collectionType = id
        page = 0
        generation++
        if (null == list) list = MutableLiveData()
        else list!!.postValue(null)
        collectionType?.let { loadCollectionByType(it) }
        return list ?: MutableLiveData()
    }

    override fun getNextPage() {
        collectionType?.let { loadCollectionByType(it) }
    }

    private fun loadCollectionByType(id: String) {
        // The offset is page times pageSize: after two successful pages with the default of 6, the
        // next request starts at offset 12.
        val builder = RemocoParameters.Builder()
            .expand(2)
            .limit(pageSize)
            .offset(page * pageSize)
        remocoHttpClient.getCollectionsWithType(id, builder.build(), forThisGeneration(callback))
    }

    val callback: ListHttpCallback = object : ListHttpCallback {

        override fun success(flattenedObjectList: ArrayList<RemocoObject>) {
            list?.postValue(flattenedObjectList)
            page++
        }

        override fun failure(e: Exception) {
            // page is not advanced here, so the next request repeats the failed offset.
            list?.postValue(null)
        }
    }

}
