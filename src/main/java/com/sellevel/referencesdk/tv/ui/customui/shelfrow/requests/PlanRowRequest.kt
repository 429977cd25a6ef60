/*
 * Loads one plan row's events in pages of pageSize, either from now onward for the id next or for
 * a whole day chosen by a +N suffix on the id. getFirstPage records the id, resets paging,
 * increments generation and clears or creates a reused LiveData before it loads. The callback is
 * wrapped by forThisGeneration for each request, posts each page, and advances page only on
 * success. getTitle builds a Today, Tomorrow or weekday label from the same +N offset.
 */
package com.sellevel.referencesdk.tv.ui.customui.shelfrow.requests

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

import com.sellevel.referencesdk.core.helpers.getEndOfDay
import com.sellevel.referencesdk.core.helpers.getStartOfDay
import com.sellevel.referencesdk.core.helpers.getUTCDate
import com.sellevel.referencesdk.core.helpers.isToday
import com.sellevel.referencesdk.core.helpers.isTomorrow
import com.sellevel.remocosdk.network.callbacks.ListHttpCallback
import com.sellevel.remocosdk.network.models.request.RemocoParameters
import com.sellevel.remocosdk.network.models.response.RemocoObject
import com.sellevel.remocosdk.network.remoco.RemocoHttpClient

import java.text.SimpleDateFormat
import java.util.Locale

class PlanRowRequest(private val remocoHttpClient: RemocoHttpClient) : ShelfRowRequest() {

    private val simpleDateFormat = SimpleDateFormat("EEEE", Locale.getDefault())

    private var planId: String? = null
    private var list: MutableLiveData<ArrayList<RemocoObject>>? = null
    private var page = 0
    override var pageSize: Int = 6

    override fun getFirstPage(id: String?): LiveData<ArrayList<RemocoObject>> {
        this.planId = id
        page = 0
        generation += 1

        this.list.let {
            if (it == null) {
                this.list = MutableLiveData()
            } else {
                it.postValue(null)
            }
        }

        this.planId?.let {
            loadPlan(it)
        }

        return list ?: MutableLiveData()
    }

    override fun getNextPage() {
        this.planId?.let {
            loadPlan(it)
        }
    }

    private val listHttpCallback = object : ListHttpCallback {
        override fun failure(e: Exception) {
            list?.postValue(null)
        }

        override fun success(flattenedObjectList: ArrayList<RemocoObject>) {
            list?.postValue(flattenedObjectList)
            page += 1
        }

    }

    override fun getTitle(): String {
        var addition = 0

        // An id such as plan+2 yields offset 2, and an id without a plus uses offset 0. The text
        // after the first plus must be an integer, or toInt throws.
        if (planId?.contains('+')!!) {
            val dayOfTheWeekInt = planId?.substringAfter("+")
            if (dayOfTheWeekInt != null) {
                addition += dayOfTheWeekInt.toInt()
            }
        }

        // The day at the offset is checked against today and then tomorrow. Otherwise the EEEE
        // pattern gives the full weekday name in the default locale.
        return when {
            getStartOfDay(addition).isToday() -> {
                "Today"
            }
            getStartOfDay(addition).isTomorrow() -> {
                "Tomorrow"
            }
            else ->  simpleDateFormat.format(getStartOfDay(addition))
        }
    }

    override fun getIdentifier(): String? {
        return planId
    }

    private fun loadPlan(id: String) {

        val callback = forThisGeneration(listHttpCallback)
        val parameters = RemocoParameters
            .Builder()
            .expand(2)
            .limit(pageSize)
            .offset(page * pageSize)
            .build()

        // For next, the request starts at the current UTC date and passes 0 and pageSize. If
        // getUTCDate returns null, nothing is requested and page stays unchanged.
        if (id == "next") {
            val startTime = getUTCDate() ?: return

            remocoHttpClient.getPlan(secondaryIdentifier, startTime, 0, pageSize, parameters, callback)

        } else {
            var addition = 0

            if (id.contains('+')) {
                val dayOfTheWeekInt = id.substringAfter("+")

                // Unlike getTitle, this tolerates an empty suffix such as plan+ and keeps offset
                // 0.
                if (dayOfTheWeekInt.isNotEmpty()) {
                    addition += dayOfTheWeekInt.toInt()
                }
            }

            // The day window runs from getStartOfDay to getEndOfDay for the same offset, and both
            // ends are converted with getUTCDate.
            remocoHttpClient.getPlan(secondaryIdentifier, getStartOfDay(addition).getUTCDate(), getEndOfDay(addition).getUTCDate(), parameters, callback)
        }
    }

}
