/*
 * Loads library events, assets with categories, series, collections and categories by id through
 * the remoco HTTP client and exposes each as LiveData. Each public getter stores a new
 * MutableLiveData in its field and then calls a protected open loader. The loader builds request
 * parameters, captures that LiveData and posts either the typed response or null. Subclasses can
 * override the loaders and read the protected fields. Simulated linear data is delegated to
 * EdifloPlayerRepo.
 */
package com.sellevel.referencesdk.core.ui.edifloplayer

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.sellevel.referencesdk.core.utils.AXLog
import com.sellevel.remocosdk.network.callbacks.ObjectHttpCallback
import com.sellevel.remocosdk.network.models.request.RemocoParameters
import com.sellevel.remocosdk.network.models.request.RemocoParameters.Companion.Expand.INCLUDE_NESTED_ENTRIES
import com.sellevel.remocosdk.network.models.request.RemocoParameters.Companion.Parts.CATEGORY
import com.sellevel.remocosdk.network.models.request.RemocoParameters.Companion.Parts.TRIGGER
import com.sellevel.remocosdk.network.models.response.Category
import com.sellevel.remocosdk.network.models.response.LibraryCollection
import com.sellevel.remocosdk.network.models.response.LibraryEvent
import com.sellevel.remocosdk.network.models.response.LibrarySeries
import com.sellevel.remocosdk.network.models.response.RemocoObject
import com.sellevel.remocosdk.network.remoco.RemocoHttpClient

open class EdifloPlayerViewModel(application: Application) : AndroidViewModel(application) {

    /**
     * These fields stay null until their getter runs; a loader called before its getter captures
     * null, and its result is dropped by target?.
     */
    protected var categoryLiveData: MutableLiveData<Category>? = null
    protected var librarySeriesLiveData: MutableLiveData<LibrarySeries>? = null
    protected var libraryEventLiveData: MutableLiveData<LibraryEvent>? = null
    protected var libraryCollectionLiveData: MutableLiveData<LibraryCollection>? = null
    private var assetWithCategoriesLiveData: MutableLiveData<LibraryEvent>? = null

    /**
     * The repo is given its own client instance, separate from remocoHttpClient below.
     */
    private val repo = EdifloPlayerRepo(RemocoHttpClient(application))

    protected val remocoHttpClient = RemocoHttpClient(application)

    /**
     * With a null id no request is made, so the returned LiveData never receives a value.
     */
    open fun getLibraryEvent(id: String?): LiveData<LibraryEvent> {
        libraryEventLiveData = MutableLiveData()
        id?.let { loadLibraryEvent(it) }
        return libraryEventLiveData as MutableLiveData<LibraryEvent>
    }

    protected open fun loadLibraryEvent(id: String) {
        // Nested entries are expanded and only the trigger part is requested, with no limit or
        // filter.
        val parameters = RemocoParameters.Builder()
            .expand(INCLUDE_NESTED_ENTRIES.intValue)
            .parts(TRIGGER.stringValue)
            .build()

        val target = libraryEventLiveData
        remocoHttpClient.getEventWithId(id, parameters, object: ObjectHttpCallback {
            override fun success(flattenedObject: RemocoObject?) {
                // Observers get null when the response is not a LibraryEvent, so they must handle
                // a missing value.
                if (flattenedObject is LibraryEvent)
                    target?.postValue(flattenedObject)
                else
                    target?.postValue(null)
            }

            // Failure is reported only as a null value; the exception is neither logged nor passed
            // on here.
            override fun failure(e: Exception) {
                target?.postValue(null)
            }
        })
    }

    /**
     * Uses its own field, so it does not replace the LiveData handed out by getLibraryEvent even
     * though both use getEventWithId.
     */
    open fun getAssetWithCategories(id: String?): LiveData<LibraryEvent> {
        assetWithCategoriesLiveData = MutableLiveData()
        id?.let { loadAssetWithCategories(it) }
        return assetWithCategoriesLiveData as MutableLiveData<LibraryEvent>
    }

    protected open fun loadAssetWithCategories(id: String) {
        // Same request as loadLibraryEvent except that the category part is asked for instead of
        // triggers.
        val parameters = RemocoParameters.Builder()
            .expand(INCLUDE_NESTED_ENTRIES.intValue)
            .parts(CATEGORY.stringValue)
            .build()

        val target = assetWithCategoriesLiveData
        remocoHttpClient.getEventWithId(id, parameters, object: ObjectHttpCallback {
            override fun success(flattenedObject: RemocoObject?) {
                if (flattenedObject is LibraryEvent)
                    target?.postValue(flattenedObject)
                else
                    target?.postValue(null)
            }

            override fun failure(e: Exception) {
                target?.postValue(null)
                // Unlike the other loaders, this failure is also logged, after null has been
                // posted.
                AXLog.d("${this.javaClass.simpleName}.loadAssetWithCategories", ERROR_ASSET_WITH_CATEGORIES)
            }
        })
    }

