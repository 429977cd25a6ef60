package com.sellevel.referencesdk.mobile.datasources.series

import androidx.lifecycle.MutableLiveData
import androidx.paging.DataSource
import com.sellevel.remocosdk.network.models.response.RemocoObject
import com.sellevel.remocosdk.network.remoco.RemocoHttpClient
import java.util.concurrent.Executor

/**
 * Factory that produces data source objects that can load more LibrarySeries data objects by id
 *
 * @property remocoHttpClient The Remoco client
 * @property identifier The identifier of the series
 * @property filterNonVodLibraryEvents True if the non library vod filter should be applied, else false
 * @property retryExecutor The executor
 * @property sortKeys The sort key as [[RemocoParameters.Companion.SortKeys]]
 * @property sortOrder The sort order as [[RemocoParameters.Companion.Order]]
 */
class LibrarySeriesByIdDataSourceFactory(
    private val remocoHttpClient: RemocoHttpClient,
    private val identifier: String,
    private val filterNonVodLibraryEvents: Boolean,
    private val retryExecutor: Executor,
    private val sortKeys: String? = null,
    private val sortOrder: String? = null
) : DataSource.Factory<String, RemocoObject>() {

    companion object {
        /**
         * Mirrors the constructor so callers can build the factory without naming the class;
         * sortKeys and sortOrder stay null unless given.
         */
        fun newInstance(
            remocoHttpClient: RemocoHttpClient,
            identifier: String,
            filterNonVodLibraryEvents: Boolean,
            retryExecutor: Executor,
            sortKeys: String? = null,
            sortOrder: String? = null
        ) = LibrarySeriesByIdDataSourceFactory(
            remocoHttpClient,
            identifier,
            filterNonVodLibraryEvents,
            retryExecutor,
            sortKeys,
            sortOrder
        )
    }

    /**
     * Exposed livedata for reference to the created [PageKeyedLibrarySeriesByIdDataSource]
     */
    val sourceLiveData = MutableLiveData<PageKeyedLibrarySeriesByIdDataSource>()

    /**
     * Each call builds a fresh data source with the same id, filter and sort settings, because an
     * invalidated paging data source cannot be reused.
     */
    override fun create(): DataSource<String, RemocoObject> {
        val source = PageKeyedLibrarySeriesByIdDataSource.newInstance(
            remocoHttpClient,
            identifier,
            filterNonVodLibraryEvents,
            retryExecutor,
            sortKeys,
            sortOrder
        )

        // postValue delivers on the main thread later, so observers may see the new source after
        // create returns; the paging library calls create again after each invalidation.
        sourceLiveData.postValue(source)
        return source
    }
}
