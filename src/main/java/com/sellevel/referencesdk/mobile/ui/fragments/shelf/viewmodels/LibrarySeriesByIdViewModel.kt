/*
 * Loads a paged series listing for one identifier and exposes its items, network state and refresh
 * state to the shelf UI. Setting the identifier LiveData makes the map call repository.getData
 * with the current filter flag. The public LiveData then switch to the streams of that result.
 * showContent sets the filter and identifier, and refresh and retry act on whichever result is
 * current.
 */
package com.sellevel.referencesdk.mobile.ui.fragments.shelf.viewmodels

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Transformations
import com.sellevel.referencesdk.mobile.repositories.series.LibrarySeriesByIdRepository
import com.sellevel.referencesdk.mobile.ui.fragments.shelf.ShelfViewModel
import com.sellevel.remocosdk.network.models.response.RemocoObject

class LibrarySeriesByIdViewModel(
    private val repository: LibrarySeriesByIdRepository
) : ShelfViewModel() {

    private val identifier = MutableLiveData<String>()

    /**
     * Each new identifier value builds a new repository result, but only while events,
     * networkState or refreshState has an observer.
     */
    private val eventsResultResult = Transformations.map(identifier) {
        repository.getData(it, filterNonVodLibraryEvents)
    }

    val events = Transformations.switchMap(eventsResultResult) { it.pagedList }!!

    val networkState = Transformations.switchMap(eventsResultResult) { it.networkState }!!
    val refreshState = Transformations.switchMap(eventsResultResult) { it.refreshState }!!

    override fun refresh() {
        // Does nothing until showContent has set an identifier and a result exists.
        eventsResultResult.value?.refresh?.invoke()
    }

    override fun getContent(): ArrayList<RemocoObject> = (events.value?.toMutableList() ?: ArrayList<RemocoObject>()) as ArrayList<RemocoObject>

    override fun showContent(identifier: String, filterNonVodLibraryEvents: Boolean):Boolean {
        // Asking again for the shown identifier keeps the current data, even with a different
        // filter: showContent("a", true) then showContent("a", false) returns false the second
        // time and doesn't reload.
        return if (this.identifier.value == identifier) {
            false
        } else {
            // The flag is set before the identifier, so the load triggered here reads the
            // new filter value.
            this.filterNonVodLibraryEvents = filterNonVodLibraryEvents
            this.identifier.value = identifier
            true
        }
    }

    /**
     * Retry any failed request.
     */
    override fun retry() {
        eventsResultResult.value?.retry?.invoke()
    }

    override fun getIdentifier(): String? {
        return identifier.value
    }

    override fun getTitle() = repository.getTitle(identifier)
    fun getSeries() = repository.getSeries(identifier)

}
