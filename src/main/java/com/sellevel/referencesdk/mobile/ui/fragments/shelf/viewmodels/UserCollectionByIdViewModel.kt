/*
 * Lists the events of one user collection page by page. showContent stores the collection
 * identifier and the filter flag, and mapping the identifier asks the repository for a Listing.
 * events, networkState and refreshState follow the current Listing, and refresh and retry act on
 * it.
 */
package com.sellevel.referencesdk.mobile.ui.fragments.shelf.viewmodels

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Transformations
import androidx.paging.PagedList
import com.sellevel.referencesdk.core.utils.Listing
import com.sellevel.referencesdk.core.utils.NetworkState
import com.sellevel.referencesdk.mobile.repositories.user_collections.UserCollectionByIdRepository
import com.sellevel.referencesdk.mobile.ui.fragments.shelf.ShelfViewModel
import com.sellevel.remocosdk.network.models.response.RemocoObject

/**
 * A view model that queries a user collection by its identifier.
 */
class UserCollectionByIdViewModel(private val repository: UserCollectionByIdRepository) :
    ShelfViewModel() {
    private val identifier = MutableLiveData<String>()
    /**
     * Holds the Listing for the last shown identifier. It has no value until showContent is first
     * called while observed.
     */
    private val eventsResultResult: LiveData<Listing<RemocoObject>> = Transformations.map(identifier) {
        repository.getUserCollectionEvents(it, filterNonVodLibraryEvents)
    }
    val events: LiveData<PagedList<RemocoObject>> = Transformations.switchMap(eventsResultResult) { it.pagedList }!!
    val networkState: LiveData<NetworkState> = Transformations.switchMap(eventsResultResult) { it.networkState }!!
    val refreshState: LiveData<NetworkState> = Transformations.switchMap(eventsResultResult) { it.refreshState }!!
    /**
     * Returns an empty list while events has no value, as before a collection identifier has been
     * shown.
     */
    override fun getContent(): ArrayList<RemocoObject> = ArrayList(events.value ?: emptyList<RemocoObject>())

    override fun showContent(identifier: String, filterNonVodLibraryEvents: Boolean): Boolean {
        if (this.identifier.value == identifier) return false
        // Set before the identifier so the mapping, which may run during that assignment, reads
        // the new flag.
        this.filterNonVodLibraryEvents = filterNonVodLibraryEvents
        this.identifier.value = identifier
        return true
    }

    override fun refresh() {
        // Does nothing while no Listing exists.
        eventsResultResult.value?.refresh?.invoke()
    }

    override fun retry() {
        eventsResultResult.value?.retry?.invoke()
    }

    override fun getIdentifier(): String? = this.identifier.value

    override fun getTitle(): MutableLiveData<String> {
        // Passes the identifier LiveData itself to the repository, not its current value.
        return repository.getCollectionName(identifier)
    }
}
