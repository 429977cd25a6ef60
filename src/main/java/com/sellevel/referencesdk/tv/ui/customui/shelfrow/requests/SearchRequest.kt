/*
 * Runs paged searches through the Remoco client and delivers each page of results on one reused
 * LiveData. getFirstPage stores the query, result type and row title, resets the page counter and
 * raises searchGeneration. getNextPage then repeats the same search at the next offset. Each reply
 * goes through a callback that remembers the generation it was made under, so replies to a
 * replaced search are discarded. The page counter is read when a request is built and advanced by
 * the success callback.
 */
package com.sellevel.referencesdk.tv.ui.customui.shelfrow.requests

import android.content.Context
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.sellevel.referencesdk.R
import com.sellevel.remocosdk.network.callbacks.ListHttpCallback
import com.sellevel.remocosdk.network.models.request.RemocoParameters
import com.sellevel.remocosdk.network.models.response.LibraryEvent
import com.sellevel.remocosdk.network.models.response.RemocoObject
import com.sellevel.remocosdk.network.remoco.RemocoHttpClient

class SearchRequest(val context: Context?, private val remocoHttpClient: RemocoHttpClient) : ShelfRowRequest() {

    companion object {

        /**
         * Default number of results per page, sent as the limit of each search call unless
         * pageSize is changed.
         */
        const val DEFAULT_SEARCH_PAGE_SIZE = 5

        /**
         * Each value carries the string sent as the collections parameter of the search request.
         */
        enum class SearchResultsType(val value: String) {
            SERIES("series"),
            ASSETS("library_events"),
            COLLECTIONS("collections"),
            PROFILES("profiles")
        }
    }

    override var pageSize: Int = DEFAULT_SEARCH_PAGE_SIZE
    private var page: Int = 0
    private var resultsLiveData: MutableLiveData<ArrayList<RemocoObject>>? = null
    private var query: String? = ""
    private var collectionType: SearchResultsType? = null
    private var collectionTitle: String = ""
    @Volatile
    private var searchGeneration: Int = 0

    /**
     * Reuses the type and title from the last three-argument call; since collectionTitle is never
     * null, the stored title is kept rather than rebuilt from the type.
     */
    override fun getFirstPage(identifier: String?): LiveData<ArrayList<RemocoObject>> {
        return getFirstPage(identifier, collectionType, collectionTitle)
    }

    fun getFirstPage(query: String?, collectionType: SearchResultsType?, collectionTitle: String?): LiveData<ArrayList<RemocoObject>> {
        this.collectionType = collectionType
        // A null title falls back to a localized label chosen by result type; with no context or
        // no type the title becomes empty.
        this.collectionTitle = collectionTitle ?:
                when (collectionType) {
                    SearchResultsType.SERIES -> {
                        context?.getString(R.string.shows) ?: ""
                    }
                    SearchResultsType.ASSETS -> {
                        context?.getString(R.string.videos)?: ""
                    }
                    SearchResultsType.COLLECTIONS -> {
                        context?.getString(R.string.collections)?: ""
                    }
                    SearchResultsType.PROFILES -> {
                        context?.getString(R.string.profiles)?: ""
                    }
                    else -> ""
                }
        this.query = query
        page = 0
        // Callbacks made for earlier searches compare against this counter and drop their replies,
        // so a slow reply to an old query cannot overwrite this one.
        searchGeneration++
        if (resultsLiveData == null) {
            resultsLiveData = MutableLiveData()
        } else {
            // Posting null clears observers' old results while keeping the same LiveData object,
            // so callers already observing it keep receiving pages.
            resultsLiveData!!.postValue(null)
        }
        // With a null query no request is sent, though the LiveData is still returned.
        if (query != null) {
            executeSearch()
        }
        return resultsLiveData!!
    }


    override fun getNextPage() {
        if (query != null) {
            executeSearch()
        }
    }
    
    override fun getIdentifier(): String? {
        return query
    }

    override fun getTitle(): String {
        return collectionTitle
    }

    /**
     * The offset is page times pageSize, so with the default size of 5 the third call (page 2)
     * asks for results from offset 10.
     */
    private fun executeSearch() {
        val remocoParameters = RemocoParameters.Builder()
            .q(query)
            .expand(RemocoParameters.Companion.Expand.INCLUDE_NESTED_ENTRIES.intValue)
            .filter("includeSeriesAssets:1")
            .limit(pageSize)
            .collections(collectionType?.value)
            .offset(page * pageSize)
            .build()
        remocoHttpClient.search(remocoParameters, getListHttpCallback())
    }


    private fun getListHttpCallback(): ListHttpCallback {
        // The generation is read when the request is sent, not when the reply arrives; a later
        // getFirstPage makes the two differ.
        val generation = searchGeneration
        return object : ListHttpCallback {
            override fun success(flattenedObjectList: ArrayList<RemocoObject>) {
                if (generation != searchGeneration) return
                // Every result type posts the page and advances the counter the same way; page
                // moves only on success, so after a failure getNextPage asks for the same offset
                // again.
                when (collectionType) {
                    SearchResultsType.ASSETS -> {
                        resultsLiveData?.postValue(flattenedObjectList)
                        page++
                    }

                    else -> {
                        resultsLiveData?.postValue(flattenedObjectList)
                        page++
                    }
                }
            }

            override fun failure(e: Exception) {
                if (generation != searchGeneration) return
                // Failure posts null, the same value used to clear the row.
                resultsLiveData?.postValue(null)
            }
        }
    }

    // Keeps only library events that have a source
    private fun filterNonVodEvents(unfilteredList: ArrayList<RemocoObject>): ArrayList<RemocoObject> {
        return ArrayList(unfilteredList
            .filterIsInstance<LibraryEvent>()
            .filter { libraryEvent -> libraryEvent.source != null })
    }
}
