/*
 * Loads a library collection's events for a shelf in the same way. Each new identifier from
 * showContent makes the repository build an events result, whose paged list, network state and
 * refresh state are exposed through switchMap. Retry and refresh invoke the current result's
 * callbacks and do nothing before any identifier is set.
 */
package com.sellevel.referencesdk.mobile.ui.fragments.shelf.viewmodels

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Transformations
import com.sellevel.referencesdk.mobile.repositories.collections.LibraryCollectionByIdRepository
import com.sellevel.referencesdk.mobile.ui.fragments.shelf.ShelfViewModel
import com.sellevel.remocosdk.network.models.response.RemocoObject

class LibraryCollectionByIdViewModel(private val repository: LibraryCollectionByIdRepository) :
    ShelfViewModel() {

    private val identifier = MutableLiveData<String>()

    /**
     * Evaluated when the identifier changes, reading the filter flag that showContent sets just
     * before.
     */
    private val eventsResultResult =
        Transformations.map(identifier) { repository.getLibraryCollectionEvents(it, this.filterNonVodLibraryEvents) }

    val events = Transformations.switchMap(eventsResultResult) { it.pagedList }!!

    val networkState = Transformations.switchMap(eventsResultResult){it.networkState}!!

    val refreshState = Transformations.switchMap(eventsResultResult){ it.refreshState }!!

    override fun getTitle() = repository.getCollectionName(identifier)

    override fun getIdentifier(): String? = identifier.value

    override fun retry() {
        eventsResultResult.value?.retry?.invoke()
    }

    override fun refresh() {
        eventsResultResult.value?.refresh?.invoke()
    }

    /**
     * Returns an empty list while no paged list has been delivered.
     */
    override fun getContent() = if(this.events.value != null)events.value?.toMutableList() as ArrayList<RemocoObject> else ArrayList()

    override fun showContent(identifier: String, filterNonVodLibraryEvents: Boolean): Boolean {
        // The same identifier returns false and keeps the existing result and filter.
        if (this.identifier.value == identifier) return false
        this.filterNonVodLibraryEvents = filterNonVodLibraryEvents
        this.identifier.value = identifier
        return true
    }
}
