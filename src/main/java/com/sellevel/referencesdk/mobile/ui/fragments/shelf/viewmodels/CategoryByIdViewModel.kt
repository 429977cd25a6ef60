/*
 * Loads a category's events for a shelf. showContent sets the identifier, the repository builds a
 * new events result, and the paged list, network state and refresh state switch to that result's
 * LiveData. Retry and refresh act on the current result.
 */
package com.sellevel.referencesdk.mobile.ui.fragments.shelf.viewmodels

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Transformations
import com.sellevel.referencesdk.mobile.repositories.categories.CategoryByIdRepository
import com.sellevel.referencesdk.mobile.ui.fragments.shelf.ShelfViewModel
import com.sellevel.remocosdk.network.models.response.RemocoObject

class CategoryByIdViewModel(private val repository: CategoryByIdRepository) :
    ShelfViewModel() {

    private val identifier = MutableLiveData<String>()

    /**
     * Reads the filter flag when the identifier changes, so showContent must set the flag first.
     */
    private val eventsResult = Transformations.map(identifier) { repository.getCategoryEvents(it, this.filterNonVodLibraryEvents) }

    val events = Transformations.switchMap(eventsResult) { it.pagedList }!!

    val networkState = Transformations.switchMap(eventsResult){it.networkState}!!

    val refreshState = Transformations.switchMap(eventsResult){ it.refreshState }!!

    override fun getTitle() = repository.getCategoryName(identifier)

    override fun getIdentifier(): String? = identifier.value

    override fun retry() {
        eventsResult.value?.retry?.invoke()
    }

    override fun refresh() {
        eventsResult.value?.refresh?.invoke()
    }

    /**
     * Empty when no page has loaded yet.
     */
    override fun getContent() = events.value?.toMutableList() as? ArrayList<RemocoObject> ?: ArrayList()

    override fun showContent(identifier: String, filterNonVodLibraryEvents: Boolean): Boolean {
        // A repeated identifier is ignored even with a different filter, and false means nothing
        // reloads.
        if (this.identifier.value == identifier) return false
        this.filterNonVodLibraryEvents = filterNonVodLibraryEvents
        this.identifier.value = identifier
        return true
    }

}
