/*
 * Pages categories forward for the paging library through getCategories, tracking the position in
 * the offset field while the next key is only a placeholder. loadInitial fetches the first page
 * with expand(2) and sets offset past it, and each successful loadAfter requests from offset and
 * then advances it. Loads post their status to networkState and, for the first page, to
 * initialLoad. A failed load saves a closure that repeats the same call, and retryAllFailed runs
 * it once on retryExecutor.
 */
package com.sellevel.referencesdk.mobile.datasources.categories

import androidx.lifecycle.MutableLiveData
import androidx.paging.PageKeyedDataSource
import com.sellevel.referencesdk.core.utils.NetworkState
import com.sellevel.remocosdk.network.callbacks.ListHttpCallback
import com.sellevel.remocosdk.network.models.request.RemocoParameters
import com.sellevel.remocosdk.network.models.response.RemocoObject
import com.sellevel.remocosdk.network.remoco.RemocoHttpClient
import java.util.concurrent.Executor

class PageKeyedCategoriesDataSource(
    private val remocoHttpClient: RemocoHttpClient,
    private val filterNonVodLibraryEvents: Boolean,
    private val retryExecutor: Executor) : PageKeyedDataSource<String, RemocoObject>(){

    /**
     * track network status
     */
    val networkState = MutableLiveData<NetworkState>()
    /**
     * Only loadInitial posts LOADING or an error here, but a successful loadAfter also posts
     * LOADED.
     */
    val initialLoad = MutableLiveData<NetworkState>()
    /**
     * Index of the next item to request; the page key is ignored, so this field alone decides
     * where loadAfter reads.
     */
    var offset = 0;
    /**
     * used to attempt previous failed load again
     * nullable, or autoset it to null when method is called done
     */
    private var retry: (()->Any)? = null
    /**
     * fire retry if need to try again last page
     */
    fun retryAllFailed() {
        // The closure is cleared before it runs, so a failure during the retry can store a new
        // closure without it being wiped afterwards.
        val previousRetry = retry
        retry = null
        previousRetry?.let {
            retryExecutor.execute {
                it.invoke()
            }
        }
    }

    override fun loadAfter(params: LoadParams<String>, callback: LoadCallback<String, RemocoObject>) {
        networkState.postValue(NetworkState.LOADING)
        val builder = RemocoParameters.Builder()
        if (filterNonVodLibraryEvents) {
            builder.filter("isPlayable:1")
        }
        builder.offset(offset).limit(params.requestedLoadSize)
        remocoHttpClient.getCategories(builder.build(),object : ListHttpCallback {
            override fun success(flattenedObjectList: ArrayList<RemocoObject>) {
                retry = null
                networkState.postValue(NetworkState.LOADED)
                initialLoad.postValue(NetworkState.LOADED)
                // Advances by the requested size, not by the returned count; e.g. a first page of
                // 30 sets offset 30, and a loadAfter of 10 then reads from 30 and moves it to 40.
                offset += params.requestedLoadSize
                // A page shorter than requested means no more data, so a null next key stops
                // further loadAfter calls.
                if (flattenedObjectList.size < params.requestedLoadSize) {
                    callback.onResult(flattenedObjectList, null)
                }
                else {
                    callback.onResult(flattenedObjectList, "dummy_key")
                }
            }

            override fun failure(e: Exception) {
                // Only networkState gets this error, and initialLoad keeps its last value.
                retry = {
                    loadAfter(params, callback)
                }
                val error = NetworkState.error(e.message?: "unknown err")
                networkState.postValue(error)
            }
        })
    }

    /**
     * Nothing comes before the first page, so this callback is never invoked.
     */
    override fun loadBefore(params: LoadParams<String>, callback: LoadCallback<String, RemocoObject>) {
        // not needed
    }

    override fun loadInitial(
        params: LoadInitialParams<String>,
        callback: LoadInitialCallback<String, RemocoObject>
    ) {
        // Set before the request so loadAfter starts after the first page; a retry of a failed
        // initial load sets the same value again.
        offset = params.requestedLoadSize
        networkState.postValue(NetworkState.LOADING)
        initialLoad.postValue(NetworkState.LOADING)
        val builder = RemocoParameters.Builder()
        if (filterNonVodLibraryEvents) {
            builder.filter("isPlayable:1")
        }
        // expand(2) is sent only on the first request, and later pages omit it.
        builder.expand(2).limit(params.requestedLoadSize)
        remocoHttpClient.getCategories(builder.build(), object : ListHttpCallback {
            override fun success(flattenedObjectList: ArrayList<RemocoObject>) {
                retry = null
                networkState.postValue(NetworkState.LOADED)
                initialLoad.postValue(NetworkState.LOADED)
                // A short first page ends paging with a null next key; otherwise loadAfter follows.
                callback.onResult(flattenedObjectList, null, if (flattenedObjectList.size < params.requestedLoadSize) null else "dummy_key")
            }

            override fun failure(e: Exception) {
                retry = {
                    loadInitial(params,callback)
                }
                val error = NetworkState.error(e.message?: "unknown error")
                networkState.postValue(error)
                initialLoad.postValue(error)
            }
        })
    }
}
