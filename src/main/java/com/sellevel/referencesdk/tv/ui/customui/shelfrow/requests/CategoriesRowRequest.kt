/*
 * Fetches the list of categories from the Remoco client a page at a time and posts each page to
 * one LiveData. getFirstPage resets page to 0, posts null to an existing LiveData so observers
 * clear, and starts a load. getNextPage loads the page at the current counter, which the callback
 * advances only after a success, while a failure posts null.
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
class CategoriesRowRequest(private val remocoHttpClient: RemocoHttpClient) : ShelfRowRequest() {
    override fun getIdentifier() = "categories"
    override fun getTitle() = ""

    override var pageSize = 6
    private var categories: MutableLiveData<ArrayList<RemocoObject>>? = null
    private var page = 0

    override fun getFirstPage(id: String?): LiveData<ArrayList<RemocoObject>> {
        page = 0
        if (null == categories) categories = MutableLiveData()
        else categories!!.postValue(null)

        loadSeries()

        // categories is assigned just above; the elvis fallback is only needed because a mutable
        // property cannot be smart-cast.
        return categories ?: MutableLiveData()
    }

    override fun getNextPage() {
        loadSeries()
    }

    private fun loadSeries() {
        // The offset is page times pageSize, so with the default of 6 and two successful pages the
        // next request starts at offset 12.
        val parameters = RemocoParameters.Builder()
                .expand(2)
                .limit(pageSize)
                .offset(page * pageSize)
                .build()
        remocoHttpClient.getCategories(parameters, callback)
    }

    val callback: ListHttpCallback = object : ListHttpCallback {

        override fun success(flattenedObjectList: ArrayList<RemocoObject>) {
            categories?.postValue(flattenedObjectList)
            page++
        }

        override fun failure(e: Exception) {
            categories?.postValue(null)
        }
    }

}
