/*
 * Serves one user collection to the UI. getUserCollectionEvents builds a Listing whose paged list,
 * state streams, refresh and retry all work through one data source factory. getCollectionName
 * starts one request for the collection and posts its title into a new LiveData.
 */
package com.sellevel.referencesdk.mobile.repositories.user_collections

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Transformations
import androidx.paging.LivePagedListBuilder

import com.sellevel.referencesdk.core.utils.Listing
import com.sellevel.referencesdk.mobile.datasources.user.UserCollectionByIdDataSourceFactory
import com.sellevel.remocosdk.network.callbacks.ObjectHttpCallback
import com.sellevel.remocosdk.network.models.request.RemocoParameters
import com.sellevel.remocosdk.network.models.response.LibraryCollection
import com.sellevel.remocosdk.network.models.response.RemocoObject
import com.sellevel.remocosdk.network.remoco.RemocoHttpClient

import java.util.concurrent.Executor

/**
 * Builds paged listings for one user collection's items and fetches that collection's title.
 */
class UserCollectionByIdRepository(private val remocoHttpClient: RemocoHttpClient, private val networkExecutor: Executor) {

    /**
     * Replaced by a new holder on every getCollectionName call.
     */
    private var title: MutableLiveData<String>? = null

    fun getUserCollectionEvents(identifier: String, filterNonVodLibraryEvents: Boolean): Listing<RemocoObject> {

        val sourceFactory = UserCollectionByIdDataSourceFactory(remocoHttpClient, identifier, filterNonVodLibraryEvents, networkExecutor)

        // Pages of 3 items are loaded on networkExecutor.
        val pagedList = LivePagedListBuilder(sourceFactory, 3)
            .setFetchExecutor(networkExecutor)
            .build()

        // Invalidating the current source makes the factory build a new one. sourceLiveData then
        // emits the new source, and the switchMap streams below follow its states.
        val refresh: () -> Unit = { sourceFactory.sourceLiveData.value?.invalidate() }

        val refreshState = Transformations.switchMap(sourceFactory.sourceLiveData) { it.initialLoad }
        val networkState = Transformations.switchMap(sourceFactory.sourceLiveData) { it.networkState }

        return Listing(pagedList, networkState, refreshState, refresh) {
            sourceFactory.sourceLiveData.value?.retryAllFailed()
        }
    }

    fun getCollectionName(identifier: MutableLiveData<String>): MutableLiveData<String> {
        val holder = MutableLiveData<String>().also { title = it }
        // The identifier is read once, at call time. If it has no value yet, no request is sent
        // and the returned holder never gets a value.
        identifier.value?.let { id ->
            remocoHttpClient.getUserCollectionWithCode(id,
                RemocoParameters.Builder()
                    .limit(0)
                    .expand(0)
                    .build(),
                object : ObjectHttpCallback {
                    override fun success(flattenedObject: RemocoObject?) {
                        if (flattenedObject != null) {
                            // postValue is used because the callback's thread is not known to be
                            // the main one. The cast throws if the response is another
                            // RemocoObject type.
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
