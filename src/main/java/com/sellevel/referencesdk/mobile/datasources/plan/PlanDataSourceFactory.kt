/*
 * Builds a paged plan data source for one channel and date range on each create call. Every new
 * instance is posted to sourceLiveData, so observers can reach the current source's load state and
 * retry hook after an invalidation replaces it.
 */
package com.sellevel.referencesdk.mobile.datasources.plan

import androidx.lifecycle.MutableLiveData
import androidx.paging.DataSource
import com.sellevel.remocosdk.network.models.response.RemocoObject
import com.sellevel.remocosdk.network.remoco.RemocoHttpClient
import java.util.Date
import java.util.concurrent.Executor

class PlanDataSourceFactory(
    private val remocoHttpClient: RemocoHttpClient,
    private val channelCode: String?,
    private val startDate: Date,
    private val endDate: Date,
    private val retryExecutor: Executor
) : DataSource.Factory<String, RemocoObject>() {

    val sourceLiveData: MutableLiveData<PageKeyedPlanDataSource> = MutableLiveData()

    override fun create(): DataSource<String, RemocoObject> {
        val source = PageKeyedPlanDataSource(
            remocoHttpClient,
            channelCode,
            startDate,
            endDate,
            retryExecutor
        )
        // postValue is used because create may run off the main thread, and the value is delivered
        // on the main thread later.
        sourceLiveData.postValue(source)

        return source
    }
}
