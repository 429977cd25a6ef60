/*
 * Pages collections of one type, given at construction and sent with every request, from the
 * remote client into the Android paging library, loading forward only. loadInitial fetches the
 * first block without an offset and sets offset to its requested size; loadAfter then requests
 * from offset and advances it after each success. The page key is a placeholder whose only meaning
 * is non-null versus null. Load states go to networkState and initialLoad, and a failed load is
 * kept as a lambda that retryAllFailed runs on retryExecutor.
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
 * Handle all collection requests with a specific type
 */
class PageKeyedLibraryCollectionsByTypeDataSource(
    private val remocoHttpClient: RemocoHttpClient,
    private val type: String,
    private val filterNonVodLibraryEvents: Boolean,
    private val retryExecutor: Executor
) : PageKeyedDataSource<String, RemocoObject>() {

    /**
     * Start of the next appended page; loadInitial resets it and each successful loadAfter adds
     * the requested size, not the count returned.
     */
    var offset = 0
    /**
     * Holds a closure repeating the failed load with the same params and callback; any success
     * clears it.
     */
    private var retry: (() -> Any)? = null

    // Network connection state with data load,refresh, error callback
    val networkState: MutableLiveData<NetworkState> = MutableLiveData()
    // Network connection state with initial load, error callback
    val initialLoad: MutableLiveData<NetworkState> = MutableLiveData()

    /**
     * Clearing the field before running keeps a repeated call from scheduling the same retry
     * twice.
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
        if(filterNonVodLibraryEvents) {
            remocoParameterBuilder.filter("isPlayable:1")
        }
        val parameters = remocoParameterBuilder
            .offset(offset)
            .limit(params.requestedLoadSize)
            .build()
        remocoHttpClient.getCollectionsWithType(
            type,
            parameters,
            object : ListHttpCallback {
                override fun success(flattenedObjectList: ArrayList<RemocoObject>) {
                    retry = null
                    networkState.postValue(NetworkState.LOADED)
                    initialLoad.postValue(NetworkState.LOADED)
                    // Example: offset 40 and a requested size of 20 give a request for items 40 to
                    // 59, and the next page then starts at 80 minus 20, that is 60.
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
                    // An append failure is reported on networkState only.
                    retry = { this@PageKeyedLibraryCollectionsByTypeDataSource.loadAfter(params, callback) }
                    networkState.postValue(NetworkState.error(e.message ?: "unknown err"))
                }
            })
    }

    /**
     * Never needed: the null previous key from loadInitial tells the paging library there is
     * nothing before the first page.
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
        // Set before the request because the first page starts at item 0; an initial size of 30
        // makes the first loadAfter begin at 30.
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
        remocoHttpClient.getCollectionsWithType(
            type,
            parameters,
            object : ListHttpCallback {
                override fun success(flattenedObjectList: ArrayList<RemocoObject>) {
                    retry = null
                    networkState.postValue(NetworkState.LOADED)
                    initialLoad.postValue(NetworkState.LOADED)
                    // The previous key is null and the next key is null only when the page came
                    // back short.
                    callback.onResult(flattenedObjectList, null, if (flattenedObjectList.size < params.requestedLoadSize) null else "dummy_key")
                }
                override fun failure(e: Exception) {
                    // Retrying repeats the whole first load; the error is posted to both LiveData
                    // objects.
                    retry = { this@PageKeyedLibraryCollectionsByTypeDataSource.loadInitial(params, callback) }
                    val error = NetworkState.error(e.message ?: "unknown error")
                    networkState.postValue(error)
                    initialLoad.postValue(error)
                }
            })
    }
}
