/*
 * Loads the user's collections from the remote client page by page for the Paging library, and
 * only appends pages after the first. loadInitial fetches the first block without an offset and
 * sets the shared offset counter. Each loadAfter then requests from that offset and advances it on
 * success. Both loads drop library events without a source when filtering is on, and report
 * progress through the two LiveData states. On failure, each load stores a closure that
 * retryAllFailed runs again on the executor.
 */
package com.sellevel.referencesdk.mobile.datasources.user

import androidx.lifecycle.MutableLiveData
import androidx.paging.PageKeyedDataSource

import com.sellevel.referencesdk.core.utils.NetworkState
import com.sellevel.remocosdk.network.callbacks.ListHttpCallback
import com.sellevel.remocosdk.network.models.request.RemocoParameters
import com.sellevel.remocosdk.network.models.response.LibraryEvent
import com.sellevel.remocosdk.network.models.response.RemocoObject
import com.sellevel.remocosdk.network.remoco.RemocoHttpClient

import java.util.concurrent.Executor

class PageKeyedUserCollectionDataSource (
    private val remocoHttpClient: RemocoHttpClient,
    private val filterNonVodLibraryEvents: Boolean,
    private val retryExecutor: Executor
) : PageKeyedDataSource<String, RemocoObject>() {

    /**
     * Start index for the next loadAfter request. It grows only on a successful load, so a retried
     * request asks for the same window again.
     */
    var offset = 0
    /**
     * Holds the last failed load to re-run. Any success clears it, so a stale retry is not
     * replayed later.
     */
    private var retry: (()  -> Any)? = null

    /**
     * networkState follows every load. initialLoad holds the first load's progress and errors,
     * although a successful loadAfter also posts LOADED to it.
     */
    val networkState = MutableLiveData<NetworkState>()
    val initialLoad = MutableLiveData<NetworkState>()

    fun retryAllFailed() {
        // The pending retry is cleared before it runs, so calling this twice runs it at most once.
        // If the re-run fails again, it stores a fresh retry.
        val prevRetry = retry
        retry = null
        prevRetry?.let { retryExecutor.execute { it.invoke() } }
    }

    override fun loadAfter(params: LoadParams<String>, callback: LoadCallback<String, RemocoObject>) {
        networkState.postValue(NetworkState.LOADING)
        remocoHttpClient.getUserCollections(RemocoParameters.Builder()
            .offset(offset)
            .limit(params.requestedLoadSize)
            .build(), object : ListHttpCallback {
            override fun success(flattenedObjectList: ArrayList<RemocoObject>) {
                retry = null

                networkState.postValue(NetworkState.LOADED)
                initialLoad.postValue(NetworkState.LOADED)

                // Paging is driven by a locally tracked offset; the page key handed to the
                // callback is only a placeholder, and a short page signals the end of the data.
                offset += params.requestedLoadSize

                // The offset grows by the requested size, not by the filtered count. With offset
                // 60 and size 20, the next request starts at 80 even if only 15 items survive the
                // filter.
                val finalList = ArrayList<RemocoObject>()
                flattenedObjectList.forEach { remocoObject ->
                    // skip library events without a source when non-VOD events are filtered out.
                    if (filterNonVodLibraryEvents && remocoObject is LibraryEvent && remocoObject.source == null) {
                        return@forEach
                    }
                    finalList.add(remocoObject)
                }

                // The end test uses the unfiltered size, so filtering out items never ends paging
                // early. A raw page of 19 items when 20 were asked returns a null next key, and
                // Paging stops calling loadAfter.
                if (flattenedObjectList.size < params.requestedLoadSize) {
                    callback.onResult(finalList, null)
                } else {
                    callback.onResult(finalList, "dummy_key")
                }
            }

            override fun failure(e: Exception) {
                // The retry reuses the same params and callback, and offset was not advanced, so
                // the same window is requested again.
                retry = {
                    loadAfter(params, callback)
                }
                networkState.postValue(NetworkState.error(e.message ?: "unknown err"))
            }
        })
    }

    override fun loadInitial(params: LoadInitialParams<String>, callback: LoadInitialCallback<String, RemocoObject>) {
        // The first request carries no offset, so the next page starts right after it. With an
        // initial load size of 60, the first loadAfter asks for offset 60.
        offset = params.requestedLoadSize
        networkState.postValue(NetworkState.LOADING)
        initialLoad.postValue(NetworkState.LOADING)

        remocoHttpClient.getUserCollections(RemocoParameters.Builder()
                .limit(params.requestedLoadSize)
                .build(), object : ListHttpCallback {
            override fun success(flattenedObjectList: ArrayList<RemocoObject>) {
                retry = null

                networkState.postValue(NetworkState.LOADED)
                initialLoad.postValue(NetworkState.LOADED)

                val finalList = ArrayList<RemocoObject>()
                flattenedObjectList.forEach { remocoObject ->
                    // skip library events without a source when non-VOD events are filtered out.
                    if (filterNonVodLibraryEvents && remocoObject is LibraryEvent && remocoObject.source == null) {
                        return@forEach
                    }
                    finalList.add(remocoObject)
                }

                // No previous key since pages are only appended; the next key is a placeholder,
                // and a short unfiltered page ends paging.
                callback.onResult(finalList, null, if (flattenedObjectList.size < params.requestedLoadSize) null else "dummy_key")
            }

            override fun failure(e: Exception) {
                retry = {
                    loadInitial(params, callback)
                }

                // The same error goes to both states, so observers of either the first load or
                // general progress see the failure.
                val error = NetworkState.error(e.message ?: "unknown error")
                networkState.postValue(error)
                initialLoad.postValue(error)
            }
        })
    }

    override fun loadBefore(params: LoadParams<String>, callback: LoadCallback<String, RemocoObject>) {

    }

}
