/*
 * Gives the paging library a new categories data source on each create call and publishes it so
 * that observers can reach that source's network state and retry.
 */
package com.sellevel.referencesdk.mobile.datasources.categories

import androidx.lifecycle.MutableLiveData
import androidx.paging.DataSource
import com.sellevel.remocosdk.network.models.response.RemocoObject
import com.sellevel.remocosdk.network.remoco.RemocoHttpClient
import java.util.concurrent.Executor

class CategoriesDataSourceFactory(
    private val remocoHttpClient: RemocoHttpClient,
    private val filterNonVodLibraryEvents:Boolean,
    private val retryExecutor: Executor
) : DataSource.Factory<String, RemocoObject>() {

    val sourceLiveData = MutableLiveData<PageKeyedCategoriesDataSource>()
    override fun create(): DataSource<String, RemocoObject> {
        val source = PageKeyedCategoriesDataSource(remocoHttpClient, filterNonVodLibraryEvents, retryExecutor)
        // postValue may be called from any thread, and observers get the source only after the
        // main thread delivers it.
        sourceLiveData.postValue(source)
        return source
    }
}
