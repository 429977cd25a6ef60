/*
 * Pages through the events of one category on the remote service, for the Paging library, and
 * reports progress through two LiveData streams. loadInitial fetches the first page, and loadAfter
 * fetches each later page. Both read and advance the shared offset field, which decides where the
 * next page starts; the page keys passed to Paging only signal whether more pages exist. A failed
 * request stores a lambda that repeats it, and retryAllFailed runs that lambda on retryExecutor.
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

class PageKeyedCategoryByIdDataSource(
    private val remocoHttpClient: RemocoHttpClient,
    private val identifier: String,
    private val filterNonVodLibraryEvents: Boolean,
    private val retryExecutor: Executor,
    private val sortKeys: String? = null,
    private val sortOrder: String? = null
) : PageKeyedDataSource<String, RemocoObject>() {

    /**
     * Gets LOADING, LOADED or an error for both the first page and later pages, so it can drive a
     * general loading indicator.
     */
    val networkState = MutableLiveData<NetworkState>()

    /**
     * Gets LOADING and error states only from loadInitial, but loadAfter's success also posts
     * LOADED here.
     */
    val initialLoad = MutableLiveData<NetworkState>()

    // keep a function reference for the retry event
    private var retry: (() -> Any)? = null

    /*
     * Retry failed request.
     * */
    fun retryAllFailed() {
        // The stored retry is cleared before it runs, so a second call cannot start the same
        // request twice; if the retried call fails again, it stores a new lambda.
        val prevRetry = retry
        retry = null
        prevRetry?.let {
            retryExecutor.execute {
                it.invoke()
            }
        }
    }

    /**
     * Advances by the requested size, not by the number of items returned. For example, a first
     * load of 30 sets it to 30, and a later loadAfter of 10 requests offset 30 and then sets it to
     * 40.
     */
    var offset: Int = 0

    override fun loadAfter(params: LoadParams<String>, callback: LoadCallback<String, RemocoObject>) {
        networkState.postValue(NetworkState.LOADING)

        // The filter is added only when filterNonVodLibraryEvents is true, and sort keys or order
        // only when they are non-null, so an unset value leaves that parameter off the request.
        val requestParams = RemocoParameters.Builder()
            .apply {
                if (filterNonVodLibraryEvents) filter("isPlayable:1")
                this@PageKeyedCategoryByIdDataSource.sortKeys?.let { sortKeys(it) }
                this@PageKeyedCategoryByIdDataSource.sortOrder?.let { order(it) }
            }

        val remocoParameters = requestParams.offset(offset).limit(params.requestedLoadSize)
            .build()

        // Executes current getCategoryEvents
        remocoHttpClient.getCategoryEvents(
            id = identifier,
            remocoParameters = remocoParameters,
            callback = object : ListHttpCallback {
                override fun success(flattenedObjectList: ArrayList<RemocoObject>) {
                    // clear retry since last request succeeded
                    retry = null

                    networkState.postValue(NetworkState.LOADED)
                    initialLoad.postValue(NetworkState.LOADED)
                    // The offset moves only on success, so a retry after a failure asks for the
                    // same offset again.
                    offset += params.requestedLoadSize

                    // A short page means the end of the list, and the null key stops further
                    // loadAfter calls. A page of exactly the requested size still returns a key,
                    // so one more request follows, which can come back empty.
                    if (flattenedObjectList.size < params.requestedLoadSize) {
                        callback.onResult(flattenedObjectList, null)
                    } else {
                        callback.onResult(flattenedObjectList, "dummy_key")
                    }
                }

                override fun failure(e: Exception) {
                    // keep a lambda for future retry
                    retry = {
                        loadAfter(params, callback)
                    }
                    // publish the error
                    networkState.postValue(NetworkState.error(e.message ?: "unknown error"))
                }
            })
    }

    /**
     * Nothing is fetched or returned here, so no page is ever added before the first one.
     */
    override fun loadBefore(params: LoadParams<String>, callback: LoadCallback<String, RemocoObject>) {
        // not implemented
    }

    override fun loadInitial(params: LoadInitialParams<String>, callback: LoadInitialCallback<String, RemocoObject>) {
        // The offset advances on success only, so loadAfter starts right after the first page.
        // loadInitial never sets an offset on the request, so the first page is fetched from the
        // server default.
        networkState.postValue(NetworkState.LOADING)
        initialLoad.postValue(NetworkState.LOADING)

        val requestParams = RemocoParameters.Builder()
            .apply {
                if (filterNonVodLibraryEvents) filter("isPlayable:1")
                this@PageKeyedCategoryByIdDataSource.sortKeys?.let { sortKeys(it) }
                this@PageKeyedCategoryByIdDataSource.sortOrder?.let { order(it) }
            }

        // Unlike loadAfter, this request asks the server to include nested entries.
        val remocoParameters = requestParams
            .expand(RemocoParameters.Companion.Expand.INCLUDE_NESTED_ENTRIES.intValue)
            .limit(params.requestedLoadSize)
            .build()

        // Executes current getCategoryEvents
        remocoHttpClient.getCategoryEvents(
            id = identifier,
            remocoParameters = remocoParameters,
            callback = object : ListHttpCallback {
                override fun success(flattenedObjectList: ArrayList<RemocoObject>) {
                    // clear retry since last request succeeded
                    retry = null

                    networkState.postValue(NetworkState.LOADED)
                    initialLoad.postValue(NetworkState.LOADED)
                    offset += params.requestedLoadSize

                    if (flattenedObjectList.size < params.requestedLoadSize) {
                        callback.onResult(flattenedObjectList, null, null)
                    } else {
                        // The same placeholder is used as both previous and next key, because the
                        // real position comes from offset, not from the key.
                        callback.onResult(flattenedObjectList, "dummy_key", "dummy_key")
                    }
                }

                override fun failure(e: Exception) {
                    // keep a lambda for future retry
                    retry = {
                        loadInitial(params, callback)
                    }
                    // publish the error
                    val error = NetworkState.error(e.message ?: "unknown error")
                    // The same error goes to both streams, so UI watching either stream sees the
                    // failure of the first page.
                    networkState.postValue(error)
                    initialLoad.postValue(error)
                }
            }
        )
    }

    companion object {
        /**
         * Passes every argument straight to the constructor, with the same defaults for sortKeys
         * and sortOrder.
         */
        fun newInstance(
                remocoHttpClient: RemocoHttpClient,
                identifier: String,
                filterNonVodLibraryEvents: Boolean,
                retryExecutor: Executor,
                sortKeys: String? = null,
                sortOrder: String? = null
        ) = PageKeyedCategoryByIdDataSource(
            remocoHttpClient,
            identifier,
            filterNonVodLibraryEvents,
            retryExecutor,
            sortKeys,
            sortOrder
        )
    }
}
