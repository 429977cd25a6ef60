/*
 * Loads a series listing that doesn't depend on any identifier and exposes its paged list, network
 * state and refresh state to the shelf UI. The identifier LiveData only acts as a trigger: each
 * value set makes the map call repository.getData with the current filter flag. The public
 * LiveData then switch to that result's streams.
 */
package com.sellevel.referencesdk.mobile.ui.fragments.shelf.viewmodels

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Transformations
import com.sellevel.referencesdk.mobile.repositories.series.LibrarySeriesRepository
import com.sellevel.referencesdk.mobile.ui.fragments.shelf.ShelfViewModel
import com.sellevel.remocosdk.network.models.response.RemocoObject

class LibrarySeriesViewModel(
    private val repository: LibrarySeriesRepository
) : ShelfViewModel() {

    private val identifier = MutableLiveData<String>()

    private val eventsResult = Transformations.map(identifier) {
        repository.getData(filterNonVodLibraryEvents)
    }

    val events = Transformations.switchMap(eventsResult) { it.pagedList }!!

    val networkState = Transformations.switchMap(eventsResult) { it.networkState }!!
    val refreshState = Transformations.switchMap(eventsResult) { it.refreshState }!!

    override fun showContent(
        identifier: String,
        filterNonVodLibraryEvents: Boolean
    ): Boolean {
        // The loaded data doesn't depend on the identifier; setting any value triggers a load.
        // Assigned before the identifier, so the triggered load uses the new filter value.
        this.filterNonVodLibraryEvents = filterNonVodLibraryEvents
        this.identifier.value = "dummyvalue"
        // Every call returns true and reloads, because setting the same value on a MutableLiveData
        // still notifies its observers.
        return true
    }

    override fun getContent(): ArrayList<RemocoObject> = (events.value?.toMutableList() ?: ArrayList<RemocoObject>()) as ArrayList<RemocoObject>
    override fun getIdentifier(): String? {
        return identifier.toString()
    }

    /**
     * A new LiveData with no value on each call, so this shelf has no title.
     */
    override fun getTitle() = MutableLiveData<String>()

    fun getSeries() = repository.getSeries(identifier)


    override fun refresh() {
        // Does nothing until showContent has triggered a first load.
        eventsResult.value?.refresh?.invoke()
    }

    override fun retry() {
        eventsResult.value?.retry?.invoke()
    }

}
