package com.sellevel.referencesdk.mobile.repositories.series

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Transformations
import androidx.paging.LivePagedListBuilder
import com.sellevel.referencesdk.core.utils.Listing
import com.sellevel.referencesdk.mobile.datasources.series.LibrarySeriesByIdDataSourceFactory
import com.sellevel.remocosdk.network.callbacks.ObjectHttpCallback
import com.sellevel.remocosdk.network.models.request.RemocoParameters
import com.sellevel.remocosdk.network.models.response.LibrarySeries
import com.sellevel.remocosdk.network.models.response.RemocoObject
import com.sellevel.remocosdk.network.remoco.RemocoHttpClient
import java.util.concurrent.Executor

/**
 * Provides a repository for [LibrarySeries] objects that belong to one single series.
 *
 * @see LibrarySeries
 * @see Listing
 * @see RemocoHttpClient
 * @see Executor
 *
 * @property remocoHttpClient a RemocoHttpClient used for http requests
 * @property networkExecutor an executor used for http requests
 * @property sortKeys an optional sorting parameter
 * @property sortOrder an optional sort order
 */
class LibrarySeriesByIdRepository(
    private val remocoHttpClient: RemocoHttpClient,
    private val networkExecutor: Executor,
    private var sortKeys: String? = null,
    private var sortOrder: String? = null
) {

    private var title: MutableLiveData<String>? = null
    private var seriesLiveData: MutableLiveData<LibrarySeries?>? = null

    /**
     * Method responsible for fetching paginated series data.
     *
     * @param identifier id of the series
     * @param filterNonVodLibraryEvents - need to have this flag as true to exclude library
     *                                  events from getting fetched
     */
    fun getData(identifier: String, filterNonVodLibraryEvents: Boolean): Listing<RemocoObject> {
        val sourceFactory = LibrarySeriesByIdDataSourceFactory.newInstance(
            remocoHttpClient,
            identifier,
            filterNonVodLibraryEvents,
            networkExecutor,
            sortKeys,
            sortOrder
        )

        // Page size is 3; pages are fetched on the network executor rather than the paging
        // default.
        val pagedList = LivePagedListBuilder(sourceFactory, 3)
            .setFetchExecutor(networkExecutor)
            .build()

        // The data source is recreated on every invalidate, so switchMap is needed to follow the
        // current source's initial-load state instead of the first one's.
        val networkState = Transformations.switchMap(sourceFactory.sourceLiveData) {
            it.initialLoad
        }

        // Tracks the state of every page load of the current source, unlike the initial-load
        // stream above.
        val networkStatus = Transformations.switchMap(sourceFactory.sourceLiveData) {
            it.networkState
        }

        // Runs against whichever data source is current when called; it does nothing before the
        // first source exists.
        val retry: () -> Unit = {
            sourceFactory.sourceLiveData.value?.retryAllFailed()
        }

        // Invalidating makes the factory build a new source, which the switchMaps above then
        // follow.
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
        val result = MutableLiveData<LibrarySeries?>().also { seriesLiveData = it }
        // When the identifier LiveData has no value yet, no request is made and the returned
        // LiveData stays unset; a later change to the identifier is not observed.
        identifier.value?.let {
            // The limit and expand values of 0 request only the series object itself.
            remocoHttpClient.getSeriesWithId(
                id = it,
                remocoParameters = RemocoParameters
                    .Builder()
                    .limit(0)
                    .expand(0)
                    .build(),
                callback = object : ObjectHttpCallback {
                    override fun success(flattenedObject: RemocoObject?) {
                        // Any other object type, including null, is reported as null, so observers
                        // cannot tell a wrong type from a failure.
                        if (flattenedObject is LibrarySeries) {
                            result.postValue(flattenedObject as LibrarySeries)
                        } else {
                            result.postValue(null)
                        }
                    }

                    override fun failure(e: Exception) {
                        result.postValue(null)
                    }
                }
            )
        }

        // The cast never fails here, because the field was assigned a new instance at the start of
        // this call.
        return seriesLiveData as MutableLiveData<LibrarySeries?>
    }

    /**
     * Fetch the title of a series; failures leave the value unset.
     *
     * @param identifier id of the series
     */
    fun getTitle(identifier: MutableLiveData<String>): MutableLiveData<String> {
        // Each call replaces the field, but a callback posts only to the instance created by the
        // call that made it.
        val result = MutableLiveData<String>().also { title = it }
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
                        // A null result posts nothing, so observers keep whatever value they
                        // already had.
                        flattenedObject?.let { series ->
                            result.postValue((series as LibrarySeries).title)
                        }
                    }

                    override fun failure(e: Exception) {}
                }
            )
        }
        return title as MutableLiveData<String>
    }

    companion object {
        /**
         * Creates a new instance of LibrarySeriesByIdRepository
         *
         * @param remocoHttpClient [RemocoHttpClient] to be used for HTTP requests.
         * @param networkExecutor a [Executor] from which the
         * network requests will be executed.
         *
         * @return a new instance of [LibrarySeriesByIdRepository]
         */
        fun newInstance(
            remocoHttpClient: RemocoHttpClient,
            networkExecutor: Executor,
            sortKeys: String? = null,
            sortOrder: String? = null
        ) = LibrarySeriesByIdRepository(
            remocoHttpClient,
            networkExecutor,
            sortKeys,
            sortOrder
        )
    }
}
