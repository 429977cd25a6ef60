/*
 * Uses the same LiveData wiring as the type-based model, but the repository call takes only the
 * filter flag. The LiveData value therefore only acts as a trigger. LiveData emits on every
 * assignment, even of an equal value, so each showContent call builds a fresh Listing and always
 * returns true. refresh and retry go to whichever Listing was built last.
 */
package com.sellevel.referencesdk.mobile.ui.fragments.shelf.viewmodels

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Transformations
import androidx.paging.PagedList
import com.sellevel.referencesdk.core.utils.Listing
import com.sellevel.referencesdk.core.utils.NetworkState
import com.sellevel.referencesdk.mobile.repositories.collections.LibraryCollectionRepository
import com.sellevel.referencesdk.mobile.ui.fragments.shelf.ShelfViewModel
import com.sellevel.remocosdk.network.models.response.RemocoObject

class LibraryCollectionViewModel(private val repository: LibraryCollectionRepository) : ShelfViewModel() {
    private val identifier = MutableLiveData<String>()
    /**
     * The mapped value is ignored; each emission fetches with the flag as it stands at that
     * moment.
     */
    private val eventsResult: LiveData<Listing<RemocoObject>> = Transformations.map(identifier) {
        repository.getData(filterNonVodLibraryEvents)
    }
    val events: LiveData<PagedList<RemocoObject>> = Transformations.switchMap(eventsResult) { it.pagedList }!!
    val networkState: LiveData<NetworkState> = Transformations.switchMap(eventsResult) { it.networkState }!!
    val refreshState: LiveData<NetworkState> = Transformations.switchMap(eventsResult) { it.refreshState }!!

    override fun showContent(identifier: String, filterNonVodLibraryEvents: Boolean): Boolean {
        this.filterNonVodLibraryEvents = filterNonVodLibraryEvents
        // Any value triggers loading; the identifier itself is not used
        this.identifier.value = "dummyvalue"
        return true
    }

    /**
     * Gives the loaded items, or an empty list before any page arrives; the cast works because
     * toMutableList produces an ArrayList.
     */
    override fun getContent() = (events.value?.toMutableList() ?: ArrayList<RemocoObject>()) as ArrayList<RemocoObject>

    override fun getIdentifier() = identifier.toString()

    override fun getTitle() = MutableLiveData<String>()

    override fun refresh() {
        eventsResult.value?.refresh?.invoke()
    }

    override fun retry() {
        eventsResult.value?.retry?.invoke()
    }
}