    open fun getLibrarySeries(id: String?): LiveData<LibrarySeries> {
        librarySeriesLiveData = MutableLiveData()
        id?.let { loadLibrarySeries(it) }
        return librarySeriesLiveData as MutableLiveData<LibrarySeries>
    }

    protected open fun loadLibrarySeries(id: String) {
        // Adds a limit built from SINGLE_OBJECT and PAGE_SIZE and the VOD_ENABLED_FILTER filter,
        // which the event and collection requests do not send.
        val parameters = RemocoParameters.Builder()
            .expand(INCLUDE_NESTED_ENTRIES.intValue)
            .parts(TRIGGER.stringValue)
            .limit(
                SINGLE_OBJECT,
                PAGE_SIZE
            )
            .filter(VOD_ENABLED_FILTER)
            .build()

        // Callbacks post to the LiveData that was current when the request was made.
        val target = librarySeriesLiveData
        remocoHttpClient.getSeriesWithId(id, parameters, object: ObjectHttpCallback {
            override fun success(flattenedObject: RemocoObject?) {
                if (flattenedObject is LibrarySeries)
                    target?.postValue(flattenedObject)
                else
                    target?.postValue(null)
            }

            override fun failure(e: Exception) {
                target?.postValue(null)
            }
        })
    }

    /**
     * Each call replaces libraryCollectionLiveData; a LiveData returned earlier still receives
     * only the result of its own request.
     */
    open fun funLibraryCollection(id: String?): LiveData<LibraryCollection> {
        libraryCollectionLiveData = MutableLiveData()
        id?.let { loadLibraryCollection(it) }
        return libraryCollectionLiveData as MutableLiveData<LibraryCollection>
    }

    protected open fun loadLibraryCollection(id: String) {
        // Collections are requested with expanded nested entries and triggers only, without paging
        // or the playable filter.
        val parameters = RemocoParameters.Builder()
            .expand(INCLUDE_NESTED_ENTRIES.intValue)
            .parts(TRIGGER.stringValue)
            .build()

        val target = libraryCollectionLiveData
        remocoHttpClient.getCollectionWithId(id, parameters, object: ObjectHttpCallback {
            override fun success(flattenedObject: RemocoObject?) {
                if (flattenedObject is LibraryCollection)
                    target?.postValue(flattenedObject)
                else
                    target?.postValue(null)
            }

            override fun failure(e: Exception) {
                target?.postValue(null)
            }
        })
    }

    open fun getCategory(id: String?): LiveData<Category> {
        categoryLiveData = MutableLiveData()
        id?.let { loadCategory(it) }
        return categoryLiveData as MutableLiveData<Category>
    }

    protected open fun loadCategory(id: String) {
        // Unlike the series request, the limit here is PAGE_SIZE alone, combined with the playable
        // filter.
        val parameters = RemocoParameters.Builder()
            .expand(INCLUDE_NESTED_ENTRIES.intValue)
            .parts(TRIGGER.stringValue)
            .limit(PAGE_SIZE)
            .filter(VOD_ENABLED_FILTER)
            .build()

        val target = categoryLiveData
        // postValue may be called from a background thread; values are delivered on the main
        // thread, and when several are posted before delivery only the last one reaches observers.
        remocoHttpClient.getCategoryWithId(id, parameters, object: ObjectHttpCallback {
            override fun success(flattenedObject: RemocoObject?) {
                if (flattenedObject is Category)
                    target?.postValue(flattenedObject)
                else
                    target?.postValue(null)
            }

            override fun failure(e: Exception) {
                target?.postValue(null)
            }
        })
    }

    /**
     * Returns the repo's LiveData directly and stores nothing in a field; a null id yields a fresh
     * LiveData that is never posted to.
     */
    open fun getSimulatedLinear(id: String?): MutableLiveData<LibraryCollection> {
        return if (id != null) {
            repo.requestSimulatedLinear(id)
        } else {
            MutableLiveData()
        }
    }

    companion object {
        const val PAGE_SIZE = 25
        const val SINGLE_OBJECT = 1
        /**
         * Passed as-is to filter() by the series and category requests.
         */
        const val VOD_ENABLED_FILTER = "isPlayable:1"
        const val ERROR_ASSET_WITH_CATEGORIES = "ERROR: Failed to retrieve asset with categories."
    }
}
