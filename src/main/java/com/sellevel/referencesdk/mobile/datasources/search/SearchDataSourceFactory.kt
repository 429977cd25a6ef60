/*
 * Creates a paged search data source for a fixed query and collection type on each create call.
 * Every new instance is posted to sourceLiveData, so observers can follow the current source's
 * load state and retries.
 */
package com.sellevel.referencesdk.mobile.datasources.search

import androidx.lifecycle.MutableLiveData
import androidx.paging.DataSource
import com.sellevel.remocosdk.network.models.response.RemocoObject
import com.sellevel.remocosdk.network.remoco.RemocoHttpClient
import java.util.concurrent.Executor

class SearchDataSourceFactory(
    private val remocoHttpClient: RemocoHttpClient,
    private val identifier: String,
    private val type: String,
    private val retryExecutor: Executor
) : DataSource.Factory<String, RemocoObject>() {

    val sourceLiveData: MutableLiveData<PageKeyedSearchDataSource> = MutableLiveData()

    override fun create(): DataSource<String, RemocoObject> {
        val source = PageKeyedSearchDataSource(remocoHttpClient, identifier, type, retryExecutor)
        // postValue is used because create may be called on a background thread.
        sourceLiveData.postValue(source)
        return source
    }
}
