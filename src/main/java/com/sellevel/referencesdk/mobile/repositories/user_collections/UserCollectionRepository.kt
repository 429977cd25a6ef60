/*
 * Builds a Listing for the user's collections. One data source factory feeds the paged list in
 * pages of 3, and refresh, retry and the two state streams all act on the factory's current
 * source.
 */
package com.sellevel.referencesdk.mobile.repositories.user_collections

import androidx.lifecycle.Transformations
import androidx.paging.LivePagedListBuilder

import com.sellevel.referencesdk.core.utils.Listing
import com.sellevel.referencesdk.mobile.datasources.user.UserCollectionDataSourceFactory
import com.sellevel.remocosdk.network.models.response.RemocoObject
import com.sellevel.remocosdk.network.remoco.RemocoHttpClient

import java.util.concurrent.Executor

/**
 * Builds the paged listing of the user's collections, fetched on networkExecutor.
 */
class UserCollectionRepository(private val remocoHttpClient: RemocoHttpClient, private val networkExecutor: Executor) {

    fun getData(filterNonVodLibraryEvents: Boolean): Listing<RemocoObject> {

        val sourceFactory = UserCollectionDataSourceFactory(remocoHttpClient, filterNonVodLibraryEvents, networkExecutor)

        val pagedList = LivePagedListBuilder(sourceFactory, 3)
            .setFetchExecutor(networkExecutor)
            .build()

        val refresh: () -> Unit = { sourceFactory.sourceLiveData.value?.invalidate() }

        // switchMap follows the latest source, so after a refresh these report the new source's
        // initial load and network state, not the old one's.
        val refreshState = Transformations.switchMap(sourceFactory.sourceLiveData) { it.initialLoad }
        val networkState = Transformations.switchMap(sourceFactory.sourceLiveData) { it.networkState }

        return Listing(pagedList, networkState, refreshState, refresh) {
            sourceFactory.sourceLiveData.value?.retryAllFailed()
        }
    }
}
