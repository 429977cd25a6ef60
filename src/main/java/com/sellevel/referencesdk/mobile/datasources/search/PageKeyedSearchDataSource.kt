/*
 * Loads search results page by page for a query and collection type, stepping through them by a
 * running offset rather than by the page key. loadInitial fetches the first page and moves the
 * offset past it, and each loadAfter requests from that offset and then advances it. Both report
 * progress through networkState, and the first load also reports through initialLoad. A failed
 * load stores a closure that retryAllFailed later runs on retryExecutor, and backward loading is
 * never performed.
 */
package com.sellevel.referencesdk.mobile.datasources.search

import androidx.lifecycle.MutableLiveData
import androidx.paging.PageKeyedDataSource
import com.sellevel.referencesdk.core.utils.NetworkState
import com.sellevel.remocosdk.network.callbacks.ListHttpCallback
import com.sellevel.remocosdk.network.models.request.RemocoParameters
import com.sellevel.remocosdk.network.models.request.RemocoParameters.Companion.Expand
import com.sellevel.remocosdk.network.models.response.RemocoObject
import com.sellevel.remocosdk.network.remoco.RemocoHttpClient
import java.util.concurrent.Executor

class PageKeyedSearchDataSource(
    private val remocoHttpClient: RemocoHttpClient,
    private val identifier: String,
    private val type: String,
    private val retryExecutor: Executor
) : PageKeyedDataSource<String, RemocoObject>() {


    /**
     * Holds the next offset to request. An initial load of 30 sets it to 30, and a following
     * loadAfter of 10 asks for offset 30 and moves it to 40. It is left unchanged on failure, so a
     * retry asks for the same items.
     */
    var offset = 0

    /**
     * Holds the last failed load call, and any successful load clears it, so only a load that is
     * still failing gets retried.
     */
    private var retry: (() -> Any)? = null
    val networkState: MutableLiveData<NetworkState> = MutableLiveData()
    val initialLoad: MutableLiveData<NetworkState> = MutableLiveData()

    /**
     * Clears retry before scheduling it, so a failure during the rerun can store its own closure
     * instead of having it wiped afterwards. Does nothing if no load has failed.
     */
    fun retryAllFailed() {
        val prevRetry = retry
        retry = null
        prevRetry?.let {
            retryExecutor.execute {
                it.invoke()
            }
        }
    }

    override fun loadAfter(
        params: LoadParams<String>,
        callback: LoadCallback<String, RemocoObject>
    ) {
        networkState.postValue(NetworkState.LOADING)

        val parameters = RemocoParameters.Builder()
            .q(identifier)
            .collections(type)
            .offset(offset)
            .limit(params.requestedLoadSize)
            .expand(Expand.INCLUDE_NESTED_ENTRIES.intValue)
            .filter(INCLUDE_SERIES_ASSETS)
            .build()

        remocoHttpClient.search(parameters, object : ListHttpCallback {
             override fun success(flattenedObjectList: ArrayList<RemocoObject>) {
                 retry = null
                 networkState.postValue(NetworkState.LOADED)
                 initialLoad.postValue(NetworkState.LOADED)

                 // An empty query ends paging with no items and leaves the offset untouched.
                 if (identifier.isEmpty()) {
                     callback.onResult(arrayListOf(), null)
                     return
                 }

                 offset += params.requestedLoadSize
                 // A page shorter than requested means the server has no more results, so a null
                 // key stops further loadAfter calls.
                 if(flattenedObjectList.size < params.requestedLoadSize) {
                     callback.onResult(flattenedObjectList, null)
                 } else {
                     // any non-null key signals that more pages follow; paging itself goes by offset
                     callback.onResult(flattenedObjectList, "dummy_key")
                 }
             }
             override fun failure(e: Exception) {
                 // Captures the same params, so the retry requests the same offset and size.
                 retry = {
                     loadAfter(params, callback)
                 }
                 networkState.postValue(NetworkState.error(e.message ?: "unknown err"))
             }
        })
    }

    override fun loadBefore(
        params: LoadParams<String>,
        callback: LoadCallback<String, RemocoObject>
    ) {
        // we do not do reverse, so we do nothing here
    }

    override fun loadInitial(
        params: LoadInitialParams<String>,
        callback: LoadInitialCallback<String, RemocoObject>
    ) {
        // The first request sets no offset, so the next page starts right after the
        // requestedLoadSize items asked for here.
        offset = params.requestedLoadSize
        networkState.postValue(NetworkState.LOADING)
        initialLoad.postValue(NetworkState.LOADING)

        val builder = RemocoParameters.Builder()
            .expand(Expand.INCLUDE_NESTED_ENTRIES.intValue)
            .filter(INCLUDE_SERIES_ASSETS)
            .q(identifier)
            .collections(type)
            .limit(params.requestedLoadSize)

        remocoHttpClient.search(builder.build(), object : ListHttpCallback {
            override fun success(flattenedObjectList: ArrayList<RemocoObject>) {
                retry = null
                networkState.postValue(NetworkState.LOADED)
                initialLoad.postValue(NetworkState.LOADED)

                // An empty identifier always gives an empty list, whatever the server returns.
                // A null next key, given here or for a short first page, means no loadAfter follows.
                if (identifier.isEmpty()) callback.onResult(arrayListOf(), null, null)
                else callback.onResult(
                    flattenedObjectList,
                    null,
                    if (flattenedObjectList.size < params.requestedLoadSize) null else "dummy_key"
                )
            }

            override fun failure(e: Exception) {
                retry = {
                    loadInitial(params, callback)
                }
                val state = NetworkState.error(e.message ?: "unknown error")
                networkState.postValue(state)
                // report the failure on the initial load state as well
                initialLoad.postValue(state)
            }
        })
    }

    /**
     * Filter sent with every search request from both load paths.
     */
    companion object {
        const val INCLUDE_SERIES_ASSETS = "includeSeriesAssets:1"
    }
}
