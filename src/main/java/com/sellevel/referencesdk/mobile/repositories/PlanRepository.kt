/*
 * Builds paged listings of planned events for a channel over a date range, and of the next planned
 * events for the channel used last. getPlannedEvents stores the channel code that
 * getNextPlannedEvents later reads, so calling the latter first passes a null channel. Each
 * listing feeds a data source factory into LivePagedListBuilder with a page size of 10 and fetches
 * on the network executor. It exposes load states that follow the current data source, plus retry
 * and refresh actions. getTitle labels a start date as Today, Tomorrow or its weekday name.
 */
package com.sellevel.referencesdk.mobile.repositories

import androidx.annotation.MainThread
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Transformations
import androidx.paging.LivePagedListBuilder

import com.sellevel.referencesdk.core.helpers.isToday
import com.sellevel.referencesdk.core.helpers.isTomorrow
import com.sellevel.referencesdk.core.utils.Listing
import com.sellevel.referencesdk.mobile.datasources.plan.NextPlanDataSourceFactory
import com.sellevel.referencesdk.mobile.datasources.plan.PlanDataSourceFactory
import com.sellevel.remocosdk.network.models.response.RemocoObject
import com.sellevel.remocosdk.network.remoco.RemocoHttpClient

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.concurrent.Executor

class PlanRepository(
    private val remocoHttpClient: RemocoHttpClient,
    private val networkExecutor: Executor
) {
    /**
     * This is shared between calls: getPlannedEvents sets it and getNextPlannedEvents reads it,
     * and it stays null until the first set.
     */
    private var channelCode: String? = null
    /**
     * Each getTitle call replaces this with a new LiveData.
     */
    private var title: MutableLiveData<String>? = null
    /**
     * The pattern "EEEE" gives the full weekday name in the default locale, for example "Monday".
     */
    private val simpleDateFormat = SimpleDateFormat("EEEE", Locale.getDefault())

    @MainThread
    fun getPlannedEvents(channelCode: String?, startDate: Date, endDate: Date): Listing<RemocoObject> {
        this.channelCode = channelCode

        val sourceFactory = PlanDataSourceFactory(remocoHttpClient, channelCode, startDate, endDate, networkExecutor)
        // Pages of 10 items load on the network executor instead of the calling main thread.
        val livePagedList = LivePagedListBuilder(sourceFactory, 10)
            .setFetchExecutor(networkExecutor)
            .build()

        // switchMap follows the newest source the factory emits, so after an invalidate the states
        // come from the replacement source.
        val refreshState = Transformations.switchMap(sourceFactory.sourceLiveData) {
            it.initialLoad
        }
        val networkState = Transformations.switchMap(sourceFactory.sourceLiveData) {
            it.networkState
        }

        // This acts on whichever source is current when invoked, and it does nothing if the
        // factory has not created one yet.
        val retry: () -> Unit = {
            sourceFactory.sourceLiveData.value?.retryAllFailed()
        }

        // Invalidating makes the paging library request a fresh source from the factory, so
        // loading restarts from the first page.
        val refresh: () -> Unit = {
            sourceFactory.sourceLiveData.value?.invalidate()
        }

        return Listing(livePagedList, networkState, refreshState, refresh, retry)
    }

    @MainThread
    fun getNextPlannedEvents(): Listing<RemocoObject> {
        // This uses the channel code saved by the most recent getPlannedEvents call.
        val sourceFactory =
            NextPlanDataSourceFactory(remocoHttpClient, channelCode, networkExecutor)
        val livePagedList = LivePagedListBuilder(sourceFactory, 10)
            .setFetchExecutor(networkExecutor)
            .build()

        val refreshState = Transformations.switchMap(sourceFactory.sourceLiveData) {
            it.initialLoad
        }
        val networkState = Transformations.switchMap(sourceFactory.sourceLiveData) {
            it.networkState
        }

        val retry: () -> Unit = {
            sourceFactory.sourceLiveData.value?.retryAllFailed()
        }

        val refresh: () -> Unit = {
            sourceFactory.sourceLiveData.value?.invalidate()
        }

        return Listing(livePagedList, networkState, refreshState, refresh, retry)
    }

    /**
     * postValue delivers the label asynchronously on the main thread, so an observer sees it
     * rather than an immediate read. For example, a date two days ahead skips both checks and is
     * posted as its weekday name.
     */
    fun getTitle(startDate: Date): MutableLiveData<String> {
        title = MutableLiveData()

        // Today is checked before tomorrow, and any other date falls through to the weekday
        // format.
        when {
            startDate.isToday() -> {
                title?.postValue("Today")
            }
            startDate.isTomorrow() -> {
                title?.postValue("Tomorrow")
            }
            else -> {
                title?.postValue(simpleDateFormat.format(startDate))
            }
        }

        // A cast is needed because the field is a nullable var.
        return title as MutableLiveData<String>

    }
}
