/*
 * Runs a paged series search through the Remoco HTTP client and exposes the results as LiveData.
 * getShowsForQuery resets paging, creates a fresh LiveData and requests the first page, and
 * loadNextPage requests the next page into that same LiveData. Each request gets its own callback,
 * which remembers the LiveData that was current when the request was sent, so results for a
 * replaced query are ignored.
 */
package com.sellevel.referencesdk.tv.viewmodels

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.sellevel.remocosdk.network.callbacks.ListHttpCallback
import com.sellevel.remocosdk.network.models.request.RemocoParameters
import com.sellevel.remocosdk.network.models.response.LibrarySeries
import com.sellevel.remocosdk.network.models.response.RemocoObject
import com.sellevel.remocosdk.network.remoco.RemocoHttpClient
import java.util.ArrayList

class SearchViewModel(application: Application) : AndroidViewModel(application) {

    private val remocoHttpClient: RemocoHttpClient = RemocoHttpClient(application)
    private var showsList: MutableLiveData<List<LibrarySeries>>? = null

    private var query: String? = null
    private var page = 0

    fun getShowsForQuery(query: String?): LiveData<List<LibrarySeries>> {
        page = 0
        this.query = query
        showsList = MutableLiveData()
        if(this.query != null) {
            loadShowsForQuery(this.query!!)
        }
        return showsList!!
    }


    /**
     * This reuses the query from the last getShowsForQuery call, so that call must come first with
     * a non-null query.
     */
    fun loadNextPage() {
        loadShowsForQuery(query!!)
    }

    /**
     * The offset is PAGE_SIZE times the pages loaded so far: after two successful pages, the
     * request has offset 6 and limit 3.
     */
    private fun loadShowsForQuery(query: String) {
        remocoHttpClient.search(
            RemocoParameters.Builder()
                .q(query)
                .collections(SEARCH_RESULT_TYPE_SERIES)
                .limit(PAGE_SIZE)
                .offset(PAGE_SIZE * page)
                .build(), showsListHttpCallback
        )
    }

    private val showsListHttpCallback: ListHttpCallback
        get() = showsList.let { target -> object : ListHttpCallback {
            override fun failure(e: Exception) {
                if (showsList !== target) return
                // A failure posts null, which lets observers tell an error apart from an empty
                // result list.
                showsList?.postValue(null)
            }

            override fun success(flattenedObjectList: ArrayList<RemocoObject>) {
                // Responses for an earlier query are dropped.
                if (showsList !== target) return
                val list: MutableList<LibrarySeries> = ArrayList()
                // Non-series results are filtered out, so a page can post fewer than PAGE_SIZE
                // items.
                for(searchResult in flattenedObjectList) {
                    if (searchResult is LibrarySeries) {
                        list.add(searchResult)
                    }
                }
                showsList?.postValue(list)
                // page advances only on success, so a loadNextPage after a failure asks for the
                // same offset again.
                page++
            }
        } }

    companion object {
        private const val PAGE_SIZE = 3
        private const val SEARCH_RESULT_TYPE_PROFILES = "profiles"
        private const val SEARCH_RESULT_TYPE_SERIES = "series"
        private const val SEARCH_RESULT_TYPE_COLLECTIONS = "collections"
        private const val SEARCH_RESULT_TYPE_EVENTS = "events"
    }
}
