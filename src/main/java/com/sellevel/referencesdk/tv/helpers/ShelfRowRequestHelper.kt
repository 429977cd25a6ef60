/*
 * Chooses and builds the ShelfRowRequest for a shelf row from its type, subType and value strings,
 * and each request wraps the given RemocoHttpClient. getViewModelForType is the single public
 * entry point. It branches on the exact, case-sensitive type string and delegates to one private
 * factory per request class. The value string only selects a branch and is never passed on. The
 * fragment, its context, the VOD filter flag and the sort keys and order reach only the requests
 * that take them.
 */
package com.sellevel.referencesdk.tv.helpers

import android.content.Context

import androidx.fragment.app.Fragment

import com.sellevel.referencesdk.tv.ui.customui.shelfrow.requests.CategoriesByIdRowRequest
import com.sellevel.referencesdk.tv.ui.customui.shelfrow.requests.CategoriesRowRequest
import com.sellevel.referencesdk.tv.ui.customui.shelfrow.requests.LibraryCollectionByIdRowRequest
import com.sellevel.referencesdk.tv.ui.customui.shelfrow.requests.LibraryCollectionByTypeRowRequest
import com.sellevel.referencesdk.tv.ui.customui.shelfrow.requests.LibraryCollectionsRowRequest
import com.sellevel.referencesdk.tv.ui.customui.shelfrow.requests.LibrarySeriesByIdRowRequest
import com.sellevel.referencesdk.tv.ui.customui.shelfrow.requests.LibrarySeriesRowRequest
import com.sellevel.referencesdk.tv.ui.customui.shelfrow.requests.LivePlanEventRequest
import com.sellevel.referencesdk.tv.ui.customui.shelfrow.requests.PlanRowRequest
import com.sellevel.referencesdk.tv.ui.customui.shelfrow.requests.SearchRequest
import com.sellevel.referencesdk.tv.ui.customui.shelfrow.requests.ShelfRowRequest
import com.sellevel.referencesdk.tv.ui.customui.shelfrow.requests.UserCollectionByIdRowRequest
import com.sellevel.referencesdk.tv.ui.customui.shelfrow.requests.UserCollectionsRowRequest
import com.sellevel.remocosdk.network.remoco.RemocoHttpClient

object ShelfRowRequestHelper {

    /**
     * Any unrecognised type falls back to a search request. For "PlanEvent", only a value of
     * exactly "current_plan_event_id" picks the live request, and anything else, null included,
     * picks the plan request.
     */
    fun getViewModelForType(
        fragment: Fragment,
        remocoHttpClient: RemocoHttpClient,
        type: String,
        subType: String?,
        value: String?,
        filterNonVodEvents: Boolean = true,
        sortKeys: String? = null,
        order: String? = null
    ): ShelfRowRequest =
        when (type) {
            "Collection",
            "LibraryCollection" -> {
                // subType is checked before value, so type "LibraryCollection" with subType
                // "movies" and value "42" yields the by-type request, not the by-id one.
                when {
                    // The comparison with true is needed because the safe call yields Boolean?.
                    // Null and empty strings both fall through to the next branch.
                    subType?.isNotEmpty() == true ->
                        getLibraryCollectionByTypeViewModel(remocoHttpClient)
                    value?.isNotEmpty() == true ->
                        getLibraryCollectionByIdViewModel(remocoHttpClient)
                    else ->
                        getLibraryCollectionViewModel(remocoHttpClient)
                }
            }
            "Series",
            "LibrarySeries" ->
                if (!value.isNullOrEmpty()) {
                    // Only this branch and the category-by-id branch forward sortKeys and order.
                    getLibrarySeriesByIdViewModel(remocoHttpClient, sortKeys, order)
                } else {
                    getLibrarySeriesViewModel(remocoHttpClient)
                }
            "PlanEvent" ->
                when (value) {
                    "current_plan_event_id" ->
                        getWatchNowRequest(fragment, remocoHttpClient)

                    else -> getPlanViewModel(remocoHttpClient)
                }

            "AdminCategory" ->
                if (value?.isNotEmpty() == true) {
                    // filterNonVodEvents is read only on this path, and it defaults to true when
                    // the caller omits it.
                    getCategoryById(
                        remocoHttpClient,
                        filterNonVodEvents,
                        sortKeys,
                        order
                    )
                } else {
                    getCategories(remocoHttpClient)
                }

            "user" ->
                if (!value.isNullOrEmpty()) {
                    // The "user" type is lowercase, unlike the other types, and must match
                    // exactly.
                    getUserCollectionsByIdViewModel(remocoHttpClient)
                } else {
                    getUserCollectionViewModel(remocoHttpClient)
                }

            "search_type" -> getSearchViewModel(fragment.context, remocoHttpClient)

            // type not recognized so using it like a search
            else -> getSearchViewModel(fragment.context, remocoHttpClient)
        }

