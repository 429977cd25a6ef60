package com.sellevel.referencesdk.mobile.ui.viewmodels

import androidx.arch.core.util.Function
import androidx.lifecycle.LiveData
import androidx.paging.PagedList

import com.sellevel.referencesdk.core.utils.Listing
import com.sellevel.remocosdk.network.models.response.RemocoObject

/**
 * A static function to convert [Listing] to [Listing.pagedList]. It is used for mapping the
 * paged data of [Listing] to Live Data.
 */
internal object UserCollectionEventsFunction :
    Function<Listing<RemocoObject>, LiveData<PagedList<RemocoObject>>> {
    /**
     * Hands back the listing's paged list LiveData as is, so each new Listing swapped in upstream
     * replaces the pages observers see.
     */
    override fun apply(listing: Listing<RemocoObject>): LiveData<PagedList<RemocoObject>> =
        listing.pagedList
}
