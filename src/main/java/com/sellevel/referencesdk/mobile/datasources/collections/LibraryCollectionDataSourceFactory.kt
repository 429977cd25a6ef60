/*
 * Creates a new PageKeyedLibraryCollectionDataSource, which takes no identifier or type, each time
 * the paging library asks for a data source, and publishes each instance through sourceLiveData so
 * callers can reach its load state and retry hook.
 */
package com.sellevel.referencesdk.mobile.datasources.collections

import androidx.lifecycle.MutableLiveData
import androidx.paging.DataSource

import com.sellevel.remocosdk.network.models.response.RemocoObject
import com.sellevel.remocosdk.network.remoco.RemocoHttpClient

import java.util.concurrent.Executor

/**
 * Factory for creating LibraryCollection DataSources
 */
internal class LibraryCollectionDataSourceFactory(
    private val remocoHttpClient: RemocoHttpClient,
    private val filterNonVodLibraryEvents: Boolean,
    private val retryExecutor: Executor
) : DataSource.Factory<String, RemocoObject>() {

    val sourceLiveData = MutableLiveData<PageKeyedLibraryCollectionDataSource>()

    override fun create(): DataSource<String, RemocoObject> {
        val source = PageKeyedLibraryCollectionDataSource(
            remocoHttpClient,
            filterNonVodLibraryEvents,
            retryExecutor
        )
        // Posted asynchronously, so observers may receive the source only after create has
        // returned it.
        sourceLiveData.postValue(source)
        return source
    }

}
