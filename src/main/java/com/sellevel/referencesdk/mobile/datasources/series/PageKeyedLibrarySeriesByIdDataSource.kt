package com.sellevel.referencesdk.mobile.datasources.series

import androidx.lifecycle.MutableLiveData
import androidx.paging.PageKeyedDataSource
import com.sellevel.referencesdk.core.utils.NetworkState
import com.sellevel.remocosdk.network.callbacks.ListHttpCallback
import com.sellevel.remocosdk.network.callbacks.ObjectHttpCallback
import com.sellevel.remocosdk.network.models.request.RemocoParameters
import com.sellevel.remocosdk.network.models.response.LibrarySeries
import com.sellevel.remocosdk.network.models.response.RemocoObject
import com.sellevel.remocosdk.network.remoco.RemocoHttpClient
import java.util.concurrent.Executor

/**
 * Provides data for the paged list. This datasource manages the offset pagination specially for the
 * events of a [LibrarySeries]
 *
 * @property remocoHttpClient The Remoco client
 * @property identifier The identifier of the series
 * @property filterNonVodLibraryEvents True if the non library vod filter should be applied, else false
 * @property retryExecutor The executor
 * @property sortKeys The sort key as [RemocoParameters.Companion.SortKeys]
 * @property sortOrder The sort order as [RemocoParameters.Companion.Order]
 */
