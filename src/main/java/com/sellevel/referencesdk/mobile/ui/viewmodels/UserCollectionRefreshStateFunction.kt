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
internal object UserCollectionRefreshStateFunction :
    Function<Listing<RemocoObject>, LiveData<NetworkState>> {
    /**
     * Returns the listing's refresh state LiveData directly, so observers see the initial load and
     * later refresh states of whichever listing is current.
     */
    override fun apply(listing: Listing<RemocoObject>): LiveData<NetworkState> =
        listing.refreshState
}
