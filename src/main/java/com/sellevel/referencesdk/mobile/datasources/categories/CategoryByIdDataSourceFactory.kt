/*
 * Follows the same pattern as the categories factory, but each create builds its source through
 * newInstance. It passes the identifier, the playable filter flag, the retry executor and the
 * optional sort keys and order, then publishes the source for observers.
 */
package com.sellevel.referencesdk.mobile.datasources.categories

import androidx.lifecycle.MutableLiveData
import androidx.paging.DataSource
import com.sellevel.remocosdk.network.models.response.RemocoObject
import com.sellevel.remocosdk.network.remoco.RemocoHttpClient
import java.util.concurrent.Executor

class CategoryByIdDataSourceFactory(
    private val remocoHttpClient: RemocoHttpClient,
    private val identifier: String,
    private val filterNonVodLibraryEvents:Boolean,
    private val retryExecutor: Executor,
    private val sortKeys: String? = null,
    private val sortOrder: String? = null
) : DataSource.Factory<String, RemocoObject>() {

    /**
     * Holds the most recently created source, because an invalidated paging list calls create
     * again and replaces it.
     */
    val sourceLiveData = MutableLiveData<PageKeyedCategoryByIdDataSource>()
    override fun create(): DataSource<String, RemocoObject> {
        val source = PageKeyedCategoryByIdDataSource.newInstance(remocoHttpClient, identifier, filterNonVodLibraryEvents, retryExecutor, sortKeys, sortOrder)
        sourceLiveData.postValue(source)
        return source
    }
}
