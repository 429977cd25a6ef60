/*
 * Loads the plan for a channel starting at the current UTC time as a single page, then sets the
 * source to invalidate itself shortly after the first entry's end date. On success, loadInitial
 * reads the first entry's end date to schedule a Timer, drops that entry and hands the rest to
 * Paging with no neighbouring keys. On failure it stores a closure that repeats the same load, and
 * retryAllFailed runs that closure on retryExecutor. networkState and initialLoad both carry the
 * loading status to observers.
 */
package com.sellevel.referencesdk.mobile.datasources.plan

import androidx.lifecycle.MutableLiveData
import androidx.paging.PageKeyedDataSource
import com.sellevel.referencesdk.core.helpers.getUTCDate
import com.sellevel.referencesdk.core.utils.NetworkState
import com.sellevel.remocosdk.network.callbacks.ListHttpCallback
import com.sellevel.remocosdk.network.models.request.RemocoParameters
import com.sellevel.remocosdk.network.models.response.PlanEvent
import com.sellevel.remocosdk.network.models.response.RemocoObject
import com.sellevel.remocosdk.network.remoco.RemocoHttpClient
import com.sellevel.remocosdk.utils.DateFormatUtils
import java.util.ArrayList
import java.util.Timer
import java.util.TimerTask
import java.util.concurrent.Executor

class NextPageKeyedPlanDataSource(
    private val remocoHttpClient: RemocoHttpClient,
    private val channelCode: String?,
    private val retryExecutor: Executor
) : PageKeyedDataSource<String, RemocoObject>() {

    /**
     * Set to requestedLoadSize by loadInitial, so a retried load asks for the same count as the
     * first attempt.
     */
    var offset = 0
    val networkState = MutableLiveData<NetworkState>()
    val initialLoad = MutableLiveData<NetworkState>()
    private var retry: (() -> Any)? = null
    private var timer: Timer? = null

    /**
     * The retry is taken and cleared before it is run, so a second call does not repeat the same
     * retry, and a failure during the retry can store a new one.
     */
    fun retryAllFailed() {
        val prevRetry = retry
        retry = null
        prevRetry?.let {
            retryExecutor.execute { it.invoke() }
        }
    }

    override fun loadInitial(params: LoadInitialParams<String>, callback: LoadInitialCallback<String, RemocoObject>) {
        offset = params.requestedLoadSize
        networkState.postValue(NetworkState.LOADING)
        initialLoad.postValue(NetworkState.LOADING)
        // If getUTCDate returns null, no request is made and the callback is not invoked, so both
        // states stay LOADING.
        getUTCDate()?.let {
            remocoHttpClient.getPlan(
                channelCode,
                it,
                0,
                offset,
                RemocoParameters.Builder()
                    .offset(1)
                    .expand(2)
                    .build(),
                object : ListHttpCallback {
                    override fun success(flattenedObjectList: ArrayList<RemocoObject>) {
                        this@NextPageKeyedPlanDataSource.retry = null
                        networkState.postValue(NetworkState.LOADED)
                        initialLoad.postValue(NetworkState.LOADED)
                        // Cancels any timer this instance scheduled earlier, so that a retried
                        // load leaves only one pending invalidation.
                        timer?.cancel()
                        if (flattenedObjectList.size > 0) {
                            // A new Timer is needed because a cancelled Timer cannot accept new
                            // tasks.
                            timer = null
                            timer = Timer()
                            // Only the first element is cast to PlanEvent, and its endDate is
                            // parsed in DISPLAY format.
                            val date = DateFormatUtils.getDateFormatted(
                                (flattenedObjectList[0] as PlanEvent).endDate,
                                DateFormatUtils.Companion.RemocoDateFormat.DISPLAY
                            )
                            // to update next automatically
                            // add 10 seconds to end date - current time, if below 30 seconds then it will set 30 seconds
                            val timeToRemove = ((getUTCDate()?.let { utcDate -> date?.time?.minus(utcDate.time) }
                                ?: 0L).plus(10000L)).let { if (it <= 30000L) 30000L else it }
                            // Example: an end date 50 s after now gives 60000 ms. One 5 s after
                            // now gives 15000 ms, which is raised to 30000 ms. An unparsable date
                            // gives 10000 ms, which is also raised to 30000 ms.
                            timer?.schedule(object : TimerTask() {
                                override fun run() {
                                    // invalidate makes Paging ask the factory for a new source,
                                    // which loads again from the new current time.
                                    invalidate()
                                }
                            }, timeToRemove)
                            // The first entry is dropped after its end date has been read, so it
                            // is not passed to Paging.
                            flattenedObjectList.remove(flattenedObjectList[0])
                        }
                        // Null previous and next keys tell Paging that this page is the whole
                        // list.
                        callback.onResult(flattenedObjectList, null, null)
                    }

                    override fun failure(e: Exception) {
                        // The stored closure calls loadInitial with the same params and callback,
                        // so offset is reset to the same requestedLoadSize.
                        this@NextPageKeyedPlanDataSource.retry = {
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
    }

    override fun loadAfter(params: LoadParams<String>, callback: LoadCallback<String, RemocoObject>) {
    }

    override fun loadBefore(params: LoadParams<String>, callback: LoadCallback<String, RemocoObject>) {
    }
}
