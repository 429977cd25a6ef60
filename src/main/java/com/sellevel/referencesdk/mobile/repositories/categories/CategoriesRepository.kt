/*
 * Builds paged category listings and looks up one category's title through the HTTP client.
 * getCategories turns a data source factory into a LiveData paged list whose loads run on the
 * network executor. It also exposes the network state, initial-load state, refresh and retry of
 * whichever source is current. getCategoryName sends one request per call and delivers the title
 * later through a fresh LiveData.
 */
package com.sellevel.referencesdk.mobile.repositories.categories

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Transformations
import androidx.paging.LivePagedListBuilder
import com.sellevel.referencesdk.core.utils.Listing
import com.sellevel.referencesdk.mobile.datasources.categories.CategoriesDataSourceFactory
import com.sellevel.remocosdk.network.callbacks.ObjectHttpCallback
import com.sellevel.remocosdk.network.models.request.RemocoParameters
import com.sellevel.remocosdk.network.models.response.Category
import com.sellevel.remocosdk.network.models.response.RemocoObject
import com.sellevel.remocosdk.network.remoco.RemocoHttpClient
import java.util.concurrent.Executor

class CategoriesRepository(private val remocoHttpClient: RemocoHttpClient,
                           private val networkExecutor: Executor) {

    fun getCategories(filterNonVodLibraryEvents: Boolean): Listing<RemocoObject> {
        val categoriesDataSourceFactory = CategoriesDataSourceFactory(remocoHttpClient, filterNonVodLibraryEvents, networkExecutor)

        // Pages hold 3 items, and fetches run on the same executor that is handed to the factory.
        val livePagedList = LivePagedListBuilder(categoriesDataSourceFactory, 3)
                .setFetchExecutor(networkExecutor)
                .build()

        // Each state stream switches to whichever source the factory last published, so after
        // refresh invalidates a source the streams follow its replacement; refresh and retry act
        // on the source current at call time and do nothing while none has been published.
        return Listing(
                pagedList = livePagedList,
                networkState = Transformations.switchMap(categoriesDataSourceFactory.sourceLiveData) { it.networkState },
                refreshState = Transformations.switchMap(categoriesDataSourceFactory.sourceLiveData) { it.initialLoad },
                refresh = { categoriesDataSourceFactory.sourceLiveData.value?.invalidate() },
                retry = { categoriesDataSourceFactory.sourceLiveData.value?.retryAllFailed() }
        ) as Listing<RemocoObject>
    }

    private var title: MutableLiveData<String>? = null

    fun getCategoryName(identifier: MutableLiveData<String>): MutableLiveData<String> {

        val result = MutableLiveData<String>()
        // The field keeps only the most recent call's LiveData; earlier callers still hold their
        // own instance.
        title = result

        // When the identifier holds no value, no request is made and the returned LiveData never
        // receives a value.
        identifier.value?.also { categoryIdFinal ->
                val callback = object : ObjectHttpCallback {
                    override fun success(flattenedObject: RemocoObject?) {
                        // postValue may be called from any thread, which suits an HTTP callback; a
                        // null or non-Category result posts an empty title.
                        if(flattenedObject != null && flattenedObject is Category) {
                            result.postValue(flattenedObject.title)
                        } else {
                            result.postValue("")
                        }
                    }

                    // On failure nothing is posted, so observers get no update.
                    override fun failure(e: Exception) {
                    }
                }

                val parameters = RemocoParameters.Builder()
                        .limit(0)
                        .expand(0)
                        .build()

                remocoHttpClient.getCategoryWithId(categoryIdFinal, parameters, callback)
        }

        return result
    }
}
