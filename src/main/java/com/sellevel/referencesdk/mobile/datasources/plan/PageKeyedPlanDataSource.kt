/*
 * Pages plan entries for a channel between fixed start and end dates using offset and limit
 * requests. loadInitial fetches the first requestedLoadSize entries. loadAfter fetches the
 * following pages from offset, which every successful load advances by the requested size. A full
 * page returns a placeholder next key so that Paging asks for more, and a short page ends the
 * list. Failures store a closure that repeats the load, for retryAllFailed to run on
 * retryExecutor. networkState reports every load, while initialLoad is set by loadInitial and also
 * set LOADED by each loadAfter success.
 */
package com.sellevel.referencesdk.mobile.datasources.plan

import androidx.lifecycle.MutableLiveData
import androidx.paging.PageKeyedDataSource
import com.sellevel.referencesdk.core.helpers.getUTCDate
import com.sellevel.referencesdk.core.utils.NetworkState
import com.sellevel.remocosdk.network.callbacks.ListHttpCallback
import com.sellevel.remocosdk.network.models.request.RemocoParameters
import com.sellevel.remocosdk.network.models.response.RemocoObject
import com.sellevel.remocosdk.network.remoco.RemocoHttpClient
import java.util.ArrayList
import java.util.Date
import java.util.concurrent.Executor

class PageKeyedPlanDataSource(
    private val remocoHttpClient: RemocoHttpClient,
    private val channelCode: String?,
    private val startDate: Date,
    private val endDate: Date,
    private val retryExecutor: Executor
) : PageKeyedDataSource<String, RemocoObject>() {

    /**
     * Set to the initial page size once the initial page arrives, so the first loadAfter starts
     * right after it.
     */
    var offset = 0
    val networkState = MutableLiveData<NetworkState>()
    val initialLoad = MutableLiveData<NetworkState>()
    private var retry: (() -> Any?)? = null

    /**
     * Clearing retry before execution keeps a double call from running the same load twice.
     */
    fun retryAllFailed() {
        val prevRetry = retry
        retry = null
        prevRetry?.let {
            retryExecutor.execute { it.invoke() }
        }
    }

    override fun loadInitial(params: LoadInitialParams<String>, callback: LoadInitialCallback<String, RemocoObject>) {
        networkState.postValue(NetworkState.LOADING)
        initialLoad.postValue(NetworkState.LOADING)
        remocoHttpClient.getPlan(
            channelCode,
            startDate,
            endDate,
            RemocoParameters.Builder()
                .expand(2)
                .limit(params.requestedLoadSize).build(),
            object : ListHttpCallback {
                override fun success(flattenedObjectList: ArrayList<RemocoObject>) {
                    this@PageKeyedPlanDataSource.retry = null
                    networkState.postValue(NetworkState.LOADED)
                    initialLoad.postValue(NetworkState.LOADED)
                    // offset grows by the requested size, not by the count received. Example: an
                    // initial size of 30 makes offset 30, so the next loadAfter with size 10 asks
                    // for offset 30, limit 10.
                    offset += params.requestedLoadSize
                    // Fewer results than requested means the range is exhausted, so a null next
                    // key stops loadAfter calls. For example, 7 of 10 ends the list.
                    if (flattenedObjectList.size < params.requestedLoadSize)
                        callback.onResult(flattenedObjectList, null, null)
                    else callback.onResult(flattenedObjectList, null, "dummy_key")
                }

                override fun failure(e: Exception) {
                    this@PageKeyedPlanDataSource.retry = {
                        loadInitial(params, callback)
                    }
                    with(
                        NetworkState.error(
                            e.message ?: "unknown error"
                        )
                    ) { networkState.postValue(this); initialLoad.postValue(this) }
                }
            })
    }

    override fun loadAfter(params: LoadParams<String>, callback: LoadCallback<String, RemocoObject>) {
        networkState.postValue(NetworkState.LOADING)
        // Unlike loadInitial, this request passes the dates through getUTCDate and omits expand.
        remocoHttpClient.getPlan(
            channelCode,
            startDate.getUTCDate(),
            endDate.getUTCDate(),
            RemocoParameters.Builder()
                .offset(offset)
                .limit(params.requestedLoadSize)
                .build(),
            object : ListHttpCallback {
                override fun success(flattenedObjectList: ArrayList<RemocoObject>) {
                    this@PageKeyedPlanDataSource.retry = null
                    networkState.postValue(NetworkState.LOADED)
                    initialLoad.postValue(NetworkState.LOADED)
                    offset += params.requestedLoadSize
                    if (flattenedObjectList.size < params.requestedLoadSize) callback.onResult(
                        flattenedObjectList,
                        null
                    )
                    else callback.onResult(flattenedObjectList, "dummy_key")
                }

                override fun failure(e: Exception) {
                    this@PageKeyedPlanDataSource.retry = {
                        loadAfter(params, callback)
                    }
                    // A failed later page leaves initialLoad unchanged and reports the error only
                    // through networkState.
                    networkState.postValue(NetworkState.error(e.message ?: "unknown err"))
                }
            })
    }

    /**
     * Left empty because loadInitial passes a null previous key, so the list only grows forward.
     */
    override fun loadBefore(params: LoadParams<String>, callback: LoadCallback<String, RemocoObject>) {
    }
}