class PageKeyedLibrarySeriesByIdDataSource(
    private val remocoHttpClient: RemocoHttpClient,
    private val identifier: String,
    private val filterNonVodLibraryEvents: Boolean,
    private val retryExecutor: Executor,
    private val sortKeys: String? = null,
    private val sortOrder: String? = null
) : PageKeyedDataSource<String, RemocoObject>() {

    companion object {
        fun newInstance(
            remocoHttpClient: RemocoHttpClient,
            identifier: String,
            filterNonVodLibraryEvents: Boolean,
            retryExecutor: Executor,
            sortKeys: String? = null,
            sortOrder: String? = null
        ) = PageKeyedLibrarySeriesByIdDataSource(
            remocoHttpClient,
            identifier,
            filterNonVodLibraryEvents,
            retryExecutor,
            sortKeys,
            sortOrder
        )

        /**
         * Only return VOD objects
         */
        const val IS_PLAYABLE = "isPlayable:1"

        /**
         * Arbitrary key to identify no more results
         */
        const val DUMMY_KEY = "dummy_key"

        /**
         * The limit for one object as  result, limit used by the call to pre-load the LibraryObject
         */
        const val ROOT_OBJECT_COUNT = 1

        /**
         * Fallback error message
         */
        const val UNKNOWN_ERROR = "unknown error"
    }

    /**
     * Keep track of the offset used for pagination
     */
    var offset = 0

    /**
     * Handle network error
     */
    private var retry: (() -> Any)? = null

    /**
     * Takes the pending retry and clears it before running it, so a retry that fails again stores
     * a new action instead of being run twice; it runs on retryExecutor, not on the calling
     * thread.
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

    /**
     * Live data for network status of an ongoing fetch
     */
    val networkState = MutableLiveData<NetworkState>()

    /**
     * An operator can  use this livedata to observe the loading of the first page of results
     */
    val initialLoad = MutableLiveData<NetworkState>()

    /**
     * Request more objects
     */
    override fun loadAfter(params: LoadParams<String>, callback: LoadCallback<String, RemocoObject>) {
        networkState.postValue(NetworkState.LOADING)

        val paramsBuilder = RemocoParameters.Builder()

        if (filterNonVodLibraryEvents) {
            paramsBuilder.filter(IS_PLAYABLE)
        }

        sortKeys?.let {
            paramsBuilder.sortKeys(it)
        }

        sortOrder?.let {
            paramsBuilder.order(it)
        }

        // Offset-based request: the shared offset field, not params.key, chooses the window, so
        // loads must finish one at a time for offsets to stay correct.
        val remocoParams = paramsBuilder
            .offset(offset)
            .limit(params.requestedLoadSize)
            .build()

        remocoHttpClient.getSeriesEventsWithId(
            identifier,
            remocoParams,
            object : ListHttpCallback {
                override fun success(flattenedObjectList: ArrayList<RemocoObject>) {
                    // Clears the stored retry so a later retryAllFailed does not repeat a page
                    // that has already loaded.
                    retry = null
                    networkState.postValue(NetworkState.LOADED)
                    initialLoad.postValue((NetworkState.LOADED))
                    // Moves on by the requested size, not by the number returned, matching the
                    // offset arithmetic in loadInitial.
                    offset += params.requestedLoadSize

                    // A page shorter than requested means the server has run out, so a null key
                    // ends paging; otherwise any non-null key keeps loadAfter coming, because the
                    // real position is held in offset, not in the key.
                    if (flattenedObjectList.size < params.requestedLoadSize) {
                        callback.onResult(flattenedObjectList, null)
                    } else {
                        callback.onResult(flattenedObjectList, "dummy_key")
                    }
                }

                // Stores the same request with its original params and callback, so a retry asks
                // for the same offset; offset is left unchanged on failure.
                override fun failure(e: java.lang.Exception) {
                    // keep that action for retry in case of network instability
                    retry = {
                        loadAfter(params, callback)
                    }

                    networkState.postValue(
                        NetworkState.error(
                            e.message ?: UNKNOWN_ERROR
                        )
                    )
                }
            })
    }

    /**
     * Request the initial api request. Pre-load the root object and request the first collection events.
     * Keep the key to more results inside the library object.
     */
    override fun loadInitial(
        params: LoadInitialParams<String>,
        callback: LoadInitialCallback<String, RemocoObject>

    ) {
        networkState.postValue(NetworkState.LOADING)
        initialLoad.postValue((NetworkState.LOADING))

        val paramsBuilder = RemocoParameters.Builder()
        if (filterNonVodLibraryEvents) {
            paramsBuilder.filter(IS_PLAYABLE)
        }

        sortKeys?.let {
            paramsBuilder.sortKeys(it)
        }

        sortOrder?.let {
            paramsBuilder.order(it)
        }

        // Fetches the series itself (one root object) with its events nested inside it, limited to
        // requestedLoadSize, so one call gives both the series and the first page.
        val remocoParams = paramsBuilder
            .expand(RemocoParameters.Companion.Expand.INCLUDE_NESTED_ENTRIES.intValue)
            .limit(
                ROOT_OBJECT_COUNT,
                params.requestedLoadSize
            )
            .build()

        remocoHttpClient.getSeriesWithId(identifier, remocoParams, object : ObjectHttpCallback {
            override fun success(flattenedObject: RemocoObject?) {
                // A null or non-series response makes no onResult call; it posts an error state and
                // keeps a retry instead.
                if (flattenedObject != null && flattenedObject is LibrarySeries) {
                    retry = null
                    // Advances the offset past the first page, so the first loadAfter asks the API
                    // for items after those returned here; with a page size of 30, loadAfter
                    // starts at offset 30.
                    offset += params.requestedLoadSize
                    networkState.postValue(NetworkState.LOADED)
                    initialLoad.postValue((NetworkState.LOADED))

                    // The series' previous and next values become the page keys; a null next makes
                    // the paging library stop calling loadAfter.
                    callback.onResult(
                        flattenedObject.events as List<RemocoObject>,
                        flattenedObject.previous,
                        flattenedObject.next
                    )
                } else {
                    retry = {
                        loadInitial(params, callback)
                    }
                    val error = NetworkState.error(UNKNOWN_ERROR)
                    networkState.postValue(error)
                    initialLoad.postValue((error))
                }
            }

            override fun failure(e: Exception) {
                // keep that action for retry in case of network instability
                retry = {
                    loadInitial(params, callback)
                }

                // The same error goes to both live data, so screens that watch only the first load
                // also see the failure.
                val error = NetworkState.error(e.message ?: UNKNOWN_ERROR)
                networkState.postValue(error)
                initialLoad.postValue((error))
            }
        })
    }

    /**
     * Loading before the initial page is not supported
     */
    override fun loadBefore(params: LoadParams<String>, callback: LoadCallback<String, RemocoObject>) {}
}
