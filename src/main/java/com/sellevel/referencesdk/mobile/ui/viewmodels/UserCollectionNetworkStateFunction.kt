package com.sellevel.referencesdk.mobile.ui.viewmodels

import androidx.arch.core.util.Function
import androidx.lifecycle.LiveData

import com.sellevel.referencesdk.core.utils.Listing
import com.sellevel.referencesdk.core.utils.NetworkState
import com.sellevel.remocosdk.network.models.response.RemocoObject

/**
 * A static function to convert [Listing] to [Listing.networkState]. It is used for mapping the
 * loading state of [Listing] to Live Data.
 */
internal object UserCollectionNetworkStateFunction :
    Function<Listing<RemocoObject>, LiveData<NetworkState>> {
    /**
     * Returns the listing's network state LiveData directly, so loading and error states for
     * further pages reach observers without extra mapping.
     */
    override fun apply(listing: Listing<RemocoObject>): LiveData<NetworkState> =
        listing.networkState
}
