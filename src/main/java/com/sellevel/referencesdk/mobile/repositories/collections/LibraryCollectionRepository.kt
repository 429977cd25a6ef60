/*
 * Builds a paged, observable list of library collections, optionally filtered by
 * filterNonVodLibraryEvents. A fresh data source factory backs each call, and the returned Listing
 * exposes the pages, the load states and the refresh and retry actions, all tied to that factory's
 * current source.
 */
package com.sellevel.referencesdk.mobile.repositories.collections

import androidx.lifecycle.Transformations
import androidx.paging.LivePagedListBuilder

import com.sellevel.referencesdk.core.utils.Listing
import com.sellevel.referencesdk.mobile.datasources.collections.LibraryCollectionDataSourceFactory
import com.sellevel.remocosdk.network.models.response.RemocoObject
import com.sellevel.remocosdk.network.remoco.RemocoHttpClient

import java.util.concurrent.Executor

class LibraryCollectionRepository(private val remocoHttpClient: RemocoHttpClient, private val networkExecutor: Executor) {

    fun getData(filterNonVodLibraryEvents: Boolean): Listing<RemocoObject> {

        val sourceFactory = LibraryCollectionDataSourceFactory(remocoHttpClient, filterNonVodLibraryEvents, networkExecutor)

        // Loads pages of 3 on networkExecutor, and a new source per invalidation restarts paging.
        val pagedList = LivePagedListBuilder(sourceFactory, 3)
            .setFetchExecutor(networkExecutor)
            .build()

        val refresh: () -> Unit = { sourceFactory.sourceLiveData.value?.invalidate() }

        val refreshState = Transformations.switchMap(sourceFactory.sourceLiveData) { it.initialLoad }
        val networkState = Transformations.switchMap(sourceFactory.sourceLiveData) { it.networkState }

        // Retry goes to whichever source is current, and does nothing before the first one is
        // created.
        return Listing(pagedList, networkState, refreshState, refresh) {
            sourceFactory.sourceLiveData.value?.retryAllFailed()
        }
    }
}
