package com.sellevel.referencesdk.mobile.datasources.series

import androidx.lifecycle.MutableLiveData
import androidx.paging.DataSource
import com.sellevel.remocosdk.network.models.response.RemocoObject
import com.sellevel.remocosdk.network.remoco.RemocoHttpClient
import java.util.concurrent.Executor

/**
 * Factory that produces data source objects that can load more LibrarySeries data objects
 *
 * @property remocoHttpClient The Remoco client
 * @property filterNonVodLibraryEvents True if the non library vod filter should be applied, else false
 * @property retryExecutor The executor
 */
class LibrarySeriesDataSourceFactory(
    private val remocoHttpClient: RemocoHttpClient,
    private val filterNonVodLibraryEvents: Boolean,
    private val retryExecutor: Executor
) : DataSource.Factory<String, RemocoObject>() {

    /**
     * Exposed livedata for reference to the created [PageKeyedLibrarySeriesDataSource]
     */
    val sourceLiveData = MutableLiveData<PageKeyedLibrarySeriesDataSource>()

    /**
     * Creates a new [PageKeyedLibrarySeriesDataSource] on every call
     */
    override fun create(): DataSource<String, RemocoObject> {
        val source = PageKeyedLibrarySeriesDataSource(
            remocoHttpClient,
            filterNonVodLibraryEvents,
            retryExecutor
        )
        // Publishes the newest source so callers can reach its retry and network state; postValue
        // is used because create may run off the main thread.
        sourceLiveData.postValue(source)
        return source
    }
}
