/*
 * Pages collections from the remote client into the Android paging library, loading forward only.
 * loadInitial fetches the first block and sets offset to its requested size, and each loadAfter
 * asks for the next block at offset and advances it on success. The string page key only signals
 * whether more may follow; the real position lives in offset. Both loads publish progress to
 * networkState and initialLoad, and a failure leaves a retry lambda for retryAllFailed.
 */
package com.sellevel.referencesdk.mobile.datasources.collections

import androidx.lifecycle.MutableLiveData
import androidx.paging.PageKeyedDataSource

import com.sellevel.referencesdk.core.utils.NetworkState
import com.sellevel.remocosdk.network.callbacks.ListHttpCallback
import com.sellevel.remocosdk.network.models.request.RemocoParameters
import com.sellevel.remocosdk.network.models.response.RemocoObject
import com.sellevel.remocosdk.network.remoco.RemocoHttpClient

import java.util.concurrent.Executor

/**
 * Handle all /collections requests
 */
class PageKeyedLibraryCollectionDataSource(
    private val remocoHttpClient: RemocoHttpClient,
    private val filterNonVodLibraryEvents: Boolean,
    private val retryExecutor: Executor
) : PageKeyedDataSource<String, RemocoObject>() {

    /**
     * Item position for the next loadAfter; moved forward by the requested size after each
     * successful page, even when fewer items came back.
     */
    var offset = 0
    /**
     * Re-runs the last failed load with its original params and callback; cleared by any success.
     */
    private var retry: (() -> Any)? = null
    // Network connection state with data load,refresh, error callback
    val networkState: MutableLiveData<NetworkState> = MutableLiveData()
    // Network connection state with initial load, error callback
    val initialLoad: MutableLiveData<NetworkState> = MutableLiveData()

    /**
     * Nulls the stored retry before scheduling it, so a second call made before the retry runs
     * finds nothing to repeat.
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
        val remocoParameterBuilder = RemocoParameters.Builder()
        // The playable filter is sent only when the flag is set; otherwise the request carries no
        // filter.
        if(filterNonVodLibraryEvents) {
            remocoParameterBuilder.filter("isPlayable:1")
        }
        val parameters = remocoParameterBuilder
            .offset(offset)
            .limit(params.requestedLoadSize)
            .build()
        remocoHttpClient.getCollections(
            parameters,
            object : ListHttpCallback {
                override fun success(flattenedObjectList: ArrayList<RemocoObject>) {
                    retry = null
                    networkState.postValue(NetworkState.LOADED)
                    initialLoad.postValue(NetworkState.LOADED)
                    // Example: with a requested size of 20 and offset 60, this page covered items
                    // 60 to 79, so the next loadAfter starts at 80.
                    offset += params.requestedLoadSize
                    //When laod is complete, update your page data.
                    if (flattenedObjectList.size < params.requestedLoadSize) {
                        callback.onResult(
                            flattenedObjectList,
                            null
                        )
                    } else {
                        callback.onResult(flattenedObjectList, "dummy_key")
                    }
                }
                override fun failure(e: Exception) {
                    // Only networkState gets this error; initialLoad keeps its last value.
                    retry = { this@PageKeyedLibraryCollectionDataSource.loadAfter(params, callback) }
                    networkState.postValue(NetworkState.error(e.message ?: "unknown err"))
                }
            })
    }

    /**
     * Left empty: loadInitial always passes a null previous key, so there is no earlier page to
     * request.
     */
    override fun loadBefore(
        params: LoadParams<String>,
        callback: LoadCallback<String, RemocoObject>
    ) {
    }

    override fun loadInitial(
        params: LoadInitialParams<String>,
        callback: LoadInitialCallback<String, RemocoObject>
    ) {
        // The first request sends no offset, so it starts from the beginning; with an initial size
        // of 60 the first loadAfter then asks from item 60.
        offset = params.requestedLoadSize
        networkState.postValue(NetworkState.LOADING)
        initialLoad.postValue(NetworkState.LOADING)
        val remocoParameterBuilder = RemocoParameters.Builder()
        if(filterNonVodLibraryEvents) {
            remocoParameterBuilder.filter("isPlayable:1")
        }
        val parameters = remocoParameterBuilder
            .expand(2)
            .limit(params.requestedLoadSize)
            .build()
        remocoHttpClient.getCollections(
            parameters,
            object : ListHttpCallback {
                override fun success(flattenedObjectList: ArrayList<RemocoObject>) {
                    retry = null
                    networkState.postValue(NetworkState.LOADED)
                    initialLoad.postValue(NetworkState.LOADED)
                    // The previous key is null; the next key follows the same rule as loadAfter.
                    callback.onResult(
                        flattenedObjectList,
                        null,
                        if (flattenedObjectList.size < params.requestedLoadSize) null else "dummy_key"
                    )
                }
                override fun failure(e: Exception) {
                    // A failed first load stores itself for retry and posts the same error to both
                    // LiveData objects.
                    retry = { this@PageKeyedLibraryCollectionDataSource.loadInitial(params, callback) }
                    val error = NetworkState.error(e.message ?: "unknown error")
                    networkState.postValue(error)
                    initialLoad.postValue(error)
                }
            })
    }
}
