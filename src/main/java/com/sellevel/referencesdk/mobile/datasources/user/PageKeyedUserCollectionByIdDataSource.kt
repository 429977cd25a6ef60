/*
 * Pages the items of one user collection, looked up by `identifier`, into a Paging list. Requests
 * are positioned by a running `offset` that loadInitial and loadAfter both advance on success,
 * while the collection's own previous and next values become the Paging keys that decide whether
 * more pages exist. When `filterNonVodLibraryEvents` is set, both loads drop LibraryEvent items
 * whose source is null and keep every other object. A null response, or one that is not a
 * LibraryCollection, posts an error to both LiveData fields. A request failure stores a retry
 * closure, which retryAllFailed runs on `retryExecutor`.
 */
package com.sellevel.referencesdk.mobile.datasources.user

import androidx.lifecycle.MutableLiveData
import androidx.paging.PageKeyedDataSource
import com.sellevel.referencesdk.core.utils.NetworkState
import com.sellevel.remocosdk.network.callbacks.ObjectHttpCallback
import com.sellevel.remocosdk.network.models.request.RemocoParameters
import com.sellevel.remocosdk.network.models.response.LibraryCollection
import com.sellevel.remocosdk.network.models.response.LibraryEvent
import com.sellevel.remocosdk.network.models.response.RemocoObject
import com.sellevel.remocosdk.network.remoco.RemocoHttpClient
import java.util.concurrent.Executor

class PageKeyedUserCollectionByIdDataSource(
        private val remocoHttpClient: RemocoHttpClient,
        private val identifier: String,
        private val filterNonVodLibraryEvents: Boolean,
        private val retryExecutor: Executor
) : PageKeyedDataSource<String, RemocoObject>() {
    val networkState = MutableLiveData<NetworkState>()
    val initialLoad = MutableLiveData<NetworkState>()

    /**
     * Last failed request, bound to its own params and callback; cleared when a page is accepted.
     */
    private var retry: (() -> Any)? = null
    /**
     * Start of the next request. It grows by the requested size even when the collection returns
     * fewer items or filtering removes some.
     */
    var offset = 0

    /**
     * Clears the retry before running it on the executor, so it runs at most once per failure.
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

    override fun loadAfter(params: LoadParams<String>, callback: LoadCallback<String, RemocoObject>) {
        networkState.postValue(NetworkState.LOADING)

        // The position comes from `offset`; params.key is not read, and no filter is sent, because
        // filtering happens on the client.
        val remocoParams = RemocoParameters.Builder()
                .offset(offset)
                .limit(params.requestedLoadSize)
                .build()
        remocoHttpClient.getUserCollectionWithCode(identifier, remocoParams, object : ObjectHttpCallback {
            override fun success(flattenedObject: RemocoObject?) {
                // Only a LibraryCollection is accepted; null or any other type goes to the error
                // branch.
                if(flattenedObject != null && flattenedObject is LibraryCollection) {
                    retry = null
                    networkState.postValue(NetworkState.LOADED)
                    initialLoad.postValue(NetworkState.LOADED)
                    offset += params.requestedLoadSize
                    val items = arrayListOf<RemocoObject>()
                    flattenedObject.remocoObjects.let { remocoObjects ->
                        remocoObjects.forEach { remocoObject ->
                            if(!filterNonVodLibraryEvents || remocoObject !is LibraryEvent || remocoObject.source != null) {
                                items.add(remocoObject)
                            }
                        }
                    }
                    // The page may hold fewer items than requested; paging stops only when `next`
                    // is null.
                    callback.onResult(items, flattenedObject.next)
                } else {
                    // No retry is stored on this branch, so retryAllFailed does not repeat this
                    // request.
                    NetworkState.error("Error Loading Collection").let {
                        networkState.postValue(it)
                        initialLoad.postValue(it)
                    }
                }
            }

            override fun failure(e: Exception) {
                retry = { loadAfter(params, callback) }
                networkState.postValue(NetworkState.error(e.message ?: "unknown err"))
            }

        })
    }

    override fun loadInitial(params: LoadInitialParams<String>, callback: LoadInitialCallback<String, RemocoObject>) {
        networkState.postValue(NetworkState.LOADING)
        initialLoad.postValue(NetworkState.LOADING)

        val remocoParams = RemocoParameters.Builder()
                .expand(2)
                .limit(params.requestedLoadSize)
                .build()
        remocoHttpClient.getUserCollectionWithCode(identifier, remocoParams, object : ObjectHttpCallback {
            override fun failure(e: Exception) {
                // Retrying reuses the same params and callback; `offset` is untouched because it
                // changes only on success.
                retry = { loadInitial(params, callback) }
                val error = NetworkState.error(e.message ?: "unknown error")
                networkState.postValue(error)
                initialLoad.postValue(error)
            }

            override fun success(flattenedObject: RemocoObject?) {
                if(flattenedObject != null && flattenedObject is LibraryCollection) {
                    retry = null
                    // Advanced by the first page size, so the first loadAfter asks for items from
                    // this offset onward.
                    offset += params.requestedLoadSize
                    networkState.postValue(NetworkState.LOADED)
                    initialLoad.postValue(NetworkState.LOADED)
                    // Same keep rule as in loadAfter, applied with filter.
                    flattenedObject.remocoObjects.filter {
                        !filterNonVodLibraryEvents || it !is LibraryEvent || it.source != null
                    }.let { remocoObjects ->
                        callback.onResult(remocoObjects, flattenedObject.previous, flattenedObject.next)
                    }
                } else {
                    NetworkState.error("Error Loading Collection").let {
                        networkState.postValue(it)
                        initialLoad.postValue(it)
                    }
                }
            }

        })
    }

    /**
     * No-op, so the list only appends after the initial load.
     */
    override fun loadBefore(params: LoadParams<String>, callback: LoadCallback<String, RemocoObject>) {
        // ignored, since we only ever append to our initial load
    }
}
