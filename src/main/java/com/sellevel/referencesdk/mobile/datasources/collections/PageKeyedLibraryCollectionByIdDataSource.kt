/*
 * Feeds a paging list with the entries of one library collection, fetched through the Remoco HTTP
 * client. The first page comes from the collection request, which also supplies the total entry
 * count; later pages come from the entries request at the running offset. Paging ends once that
 * offset reaches the total. Load state is published through networkState and initialLoad. A failed
 * request stores itself in retry so that retryAllFailed can replay it on the retry executor. Only
 * forward paging happens, since loadBefore does nothing.
 */
package com.sellevel.referencesdk.mobile.datasources.collections

import androidx.lifecycle.MutableLiveData
import androidx.paging.PageKeyedDataSource

import com.sellevel.referencesdk.core.utils.NetworkState
import com.sellevel.remocosdk.network.callbacks.ListHttpCallback
import com.sellevel.remocosdk.network.callbacks.ObjectHttpCallback
import com.sellevel.remocosdk.network.models.request.RemocoParameters
import com.sellevel.remocosdk.network.models.response.LibraryCollection
import com.sellevel.remocosdk.network.models.response.RemocoObject
import com.sellevel.remocosdk.network.remoco.RemocoHttpClient

import java.util.concurrent.Executor

/**
 * Load collection entries context to paging library. Uses key based pagination to retrieve subsequent entries
 * for library events.
 */
internal class PageKeyedLibraryCollectionByIdDataSource(
    private val remocoHttpClient: RemocoHttpClient,
    private val identifier: String,
    private val filterNonVodLibraryEvents: Boolean,
    private val retryExecutor: Executor
) :
    PageKeyedDataSource<String, RemocoObject>() {

    /**
     * Set from the collection's entryCount on the first load; a missing count gives 0, so no next
     * key is built.
     */
    private var totalListSize: Int = 0
    /**
     * Count of entries requested so far, and the offset sent with the next entries request; it
     * grows by requestedLoadSize on each success, even when fewer entries came back.
     */
    var offset: Int = 0
    /**
     * The last failed load as a closure; a successful load sets it back to null.
     */
    private var retry: (() -> Any)? = null

    /**
     * Posted on every load, while initialLoad is posted by the first load and also by each
     * successful loadAfter.
     */
    val networkState = MutableLiveData<NetworkState>()
    val initialLoad = MutableLiveData<NetworkState>()

    /*
     * Retry any failed network requests.
     */
    fun retryAllFailed() {
        // Cleared before the replay runs, so a second call cannot send the same request twice; a
        // replay that fails again stores a fresh retry from its own failure handler.
        val prevRetry = retry
        retry = null
        prevRetry?.let {
            retryExecutor.execute {
                it.invoke()
            }
        }
    }


    override fun loadBefore(params: LoadParams<String>, callback: LoadCallback<String, RemocoObject>) {
    }

    /**
     * Loads next page after the initial load call.
     */
    override fun loadAfter(params: LoadParams<String>, callback: LoadCallback<String, RemocoObject>) {
        networkState.postValue(NetworkState.LOADING)
        val parametersBuilder = RemocoParameters.Builder()
        if (filterNonVodLibraryEvents) {
            parametersBuilder.filter("isPlayable:1")
        }
        // The offset comes from the field, not from params.key, so the key built by
        // constructNextKey only signals whether another page exists.
        val parameters =
            parametersBuilder.offset(offset).limit(params.requestedLoadSize).build()
        remocoHttpClient.getCollectionEntries(identifier, parameters, object : ListHttpCallback {
            override fun success(flattenedObjectList: ArrayList<RemocoObject>) {
                retry = null
                networkState.postValue(NetworkState.LOADED)
                initialLoad.postValue(NetworkState.LOADED)
                // Example with page size 20 and 45 entries: after the first load the offset is 20,
                // the next success moves it to 40 and a key is returned, and the one after that
                // reaches 60, which is at least 45, so a null key ends paging.
                offset += params.requestedLoadSize
                if (offset >= totalListSize) {
                    callback.onResult(flattenedObjectList, null)
                } else {
                    callback.onResult(flattenedObjectList, constructNextKey())
                }
            }

            override fun failure(e: Exception) {
                // Replays the same params and callback, so a successful retry delivers to the
                // original page request.
                retry = {
                    loadAfter(params, callback)
                }
                val message = e.message
                val error = NetworkState.error(message ?: "unknown err")
                networkState.postValue(error)
            }
        })

    }

    /**
     * Loads the initial data for the data source and receives values using the [callback]. Fetches the
     * collection to populate the paging library and sets the total entry list size
     */
    override fun loadInitial(
        params: LoadInitialParams<String>,
        callback: LoadInitialCallback<String, RemocoObject>
    ) {
        networkState.postValue(NetworkState.LOADING)
        initialLoad.postValue(NetworkState.LOADING)
        val parametersBuilder = RemocoParameters.Builder()
        if (filterNonVodLibraryEvents) {
            parametersBuilder.filter("isPlayable:1")
        }
        // Only the first request asks for expand(2), and it sends no offset.
        val parameters = parametersBuilder
            .expand(2)
            .limit(params.requestedLoadSize)
            .build()
        remocoHttpClient.getCollectionWithId(identifier, parameters,
            object : ObjectHttpCallback {
                override fun success(flattenedObject: RemocoObject?) {
                    // A null result or one of another type is posted as an error but sets no
                    // retry, so retryAllFailed has nothing to replay for it.
                    if (flattenedObject != null && flattenedObject is LibraryCollection) {
                        offset += params.requestedLoadSize
                        totalListSize = flattenedObject.entryCount?.toInt() ?: 0
                        retry = null
                        networkState.postValue(NetworkState.LOADED)
                        initialLoad.postValue(NetworkState.LOADED)
                        // A next link from the server takes precedence; otherwise one is built
                        // from the updated offset and total.
                        val next = flattenedObject.next ?: constructNextKey()
                        callback.onResult(
                            flattenedObject.remocoObjects, flattenedObject.previous,
                            next
                        )
                    } else {
                        val error = NetworkState.error("Error Loading Collection")
                        networkState.postValue(error)
                        initialLoad.postValue(error)
                    }
                }

                override fun failure(e: Exception) {
                    retry = {
                        loadInitial(params, callback)
                    }
                    val error = NetworkState.error(e.message ?: "unknown error")
                    networkState.postValue(error)
                    initialLoad.postValue(error)
                }
            })
    }

    /**
     * Used to create the next key for loading the next page of data
     */
    internal fun constructNextKey(): String? {
        // Returning null tells the paging library that there are no more pages after this one.
        if (offset >= totalListSize) {
            return null
        }
        // With identifier abc and offset 20, this gives /collections/abc/entries?offset=20.
        return "$ENDPOINT/$identifier$ENTRIES$OFFSET_PARAM$offset"
    }

    companion object {
        const val ENDPOINT = "/collections"
        const val ENTRIES = "/entries"
        const val OFFSET_PARAM = "?offset="
    }
}
