/*
 * Creates a new PageKeyedLibraryCollectionByIdDataSource for one collection identifier each time
 * the paging library asks for a data source, passing on the filter flag and retry executor, and
 * publishes each instance through sourceLiveData so callers can reach its load state and retry
 * hook.
 */
package com.sellevel.referencesdk.mobile.datasources.collections

import androidx.lifecycle.MutableLiveData
import androidx.paging.DataSource

import com.sellevel.remocosdk.network.models.response.RemocoObject
import com.sellevel.remocosdk.network.remoco.RemocoHttpClient

import java.util.concurrent.Executor

/**
 * Factory for creating LibraryCollection (Collection with Id) DataSources
 */
internal class LibraryCollectionByIdDataSourceFactory(
    private val remocoHttpClient: RemocoHttpClient,
    private val identifier: String,
    private val filterNonVodLibraryEvents: Boolean,
    private val retryExecutor: Executor
) : DataSource.Factory<String, RemocoObject>() {

    val sourceLiveData = MutableLiveData<PageKeyedLibraryCollectionByIdDataSource>()

    override fun create(): DataSource<String, RemocoObject> {
        val source = PageKeyedLibraryCollectionByIdDataSource(
            remocoHttpClient,
            identifier,
            filterNonVodLibraryEvents,
            retryExecutor
        )
        // postValue is asynchronous, so observers see the source only after create has already
        // returned it.
        sourceLiveData.postValue(source)
        return source
    }
}
