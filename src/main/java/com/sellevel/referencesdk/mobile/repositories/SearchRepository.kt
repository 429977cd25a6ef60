/*
 * Builds a paged search-result listing for an identifier and a type. A search data source factory
 * goes into LivePagedListBuilder with a page size of 10, fetching on the network executor. The
 * refresh and network states use switchMap to follow whichever data source the factory currently
 * holds. The retry and refresh actions work on that same current source.
 */
package com.sellevel.referencesdk.mobile.repositories

import androidx.annotation.MainThread
import androidx.lifecycle.Transformations
import androidx.paging.LivePagedListBuilder

import com.sellevel.referencesdk.core.utils.Listing
import com.sellevel.referencesdk.mobile.datasources.search.SearchDataSourceFactory
import com.sellevel.remocosdk.network.models.response.RemocoObject
import com.sellevel.remocosdk.network.remoco.RemocoHttpClient

import java.util.concurrent.Executor

class SearchRepository(
    private val remocoHttpClient: RemocoHttpClient,
    private val networkExecutor: Executor
) {
    @MainThread
    fun getData(identifier: String, type:String, filterNonVodLibraryEvents : Boolean): Listing<RemocoObject> {
        // The identifier and type go to the factory, which creates each data source.
        val sourceFactory = SearchDataSourceFactory(remocoHttpClient, identifier,type,networkExecutor)
        val livePagedList = LivePagedListBuilder(sourceFactory, 10)
            .setFetchExecutor(networkExecutor)
            .build()

        // These states switch to each new source after a refresh, so observers keep receiving
        // updates without re-subscribing.
        val refreshState = Transformations.switchMap(sourceFactory.sourceLiveData) {
            it.initialLoad
        }
        val networkState = Transformations.switchMap(sourceFactory.sourceLiveData) {
            it.networkState
        }

        // Both actions do nothing until the factory has produced its first source.
        val retry: () -> Unit = {
            sourceFactory.sourceLiveData.value?.retryAllFailed()
        }

        val refresh: () -> Unit = {
            sourceFactory.sourceLiveData.value?.invalidate()
        }

        return Listing(livePagedList, networkState, refreshState, refresh, retry)
    }
}
