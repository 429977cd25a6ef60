/*
 * Fetches the single current live plan event for a shelf row. getFirstPage creates a fresh
 * LiveData on every call and starts one request. There is no paging, so getNextPage does nothing.
 * The request covers the plan named by secondaryIdentifier, uses the current UTC date as both
 * start and end, and has a limit of one; success posts the list and failure posts null.
 */
package com.sellevel.referencesdk.tv.ui.customui.shelfrow.requests

import androidx.fragment.app.Fragment
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

import com.sellevel.referencesdk.R
import com.sellevel.referencesdk.core.helpers.getUTCDate
import com.sellevel.remocosdk.network.callbacks.ListHttpCallback
import com.sellevel.remocosdk.network.models.request.RemocoParameters
import com.sellevel.remocosdk.network.models.response.RemocoObject
import com.sellevel.remocosdk.network.remoco.RemocoHttpClient

import java.util.Date

class LivePlanEventRequest(private val fragment: Fragment, private val remocoHttpClient: RemocoHttpClient) : ShelfRowRequest() {

    override var pageSize: Int = 1

    private var list: MutableLiveData<ArrayList<RemocoObject>>? = null

    override fun getFirstPage(id: String?): LiveData<ArrayList<RemocoObject>> {
        // Because list is replaced, observers of an earlier first page receive no results from
        // later calls.
        list = MutableLiveData()

        loadLiveEvent()

        return list!!
    }

    private val listHttpCallback = object : ListHttpCallback {
        override fun failure(e: Exception) {
           list?.postValue(null)
        }

        override fun success(flattenedObjectList: ArrayList<RemocoObject>) {
            list?.postValue(flattenedObjectList)
        }

    }

    override fun getNextPage() {
        // no op
    }

    override fun getTitle(): String {
       // fragment.resources needs the fragment to be attached to a context when this is called.
       return fragment.resources.getString(R.string.live_row_title)
    }

    val id: String = "current_plan_event_id"

    override fun getIdentifier(): String? {
        return id
    }

    private fun loadLiveEvent() {
        val parameters = RemocoParameters
            .Builder()
            .expand(2)
            .limit(1)
            .build()

        remocoHttpClient.getPlan(secondaryIdentifier, Date().getUTCDate(), Date().getUTCDate(), parameters, listHttpCallback)
    }
}
