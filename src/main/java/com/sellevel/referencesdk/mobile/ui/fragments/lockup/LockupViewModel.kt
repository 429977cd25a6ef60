/*
 * Fetches the plan event for the current UTC date and hands it to observers as LiveData. Reading
 * planEvent replaces the held LiveData and starts a request. The callback then posts the first
 * returned PlanEvent, or null otherwise, to whichever LiveData is held when it answers.
 */
package com.sellevel.referencesdk.mobile.ui.fragments.lockup

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.sellevel.referencesdk.core.helpers.getUTCDate
import com.sellevel.remocosdk.network.callbacks.ListHttpCallback
import com.sellevel.remocosdk.network.models.request.RemocoParameters
import com.sellevel.remocosdk.network.models.response.PlanEvent
import com.sellevel.remocosdk.network.models.response.RemocoObject
import com.sellevel.remocosdk.network.remoco.RemocoHttpClient

class LockupViewModel(application: Application) : AndroidViewModel(application) {
    private val remocoHttpClient = RemocoHttpClient(application)
    private var remocoObject: MutableLiveData<PlanEvent>? = null

    val planEvent: LiveData<PlanEvent>
        get() {
            remocoObject = MutableLiveData()
            loadPlanEvent()
            return remocoObject!!
        }

    private fun loadPlanEvent() {
        // If getUTCDate returns null no request is made, so the LiveData just returned gets no
        // value.
        getUTCDate()?.let { date ->
            remocoHttpClient.getPlan(
                null,
                date,
                0,
                0,
                RemocoParameters.Builder().expand(2).build(),
                listHttpCallback
            )
        }
    }

    /**
     * A new callback object is built on each access; it holds no state and writes through
     * remocoObject.
     */
    private val listHttpCallback: ListHttpCallback
        get() = object : ListHttpCallback {
            // Only the first flattened object is used, and only if it is a PlanEvent; an empty or
            // differently typed result posts null, as a failure does.
            override fun success(flattenedObjectList: ArrayList<RemocoObject>) {
                if (flattenedObjectList.isNotEmpty()) {
                    val event = flattenedObjectList[0]
                    if (event is PlanEvent) {
                        // postValue hands the value to the main thread, so this callback may run
                        // on any thread.
                        remocoObject?.postValue(event)
                        return
                    }
                }
                remocoObject?.postValue(null)
            }

            // A failure posts null, so observers still schedule the next reload.
            override fun failure(e: Exception) {
                remocoObject?.postValue(null)
            }
        }

}