    private fun getLibraryCollectionByTypeViewModel(
        remocoHttpClient: RemocoHttpClient
    ): ShelfRowRequest {
        return LibraryCollectionByTypeRowRequest(remocoHttpClient)
    }

    private fun getLibraryCollectionByIdViewModel(remocoHttpClient: RemocoHttpClient): ShelfRowRequest {
        return LibraryCollectionByIdRowRequest(remocoHttpClient)
    }

    private fun getCategories(remocoHttpClient: RemocoHttpClient): ShelfRowRequest {
        return CategoriesRowRequest(remocoHttpClient)
    }

    /**
     * These defaults never apply when called from getViewModelForType, which passes every
     * argument.
     */
    private fun getCategoryById(
        remocoHttpClient: RemocoHttpClient,
        filterNonVodEvents: Boolean = true,
        sortKeys: String? = null,
        sortOrder: String? = null
    ): ShelfRowRequest {
        return CategoriesByIdRowRequest(
            remocoHttpClient,
            filterNonVodEvents,
            sortKeys,
            sortOrder
        )
    }

    private fun getLibraryCollectionViewModel(remocoHttpClient: RemocoHttpClient): ShelfRowRequest {
        return LibraryCollectionsRowRequest(remocoHttpClient)
    }

    private fun getLibrarySeriesByIdViewModel(
        remocoHttpClient: RemocoHttpClient,
        sortKeys: String? = null,
        order: String? = null
    ): ShelfRowRequest {
        // Built through the class's newInstance factory instead of its constructor.
        return LibrarySeriesByIdRowRequest.newInstance(
            remocoHttpClient,
            sortKeys,
            order
        )
    }

    private fun getLibrarySeriesViewModel(remocoHttpClient: RemocoHttpClient): ShelfRowRequest {
        return LibrarySeriesRowRequest(remocoHttpClient)
    }

    private fun getPlanViewModel(remocoHttpClient: RemocoHttpClient): ShelfRowRequest {
        return PlanRowRequest(remocoHttpClient)
    }

    private fun getWatchNowRequest(
        fragment: Fragment,
        remocoHttpClient: RemocoHttpClient
    ): ShelfRowRequest {
        // This is the only request that receives the fragment itself.
        return LivePlanEventRequest(fragment, remocoHttpClient)
    }

    private fun getUserCollectionsByIdViewModel(remocoHttpClient: RemocoHttpClient): ShelfRowRequest {
        return UserCollectionByIdRowRequest(remocoHttpClient)
    }

    private fun getUserCollectionViewModel(remocoHttpClient: RemocoHttpClient): ShelfRowRequest {
        return UserCollectionsRowRequest(remocoHttpClient)
    }

    /**
     * context is nullable because Fragment.context returns null while the fragment is not
     * attached.
     */
    private fun getSearchViewModel(
        context: Context?,
        remocoHttpClient: RemocoHttpClient
    ): ShelfRowRequest {
        return SearchRequest(context, remocoHttpClient)
    }
}
