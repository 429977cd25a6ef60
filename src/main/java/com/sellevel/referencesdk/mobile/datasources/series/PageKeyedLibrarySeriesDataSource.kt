/*
 * Pages series from the remote client into a Paging list, tracking position with a running item
 * offset rather than with page keys. loadInitial fetches the first page, and each loadAfter then
 * asks for the next block starting at `offset`; both move `offset` forward on success. Page keys
 * only tell Paging whether more data follows: null after a short page, a fixed placeholder
 * otherwise. A failed load stores a closure in `retry`, which retryAllFailed runs once on
 * `retryExecutor`. Both LiveData fields are set with postValue, so network callbacks on any thread
 * can update them.
 */
package com.sellevel.referencesdk.mobile.datasources.series

import androidx.lifecycle.MutableLiveData
import androidx.paging.PageKeyedDataSource
import com.sellevel.referencesdk.core.utils.NetworkState
import com.sellevel.remocosdk.network.callbacks.ListHttpCallback
import com.sellevel.remocosdk.network.models.request.RemocoParameters
import com.sellevel.remocosdk.network.models.response.RemocoObject
import com.sellevel.remocosdk.network.remoco.RemocoHttpClient
import java.util.concurrent.Executor

class PageKeyedLibrarySeriesDataSource(
        private val remocoHttpClient: RemocoHttpClient,
        private val filterNonVodLibraryEvents: Boolean,
        private val retryExecutor: Executor
) : PageKeyedDataSource<String, RemocoObject>() {
    /**
     * Progress of every load, initial or later.
     */
    val networkState = MutableLiveData<NetworkState>()
    /**
     * Progress of the first page, though a successful loadAfter also posts LOADED here.
     */
    val initialLoad = MutableLiveData<NetworkState>()

    /**
     * Last failed load, bound to its own params and callback; cleared by any successful load.
     */
    private var retry: (() -> Any)? = null
    /**
     * Start of the next loadAfter request; e.g. an initial page of 60 followed by pages of 20 asks
     * from 60, then from 80.
     */
    var offset = 0

    fun retryAllFailed() {
        // The pending retry is taken and cleared before it runs, so a second call made meanwhile
        // does not run it again.
        val prevRetry = retry
        retry = null
        prevRetry?.let {
            retryExecutor.execute {
                it.invoke()
            }
        }
    }

    override fun loadAfter(params: LoadParams<String>, callback: LoadCallback<String, RemocoObject>) {
        networkState.postValue(NetworkState.LOADING)
        val call = RemocoParameters.Builder()
        // When set, both loads add the isPlayable filter to the request.
        if(filterNonVodLibraryEvents) {
            call.filter("isPlayable:1")
        }
        call.offset(offset)
        call.limit(params.requestedLoadSize)
        val remocoParams = call.build()
        remocoHttpClient.getSeries(remocoParams, object : ListHttpCallback {
            override fun success(flattenedObjectList: ArrayList<RemocoObject>) {
                retry = null
                networkState.postValue(NetworkState.LOADED)
                initialLoad.postValue(NetworkState.LOADED)
                // Grows by the requested size, not by the number of items returned.
                offset += params.requestedLoadSize
                // A short page ends paging, because a null next key stops further loadAfter calls;
                // otherwise the placeholder key only keeps paging going, since requests read
                // `offset`, not the key.
                if (flattenedObjectList.size < params.requestedLoadSize) {
                    callback.onResult(flattenedObjectList, null)
                } else {
                    callback.onResult(flattenedObjectList, "dummy_key")
                }
            }

            override fun failure(e: Exception) {
                // Re-runs with the same params and callback; `offset` moves only on success, so
                // the retry asks for the same block.
                retry = { loadAfter(params, callback) }
                networkState.postValue(NetworkState.error(e.message ?: "unknown err"))
            }

        })
    }

    override fun loadInitial(params: LoadInitialParams<String>, callback: LoadInitialCallback<String, RemocoObject>) {
        networkState.postValue(NetworkState.LOADING)
        initialLoad.postValue(NetworkState.LOADING)

        val call = RemocoParameters.Builder()
        if(filterNonVodLibraryEvents) {
            call.filter("isPlayable:1")
        }
        call.expand(2)
        call.limit(params.requestedLoadSize)
        val remocoParams = call.build()
        remocoHttpClient.getSeries(remocoParams, object : ListHttpCallback {
            override fun success(flattenedObjectList: ArrayList<RemocoObject>) {
                retry = null
                networkState.postValue(NetworkState.LOADED)
                initialLoad.postValue(NetworkState.LOADED)
                // The first loadAfter starts right after this page.
                offset += params.requestedLoadSize
                if (flattenedObjectList.size < params.requestedLoadSize) {
                    callback.onResult(flattenedObjectList, null, null)
                } else {
                    // Placeholder keys; the previous key is never used, because loadBefore does
                    // nothing.
                    callback.onResult(flattenedObjectList, "prevKey", "nextKey")
                }
            }

            override fun failure(e: Exception) {
                retry = { loadInitial(params, callback) }
                val error = NetworkState.error(e.message ?: "unknown error")
                networkState.postValue(error)
                initialLoad.postValue(error)
            }

        })
    }

    /**
     * No-op, so the list only grows forward from the first page.
     */
    override fun loadBefore(params: LoadParams<String>, callback: LoadCallback<String, RemocoObject>) {
        // ignored, since we only ever append to our initial load
    }
}
