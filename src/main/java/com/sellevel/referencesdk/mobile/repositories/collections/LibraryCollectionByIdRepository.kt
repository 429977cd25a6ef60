/*
 * Builds paged, observable views of one library collection's events and looks up that collection's
 * title. The paged path wires a data source factory into a LivePagedListBuilder and returns a
 * Listing that bundles the pages, the load states and the refresh and retry actions. The title
 * path makes a single client request and posts the result into a LiveData that the caller
 * observes. Both share only the injected client and executor.
 */
package com.sellevel.referencesdk.mobile.repositories.collections

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Transformations
import androidx.paging.LivePagedListBuilder

import com.sellevel.referencesdk.core.utils.Listing
import com.sellevel.referencesdk.mobile.datasources.collections.LibraryCollectionByIdDataSourceFactory
import com.sellevel.remocosdk.network.callbacks.ObjectHttpCallback
import com.sellevel.remocosdk.network.models.request.RemocoParameters
import com.sellevel.remocosdk.network.models.response.LibraryCollection
import com.sellevel.remocosdk.network.models.response.RemocoObject
import com.sellevel.remocosdk.network.remoco.RemocoHttpClient

import java.util.concurrent.Executor

class LibraryCollectionByIdRepository(private val remocoHttpClient: RemocoHttpClient, private val networkExecutor: Executor) {

    private var title: MutableLiveData<String>? = null

    fun getLibraryCollectionEvents(identifier: String, filterNonVodLibraryEvents: Boolean): Listing<RemocoObject> {

        val sourceFactory = LibraryCollectionByIdDataSourceFactory(remocoHttpClient, identifier, filterNonVodLibraryEvents, networkExecutor)

        // Pages hold 3 items and are fetched on networkExecutor, so the client calls made by the
        // data sources run off the main thread.
        val pagedList = LivePagedListBuilder(sourceFactory, 3)
            .setFetchExecutor(networkExecutor)
            .build()

        // Invalidating the current source makes the factory create a new one that reloads from the
        // start; before any source exists, the value is null and refresh does nothing.
        val refresh: () -> Unit = { sourceFactory.sourceLiveData.value?.invalidate() }

        // switchMap re-points to the newest source after each refresh, so observers keep one
        // LiveData while the source underneath is replaced.
        val refreshState = Transformations.switchMap(sourceFactory.sourceLiveData) { it.initialLoad }
        val networkState = Transformations.switchMap(sourceFactory.sourceLiveData) { it.networkState }

        return Listing(pagedList, networkState, refreshState, refresh) {
            sourceFactory.sourceLiveData.value?.retryAllFailed()
        }
    }

    /**
     * Each call replaces the stored title holder; a reply from an earlier request posts to its
     * own holder.
     */
    fun getCollectionName(
        identifier: MutableLiveData<String>
    ): MutableLiveData<String> {
        val holder = MutableLiveData<String>().also { title = it }
        // If identifier holds no value, no request is sent and the returned holder never receives
        // a value.
        identifier.value?.let { id ->
            remocoHttpClient.getCollectionWithId(id,
                RemocoParameters.Builder()
                    .limit(0)
                    .expand(0)
                    .build(),
                object : ObjectHttpCallback {
                    override fun success(flattenedObject: RemocoObject?) {
                        if (flattenedObject != null) {
                            // A non-null reply is cast to LibraryCollection, and postValue lets
                            // the client's callback deliver from any thread; a null reply posts
                            // nothing.
                            holder.postValue((flattenedObject as LibraryCollection).title)
                        }
                    }

                    override fun failure(e: Exception) {

                    }
                }
            )
        }

        return holder
    }

}
