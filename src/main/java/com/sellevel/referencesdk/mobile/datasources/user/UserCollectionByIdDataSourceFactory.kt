/*
 * Builds a new PageKeyedUserCollectionByIdDataSource each time the Paging library calls create. It
 * passes along the client, identifier, filter flag and retry executor. Each new source is posted
 * to sourceLiveData so observers can follow the most recent one.
 */
package com.sellevel.referencesdk.mobile.datasources.user

import androidx.lifecycle.MutableLiveData
import androidx.paging.DataSource

import com.sellevel.remocosdk.network.models.response.RemocoObject
import com.sellevel.remocosdk.network.remoco.RemocoHttpClient

import java.util.concurrent.Executor

class UserCollectionByIdDataSourceFactory(
    private val remocoHttpClient: RemocoHttpClient,
    private val identifier: String,
    private val filterNonVodLibraryEvents: Boolean,
    private val retryExecutor: Executor
) : DataSource.Factory<String, RemocoObject>() {
    val sourceLiveData = MutableLiveData<PageKeyedUserCollectionByIdDataSource>()
    override fun create(): DataSource<String, RemocoObject> {
        val source = PageKeyedUserCollectionByIdDataSource(remocoHttpClient, identifier, filterNonVodLibraryEvents, retryExecutor)
        // postValue hands the source over asynchronously, so observers see it after create has
        // returned.
        sourceLiveData.postValue(source)
        return source
    }
}
