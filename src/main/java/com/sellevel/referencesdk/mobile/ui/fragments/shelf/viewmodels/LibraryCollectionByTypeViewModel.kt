/*
 * Loads a paged library collection for a type key. Setting the key in a LiveData makes the
 * repository build a new Listing. The paged list, network state and refresh state then switch to
 * that Listing's streams. showContent stores the filter flag before the key, so the mapping reads
 * the new flag. refresh and retry call the current Listing's callbacks and do nothing before any
 * key is set.
 */
package com.sellevel.referencesdk.mobile.ui.fragments.shelf.viewmodels

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Transformations
import androidx.paging.PagedList
import com.sellevel.referencesdk.core.utils.Listing
import com.sellevel.referencesdk.core.utils.NetworkState
import com.sellevel.referencesdk.mobile.repositories.collections.LibraryCollectionsByTypeRepository
import com.sellevel.referencesdk.mobile.ui.fragments.shelf.ShelfViewModel
import com.sellevel.remocosdk.network.models.response.RemocoObject

class LibraryCollectionByTypeViewModel(private val repository: LibraryCollectionsByTypeRepository)
    : ShelfViewModel() {

    private val type = MutableLiveData<String>()
    private val collectionsResult: LiveData<Listing<RemocoObject>> = Transformations.map(type) {
        repository.getLibraryCollectionByType(it, filterNonVodLibraryEvents)
    }
    val collections: LiveData<PagedList<RemocoObject>> = Transformations.switchMap(collectionsResult) { it.pagedList }!!
    val networkState: LiveData<NetworkState> = Transformations.switchMap(collectionsResult) { it.networkState }!!
    val refreshState: LiveData<NetworkState> = Transformations.switchMap(collectionsResult) { it.refreshState }!!

    override fun refresh() {
        collectionsResult.value?.refresh?.invoke()
    }

    override fun showContent(identifier: String, filterNonVodLibraryEvents: Boolean): Boolean {
        // A repeated identifier returns false without rebuilding the listing, and the new filter
        // flag is then ignored.
        if (this.type.value == identifier) return false
        this.filterNonVodLibraryEvents = filterNonVodLibraryEvents
        this.type.value = identifier
        return true
    }

    override fun retry() {
        collectionsResult.value?.retry?.invoke()
    }

    /**
     * Copies the loaded items into a new list, or gives an empty list before any page has arrived.
     */
    override fun getContent() = ArrayList<RemocoObject>(collections.value ?: emptyList<RemocoObject>())

    /**
     * Before the first showContent call there is no key, so this gives an empty string.
     */
    override fun getIdentifier() = type.value ?: ""

    override fun getTitle() = MutableLiveData<String>()
}
