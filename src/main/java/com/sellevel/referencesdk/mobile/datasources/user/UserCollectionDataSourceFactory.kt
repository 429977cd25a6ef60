/*
 * Creates a fresh PageKeyedUserCollectionDataSource whenever the Paging library calls create, for
 * example after the previous source is invalidated.
 */
package com.sellevel.referencesdk.mobile.datasources.user

import androidx.lifecycle.MutableLiveData
import androidx.paging.DataSource

import com.sellevel.remocosdk.network.models.response.RemocoObject
import com.sellevel.remocosdk.network.remoco.RemocoHttpClient

import java.util.concurrent.Executor

class UserCollectionDataSourceFactory (
    private val remocoHttpClient: RemocoHttpClient,
    private val filterNonVodLibraryEvents: Boolean,
    private val retryExecutor: Executor
) : DataSource.Factory<String, RemocoObject>(){
    val sourceLiveData = MutableLiveData<PageKeyedUserCollectionDataSource>()
    override fun create(): DataSource<String, RemocoObject> {
        val source = PageKeyedUserCollectionDataSource(remocoHttpClient, filterNonVodLibraryEvents, retryExecutor)
        // Observers of sourceLiveData get each new source and can watch its networkState and
        // initialLoad or call retryAllFailed. postValue delivers the source asynchronously.
        sourceLiveData.postValue(source)
        return source
    }
}
