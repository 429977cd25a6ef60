/*
 * Builds paged listings of the events in one category, optionally sorted, and fetches that
 * category's title. Sort keys and sort order are fixed per repository instance and passed into
 * every data source factory it creates. getCategoryEvents turns that factory into a LiveData paged
 * list fetched on the network executor. It exposes the current source's network and initial-load
 * state along with refresh and retry. getCategoryName sends one request per call and posts the
 * title into a LiveData created for that call.
 */
package com.sellevel.referencesdk.mobile.repositories.categories

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Transformations
import androidx.paging.LivePagedListBuilder
import com.sellevel.referencesdk.core.utils.Listing
import com.sellevel.referencesdk.mobile.datasources.categories.CategoryByIdDataSourceFactory
import com.sellevel.remocosdk.network.callbacks.ObjectHttpCallback
import com.sellevel.remocosdk.network.models.request.RemocoParameters
import com.sellevel.remocosdk.network.models.response.Category
import com.sellevel.remocosdk.network.models.response.RemocoObject
import com.sellevel.remocosdk.network.remoco.RemocoHttpClient
import java.util.concurrent.Executor

class CategoryByIdRepository(private val remocoHttpClient: RemocoHttpClient,
                             private val networkExecutor: Executor,
                             private val sortKeys: String? = null,
                             private val sortOrder: String? = null) {

    fun getCategoryEvents(identifier: String, filterNonVodLibraryEvents: Boolean): Listing<RemocoObject> {

        // A new factory is made on every call, so each returned listing has its own sources;
        // either sort value may be null.
        val categoryDataSourceFactory = CategoryByIdDataSourceFactory(remocoHttpClient, identifier, filterNonVodLibraryEvents, networkExecutor, sortKeys, sortOrder)

        // Pages hold 3 items, and fetches run on the same executor the factory receives.
        val livePagedList = LivePagedListBuilder(categoryDataSourceFactory, 3)
                .setFetchExecutor(networkExecutor)
                .build()

        // switchMap follows whichever source the factory last published, so the state streams
        // carry over after an invalidation; refresh and retry do nothing until a source exists.
        return Listing(
                pagedList = livePagedList,
                networkState = Transformations.switchMap(categoryDataSourceFactory.sourceLiveData) { it.networkState },
                refreshState = Transformations.switchMap(categoryDataSourceFactory.sourceLiveData) { it.initialLoad },
                refresh = { categoryDataSourceFactory.sourceLiveData.value?.invalidate() },
                retry = { categoryDataSourceFactory.sourceLiveData.value?.retryAllFailed() }
        ) as Listing<RemocoObject>
    }


    private var title: MutableLiveData<String>? = null

    fun getCategoryName(identifier: MutableLiveData<String>): MutableLiveData<String> {

        // The field is replaced on every call; each request's callback posts to the LiveData
        // created for that call.
        val liveTitle = MutableLiveData<String>().also { title = it }

        // If the identifier LiveData holds no value, the request is skipped and the returned
        // LiveData stays empty.
        identifier.value?.also { categoryIdFinal ->
            val callback = object : ObjectHttpCallback {
                override fun success(flattenedObject: RemocoObject?) {
                    // A null object posts nothing, while a category whose title is null posts an
                    // empty string.
                    flattenedObject?.also {
                        liveTitle.postValue((it as Category).title.orEmpty())
                    }
                }

                // Failures post nothing, so observers see no update.
                override fun failure(e: Exception) {
                }
            }

            val parameters = RemocoParameters.Builder()
                    .limit(0)
                    .expand(0)
                    .build()

            remocoHttpClient.getCategoryWithId(categoryIdFinal, parameters, callback)
        }

        return liveTitle
    }

    /**
     * Creates a new CategoryByIdRepository.
     */
    companion object {
        /**
         * Forwards every argument unchanged; sort values left out stay null.
         */
        fun newInstance(remocoHttpClient: RemocoHttpClient,
                        networkExecutor: Executor,
                        sortKeys: String? = null,
                        sortOrder: String? = null): CategoryByIdRepository =
                CategoryByIdRepository(remocoHttpClient, networkExecutor, sortKeys, sortOrder)
    }

}
