/*
 * Creates a new NextPageKeyedPlanDataSource each time Paging asks for one, such as after an
 * invalidation. It posts each new source to sourceLiveData so observers can reach the current
 * source's states and retry.
 */
package com.sellevel.referencesdk.mobile.datasources.plan

import androidx.lifecycle.MutableLiveData
import androidx.paging.DataSource
import com.sellevel.remocosdk.network.models.response.RemocoObject
import com.sellevel.remocosdk.network.remoco.RemocoHttpClient
import java.util.concurrent.Executor

class NextPlanDataSourceFactory(
    private val remocoHttpClient: RemocoHttpClient,
    private val channelCode: String?,
    private val retryExecutor: Executor
) : DataSource.Factory<String, RemocoObject>() {

    val sourceLiveData = MutableLiveData<NextPageKeyedPlanDataSource>()

    override fun create(): DataSource<String, RemocoObject> {
        val source = NextPageKeyedPlanDataSource(remocoHttpClient, channelCode, retryExecutor)
        // postValue delivers the source on the main thread later, so observers may see it after
        // create returns.
        sourceLiveData.postValue(source)
        return source
    }
}
