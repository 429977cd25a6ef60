/*
 * Loads one series by id in pages and publishes its events through a single LiveData that is
 * reused across reloads. getFirstPage stores the id, resets paging, increments generation and
 * clears or creates the LiveData before it requests. getNextPage repeats the request at the
 * advanced offset. The shared callback posts each page's events, keeps the series title for
 * getTitle, and advances page only on success.
 */
package com.sellevel.referencesdk.tv.ui.customui.shelfrow.requests

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

import com.sellevel.remocosdk.network.callbacks.ObjectHttpCallback
import com.sellevel.remocosdk.network.models.request.RemocoParameters
import com.sellevel.remocosdk.network.models.response.LibrarySeries
import com.sellevel.remocosdk.network.models.response.RemocoObject
import com.sellevel.remocosdk.network.remoco.RemocoHttpClient

/**
 * Gets the episodes of a specific series
 */
class LibrarySeriesByIdRowRequest(private val remocoHttpClient: RemocoHttpClient, private val sortKeys: String? = null, private val order: String? = null) : ShelfRowRequest() {

    companion object {
        const val ROOT_OBJECT_COUNT = 1

        fun newInstance(remocoHttpClient: RemocoHttpClient, sortKeys: String? = null, order: String? = null): LibrarySeriesByIdRowRequest {
            return LibrarySeriesByIdRowRequest(remocoHttpClient, sortKeys, order)
        }
    }

    private var seriesId: String? = null

    private var seriesTitle: String = ""
    private var list: MutableLiveData<ArrayList<RemocoObject>>? = null
    private var page = 0
    override var pageSize: Int = 6

    /**
     * An existing LiveData is cleared with null rather than replaced, so observers of the returned
     * object see the reload. generation is incremented before loadSeries, so the callback is
     * wrapped by forThisGeneration under the new value.
     */
    override fun getFirstPage(id: String?): LiveData<ArrayList<RemocoObject>> {
        seriesId = id
        page = 0
        generation++

        this.list.let {
            if (it == null) {
                this.list = MutableLiveData()
            } else {
                it.postValue(null)
            }
        }

        // A null id leaves the LiveData empty and sends no request.
        this.seriesId?.let {
            loadSeries(it)
        }
        return this.list ?: MutableLiveData()
    }

    override fun getNextPage() {
        this.seriesId?.let {
            loadSeries(it)
        }
    }

    val callback = object : ObjectHttpCallback {
        override fun failure(e: Exception) {
           list?.postValue(null)
        }

        // Only a LibrarySeries result is handled; null or any other type posts nothing and leaves
        // page unchanged. Each post carries only this page's events, not earlier pages, and page
        // advances only here, so after a failure the next call asks for the same offset again.
        override fun success(flattenedObject: RemocoObject?) {
            when (flattenedObject) {
                is LibrarySeries -> {
                    seriesTitle = flattenedObject.title.orEmpty()
                    val flattenedObjectList = ArrayList<RemocoObject>()
                    flattenedObjectList.addAll(flattenedObject.events)
                    list?.postValue(flattenedObjectList)
                    page += 1
                }
            }

        }

    }

    override fun getTitle(): String {
        return seriesTitle
    }

    override fun getIdentifier(): String? {
        return seriesId
    }

    /**
     * Offset is page times pageSize, so after two successful pages with pageSize 6 the request
     * starts at 12.
     */
    private fun loadSeries(id: String) {
        val remocoQueryParameters = RemocoParameters.Builder()
            .expand(2)
            .limit(ROOT_OBJECT_COUNT, pageSize)
            .offset(page * pageSize)
        if(filterNonVodLibraryEvents) {
            remocoQueryParameters.filter("isPlayable:1")
        }

        // sortKeys and order are sent only when they were given to the constructor.
        sortKeys?.let {sortKeys ->
            remocoQueryParameters.sortKeys(sortKeys)
        }

        order?.let {order ->
            remocoQueryParameters.order(order)
        }

        val parameters = remocoQueryParameters.build()

        remocoHttpClient.getSeriesWithId(id, parameters, forThisGeneration(callback))
    }
}
