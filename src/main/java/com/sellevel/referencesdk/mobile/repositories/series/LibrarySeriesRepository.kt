package com.sellevel.referencesdk.mobile.repositories.series

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Transformations
import androidx.paging.LivePagedListBuilder
import com.sellevel.referencesdk.core.utils.Listing
import com.sellevel.referencesdk.mobile.datasources.series.LibrarySeriesDataSourceFactory
import com.sellevel.remocosdk.network.callbacks.ObjectHttpCallback
import com.sellevel.remocosdk.network.models.request.RemocoParameters
import com.sellevel.remocosdk.network.models.response.LibrarySeries
import com.sellevel.remocosdk.network.models.response.RemocoObject
import com.sellevel.remocosdk.network.remoco.RemocoHttpClient
import java.util.concurrent.Executor

/**
 * Provides a repository for [LibrarySeries] objects.
 *
 * @see LibrarySeries
 * @see Listing
 * @see RemocoHttpClient
 * @see Executor
 *
 * @property remocoHttpClient a RemocoHttpClient used for http requests
 * @property networkExecutor an executor used for http requests
 */
class LibrarySeriesRepository constructor(
    private val remocoHttpClient: RemocoHttpClient,
    private val networkExecutor: Executor
) {
    /**
     * Overwritten by every getSeries call; each request's callbacks post into the LiveData created
     * by its own call.
     */
    private var seriesLiveData: MutableLiveData<LibrarySeries?>? = null

    /**
     * Method responsible for fetching paginated series data.
     *
     * @param filterNonVodLibraryEvents - need to have this flag as true to exclude library
     *                                  events from getting fetched
     */
    fun getData(filterNonVodLibraryEvents: Boolean): Listing<RemocoObject> {
        val sourceFactory = LibrarySeriesDataSourceFactory(
            remocoHttpClient,
            filterNonVodLibraryEvents,
            networkExecutor
        )

        // Same page size and executor arrangement as the series-by-id listing.
        val pagedList = LivePagedListBuilder(sourceFactory, 3)
            .setFetchExecutor(networkExecutor)
            .build()

        // Follows the initial-load state of the current data source, which changes after each
        // refresh.
        val networkState = Transformations.switchMap(sourceFactory.sourceLiveData) {
            it.initialLoad
        }

        val networkStatus = Transformations.switchMap(sourceFactory.sourceLiveData) {
            it.networkState
        }

        // Retries the failed loads of the current source only; it does nothing while no source has
        // been created.
        val retry: () -> Unit = {
            sourceFactory.sourceLiveData.value?.retryAllFailed()
        }

        val refresh: () -> Unit = {
            sourceFactory.sourceLiveData.value?.invalidate()
        }

        return Listing(
            pagedList = pagedList,
            networkState = networkStatus,
            refreshState = networkState,
            refresh = refresh,
            retry = retry
        )
    }

    /**
     * Fetch a series object from the REST endpoint.
     *
     * @param identifier id of the series
     */
    fun getSeries(identifier: MutableLiveData<String>): MutableLiveData<LibrarySeries?> {
        val requestLiveData = MutableLiveData<LibrarySeries?>()
        seriesLiveData = requestLiveData
        // With no identifier value, nothing is fetched and the returned LiveData never receives a
        // value.
        identifier.value?.let {
            remocoHttpClient.getSeriesWithId(
                id = it,
                remocoParameters = RemocoParameters
                    .Builder()
                    .limit(0)
                    .expand(0)
                    .build(),
                callback = object : ObjectHttpCallback {
                    override fun success(flattenedObject: RemocoObject?) {
                        // A non-series result or a failure both post null.
                        if (flattenedObject is LibrarySeries) {
                            requestLiveData.postValue(flattenedObject as LibrarySeries)
                        } else {
                            requestLiveData.postValue(null)
                        }
                    }

                    override fun failure(e: Exception) {
                        requestLiveData.postValue(null)
                    }
                }
            )
        }

        // The cast holds because the field was set at the start of this call.
        return seriesLiveData as MutableLiveData<LibrarySeries?>
    }
}
