/*
 * Loads a paged list of RemocoObject from UserCollectionRepository and exposes its items and load
 * states as LiveData. Each emission on identifier makes eventsResult fetch a new Listing. events,
 * networkState and refreshState then switch to that Listing's streams, and refresh and retry act
 * on the current Listing.
 */
package com.sellevel.referencesdk.mobile.ui.fragments.shelf.viewmodels

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Transformations
import androidx.paging.PagedList

import com.sellevel.referencesdk.core.utils.Listing
import com.sellevel.referencesdk.core.utils.NetworkState
import com.sellevel.referencesdk.mobile.repositories.user_collections.UserCollectionRepository
import com.sellevel.referencesdk.mobile.ui.fragments.shelf.ShelfViewModel
import com.sellevel.remocosdk.network.models.response.RemocoObject

class UserCollectionViewModel(private val repository: UserCollectionRepository) :
    ShelfViewModel() {

    private val identifier = MutableLiveData<String>()

    /**
     * Map runs only while something observes this through the switchMaps below, so no fetch
     * happens until events, networkState or refreshState has an active observer.
     */
    private val eventsResult: LiveData<Listing<RemocoObject>> = Transformations.map(identifier) {
        repository.getData(filterNonVodLibraryEvents)
    }

    val events: LiveData<PagedList<RemocoObject>> = Transformations.switchMap(
            eventsResult
    ) { it.pagedList }

    val networkState: LiveData<NetworkState> = Transformations.switchMap(
            eventsResult
    ) { it.networkState }

    val refreshState: LiveData<NetworkState> = Transformations.switchMap(
            eventsResult
    ) { it.refreshState }

    override fun showContent(identifier: String, filterNonVodLibraryEvents: Boolean): Boolean {
        // Set before the trigger below, so even with an active observer the fetch uses the new
        // flag.
        this.filterNonVodLibraryEvents = filterNonVodLibraryEvents
        // The map lambda never reads this string, so the assignment only acts as the trigger for a
        // new repository.getData call.
        this.identifier.value = "dummyvalue"
        return true
    }

    override fun getContent(): ArrayList<RemocoObject> {
        // Copies the loaded pages, and gives an empty list while no PagedList has been emitted
        // yet.
        return (events.value?.toMutableList() ?: ArrayList<RemocoObject>()) as ArrayList<RemocoObject>
    }

    override fun getIdentifier(): String {
        return this.identifier.toString()
    }

    override fun getTitle() = MutableLiveData<String>()

    override fun refresh() {
        // Null until eventsResult has produced a Listing, and until then refresh and retry do
        // nothing.
        eventsResult.value?.refresh?.invoke()
    }

    override fun retry() {
        eventsResult.value?.retry?.invoke()
    }
}
