/*
 * Supplies a categories shelf with paged data from CategoriesRepository. Setting the identifier
 * through showContent makes the map request a new Listing. events, networkState and refreshState
 * then switch to that Listing's LiveData, so observers follow the latest request. retry and
 * refresh act on the current Listing and do nothing before the first one exists.
 */
package com.sellevel.referencesdk.mobile.ui.fragments.shelf.viewmodels

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Transformations
import androidx.paging.PagedList
import com.sellevel.referencesdk.core.utils.Listing
import com.sellevel.referencesdk.core.utils.NetworkState
import com.sellevel.referencesdk.mobile.repositories.categories.CategoriesRepository
import com.sellevel.referencesdk.mobile.ui.fragments.shelf.ShelfViewModel
import com.sellevel.remocosdk.network.models.response.RemocoObject
import java.util.ArrayList

class CategoriesViewModel(private val repository: CategoriesRepository) : ShelfViewModel() {

    private val identifier = MutableLiveData<String>()
    /**
     * The mapping runs on each identifier change while it is observed, and it passes only the
     * current filter flag; the identifier value itself is not sent to getCategories.
     */
    private val eventsResultResult: LiveData<Listing<RemocoObject>> = Transformations.map(identifier) {
        repository.getCategories(filterNonVodLibraryEvents)
    }

    val events: LiveData<PagedList<RemocoObject>> =
        Transformations.switchMap(eventsResultResult) { it.pagedList }
    val networkState: LiveData<NetworkState> =
        Transformations.switchMap(eventsResultResult) { it.networkState }
    val refreshState: LiveData<NetworkState> =
        Transformations.switchMap(eventsResultResult) { it.refreshState }

    override fun retry() {
        eventsResultResult.value?.retry?.invoke()
    }

    override fun getIdentifier(): String? {
        return identifier.value
    }

    override fun getTitle(): MutableLiveData<String> {
        // The repository receives the identifier LiveData itself, not its current value.
        return repository.getCategoryName(identifier)
    }

    override fun refresh() {
        eventsResultResult.value?.refresh?.invoke()
    }

    override fun getContent(): ArrayList<RemocoObject> {
        // Returns an empty list if no page has loaded yet.
        return events.value?.toMutableList() as? ArrayList<RemocoObject> ?: ArrayList()
    }

    override fun showContent(identifier: String, filterNonVodLibraryEvents: Boolean): Boolean {
        // Choosing the current identifier again returns false and keeps the existing Listing, even
        // when filterNonVodLibraryEvents differs.
        if (this.identifier.value == identifier) {
            return false
        }
        // The flag is set before the identifier, so the mapping sees the new flag whenever it
        // runs.
        this.filterNonVodLibraryEvents = filterNonVodLibraryEvents
        this.identifier.value = identifier
        return true
    }
}
