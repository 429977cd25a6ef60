/*
 * Pages through all library series and publishes each page through one LiveData, which
 * getFirstPage creates once and clears with null on later reloads. getNextPage requests the next
 * offset. The callback posts the page and advances page only on success; a failure posts null. Its
 * identifier is the fixed string series and its title is empty.
 */
package com.sellevel.referencesdk.tv.ui.customui.shelfrow.requests

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

import com.sellevel.remocosdk.network.callbacks.ListHttpCallback
import com.sellevel.remocosdk.network.models.request.RemocoParameters
import com.sellevel.remocosdk.network.models.response.RemocoObject
import com.sellevel.remocosdk.network.remoco.RemocoHttpClient

class LibrarySeriesRowRequest(private val remocoHttpClient: RemocoHttpClient) : ShelfRowRequest() {

    private var series: MutableLiveData<ArrayList<RemocoObject>>? = null
    private var page = 0
    override var pageSize: Int = 6

    override fun getFirstPage(id: String?): LiveData<ArrayList<RemocoObject>> {
        page = 0

        this.series.let {
            if (it == null) {
                this.series = MutableLiveData()
            } else {
                it.postValue(null)
            }
        }

        loadSeries()

        return this.series ?: MutableLiveData()
    }

    override fun getNextPage() {
        loadSeries()
    }

    /**
     * With pageSize 6, page 0 requests items from offset 0 and page 1 requests items from offset
     * 6.
     */
    private fun loadSeries() {
        val parameters = RemocoParameters
            .Builder()
            .expand(2)
            .limit(pageSize)
            .offset(page * pageSize)
            .build()

        remocoHttpClient.getSeries(parameters, callback)
    }

    val callback = object : ListHttpCallback {
        override fun failure(e: Exception) {
            series?.postValue(null)
        }

        // Each post replaces the value with the new page alone.
        override fun success(flattenedObjectList: ArrayList<RemocoObject>) {
            series?.postValue(flattenedObjectList)
            page += 1
        }
    }

    override fun getTitle(): String {
        return ""
    }

    override fun getIdentifier(): String? {
        return "series"
    }
}
