package com.sellevel.referencesdk.mobile.ui.viewmodels

import androidx.arch.core.util.Function
import androidx.lifecycle.LiveData

import com.sellevel.referencesdk.core.utils.Listing
import com.sellevel.referencesdk.core.utils.NetworkState
import com.sellevel.remocosdk.network.models.response.RemocoObject

/**
 * A static function to convert [Listing] to [Listing.refreshState]. It is used for mapping the
 * refresh state of [Listing] to Live Data.
 */
internal object UserCollectionByIdRefreshStateFunction :
    Function<Listing<RemocoObject>, LiveData<NetworkState>> {
    /**
     * Returns the listing's own refresh state LiveData rather than a copy, so observers of the
     * mapped result follow every refresh update of that listing.
     */
    override fun apply(listing: Listing<RemocoObject>): LiveData<NetworkState> =
        listing.refreshState
}
