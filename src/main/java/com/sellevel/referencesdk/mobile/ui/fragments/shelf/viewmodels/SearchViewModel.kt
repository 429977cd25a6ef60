/*
 * Runs paged searches of one fixed type. Setting an identifier through showContent makes the
 * repository build a Listing from it, the type and the filter flag. events and networkState follow
 * the current Listing, and refresh and retry act on it.
 */
package com.sellevel.referencesdk.mobile.ui.fragments.shelf.viewmodels

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Transformations
import androidx.paging.PagedList
import com.sellevel.referencesdk.core.utils.Listing
import com.sellevel.referencesdk.core.utils.NetworkState
import com.sellevel.referencesdk.mobile.repositories.SearchRepository
import com.sellevel.referencesdk.mobile.ui.fragments.shelf.ShelfViewModel
import com.sellevel.remocosdk.network.models.response.RemocoObject

class SearchViewModel(private val repository: SearchRepository, private val type: String) :
    ShelfViewModel() {
    private val identifier = MutableLiveData<String>()
    /**
     * Each new identifier builds a fresh Listing, which replaces the previous search for events
     * and networkState.
     */
    private val liveData: LiveData<Listing<RemocoObject>> = Transformations.map(identifier) {
        repository.getData(it, type, filterNonVodLibraryEvents)
    }
    val events: LiveData<PagedList<RemocoObject>> = Transformations.switchMap(liveData) { it.pagedList }
    val networkState: LiveData<NetworkState> = Transformations.switchMap(liveData) { it.networkState }

    /**
     * Returns an empty list until events has a value, that is, before the first search is set.
     */
    override fun getContent(): ArrayList<RemocoObject> = ArrayList(events.value ?: emptyList<RemocoObject>())

    override fun showContent(identifier: String, filterNonVodLibraryEvents: Boolean): Boolean {
        if (this.identifier.value == identifier) return false
        // The flag is set before the identifier because setting the identifier can run the mapping
        // at once when observed, and the mapping reads the flag.
        this.filterNonVodLibraryEvents = filterNonVodLibraryEvents
        this.identifier.value = identifier
        return true
    }

    override fun refresh() {
        liveData.value?.refresh?.invoke()
    }

    override fun retry() {
        liveData.value?.retry?.invoke()
    }

    override fun getIdentifier(): String? = this.identifier.value

    /**
     * A new empty LiveData is returned on each call, so no title is ever published from here.
     */
    override fun getTitle(): MutableLiveData<String> = MutableLiveData()
}
