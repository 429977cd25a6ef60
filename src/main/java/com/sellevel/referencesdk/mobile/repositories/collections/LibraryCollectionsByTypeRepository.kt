/*
 * Builds a paged, observable list of library collections of one given type. Each call creates its
 * own data source factory and paged list, so separate calls do not share state. The returned
 * Listing carries the pages, the initial-load and network states taken from the current source,
 * plus the refresh and retry actions.
 */
package com.sellevel.referencesdk.mobile.repositories.collections

import androidx.lifecycle.Transformations
import androidx.paging.LivePagedListBuilder

import com.sellevel.referencesdk.core.utils.Listing
import com.sellevel.referencesdk.mobile.datasources.collections.LibraryCollectionsByTypeDataSourceFactory
import com.sellevel.remocosdk.network.models.response.RemocoObject
import com.sellevel.remocosdk.network.remoco.RemocoHttpClient

import java.util.concurrent.Executor

class LibraryCollectionsByTypeRepository(private val remocoHttpClient: RemocoHttpClient, private val networkExecutor: Executor) {

    fun getLibraryCollectionByType(type: String, filterNonVodLibraryEvents: Boolean): Listing<RemocoObject> {

        val sourceFactory = LibraryCollectionsByTypeDataSourceFactory(remocoHttpClient, type, filterNonVodLibraryEvents, networkExecutor)

        // Pages of 3 are fetched on networkExecutor, and type stays fixed for this Listing's
        // lifetime.
        val pagedList = LivePagedListBuilder(sourceFactory, 3)
            .setFetchExecutor(networkExecutor)
            .build()

        val refresh: () -> Unit = { sourceFactory.sourceLiveData.value?.invalidate() }

        val refreshState = Transformations.switchMap(sourceFactory.sourceLiveData) { it.initialLoad }
        val networkState = Transformations.switchMap(sourceFactory.sourceLiveData) { it.networkState }

        // Retry and refresh both act only on the source current at the time of the call.
        return Listing(pagedList, networkState, refreshState, refresh) {
            sourceFactory.sourceLiveData.value?.retryAllFailed()
        }
    }

}
