/*
 * Loads the items of one category from the Remoco client a page at a time and publishes each page
 * through a single LiveData. getFirstPage stores the id, resets paging, bumps generation and
 * starts a load, while getNextPage reuses the stored id and the current page counter. Each load
 * builds its parameters from pageSize, page, the optional playable filter and the sort settings.
 * The shared callback stores the category title, posts that page's objects and advances page on
 * success, or posts null on failure.
 */
package com.sellevel.referencesdk.tv.ui.customui.shelfrow.requests

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

import com.sellevel.remocosdk.network.callbacks.ObjectHttpCallback
import com.sellevel.remocosdk.network.models.request.RemocoParameters
import com.sellevel.remocosdk.network.models.response.Category
import com.sellevel.remocosdk.network.models.response.RemocoObject
import com.sellevel.remocosdk.network.remoco.RemocoHttpClient

import java.util.ArrayList

/**
 * Gets its rows/content from the Remoco Backend. It uses the RemocoHttpClient to
 * get its data. It is also possible to use
 * the same object to trigger the fetching of more data.
 */
class CategoriesByIdRowRequest(
    private val remocoHttpClient: RemocoHttpClient, private val filterNonVodEvents: Boolean = true, private val sortKeys: String?, private val sortOrder: String?
) : ShelfRowRequest() {
    override fun getIdentifier() = categoryId
    override fun getTitle(): String = categoryTitle

    override var pageSize = 6
    private var list: MutableLiveData<ArrayList<RemocoObject>>? = null
    private var categoryId: String? = null
    private var page = 0
    private var categoryTitle: String = ""

    override fun getFirstPage(id: String?): LiveData<ArrayList<RemocoObject>> {
        // Paging restarts at offset 0, and generation is raised before the load so the request
        // started below is wrapped under the new value.
        categoryId = id
        page = 0
        generation++
        if (null == list) list = MutableLiveData()
        else list!!.postValue(null)

        categoryId?.let { loadCategoryById(it) }

        return list ?: MutableLiveData()
    }

    override fun getNextPage() {
        categoryId?.let { loadCategoryById(it) }
    }

    private fun loadCategoryById(id: String) {
        // The offset is page times pageSize: with pageSize 6 and page 2 this asks for limit 6 from
        // offset 12. page grows only on success, so a failed page is asked for again at the same
        // offset.
        val builder = RemocoParameters.Builder()
                .expand(2)
                .limit(pageSize)
                .offset(page * pageSize)
        if (filterNonVodEvents) builder.filter(RemocoParameters.Companion.Filter.IS_PLAYABLE.StringValue)
        sortKeys?.let { builder.sortKeys(it) }
        sortOrder?.let { builder.order(it) }
        remocoHttpClient.getCategoryWithId(id, builder.build(), forThisGeneration(callback))
    }

    val callback: ObjectHttpCallback = object : ObjectHttpCallback {

        override fun success(flattenedObject: RemocoObject?) {
            // Responses that are not a Category leave the title, list and page unchanged.
            if (flattenedObject is Category) {
                categoryTitle = flattenedObject.title ?: ""
                list?.postValue(flattenedObject.remocoObjects)
                page++
            }
        }

        override fun failure(e: Exception) {
            list?.postValue(null)
        }
    }

}
