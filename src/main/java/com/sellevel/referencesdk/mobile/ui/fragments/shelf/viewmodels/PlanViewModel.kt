/*
 * Turns a shelf identifier into paged planned events. showContent stores the identifier, mapping
 * it asks PlanRepository for a Listing, and events, networkState and refreshState follow whichever
 * Listing is current. refresh, retry and getTitle work from that same Listing or identifier.
 */
package com.sellevel.referencesdk.mobile.ui.fragments.shelf.viewmodels

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Transformations
import androidx.paging.PagedList
import com.sellevel.referencesdk.core.helpers.getEndOfDay
import com.sellevel.referencesdk.core.helpers.getStartOfDay
import com.sellevel.referencesdk.core.utils.Listing
import com.sellevel.referencesdk.core.utils.NetworkState
import com.sellevel.referencesdk.mobile.repositories.PlanRepository
import com.sellevel.referencesdk.mobile.ui.fragments.shelf.ShelfViewModel
import com.sellevel.remocosdk.network.models.response.RemocoObject

class PlanViewModel(private val repository: PlanRepository) : ShelfViewModel() {
    private val identifier = MutableLiveData<String>()
    // The identifier is either "next" or carries a day offset after '+'
    private val liveData: LiveData<Listing<RemocoObject>> = Transformations.map(identifier) {
        if (identifier.value?.equals("next")!!) {
            repository.getNextPlannedEvents()
        } else {
            var offset = 0
            // Without '+' the offset stays 0. Otherwise the text after the first '+' must parse as
            // an Int, so "x+2" gives 2 and "x+-1" gives -1, and that offset is used for both day
            // bounds.
            if (identifier.value?.contains('+')!!) {
                identifier.value?.substringAfter("+")?.let { suffix -> offset += suffix.toInt() }
            }
            repository.getPlannedEvents(secondaryIdentifier, getStartOfDay(offset), getEndOfDay(offset))
        }
    }
    val events: LiveData<PagedList<RemocoObject>> = Transformations.switchMap(liveData) { it.pagedList }
    val networkState: LiveData<NetworkState> = Transformations.switchMap(liveData) { it.networkState }
    val refreshState: LiveData<NetworkState> = Transformations.switchMap(liveData) { it.refreshState }
    /**
     * Returns an empty list if no paged list has been published yet, since events stays empty until
     * an identifier is set.
     */
    override fun getContent(): ArrayList<RemocoObject> = ArrayList(events.value ?: emptyList<RemocoObject>())

    override fun showContent(identifier: String, filterNonVodLibraryEvents: Boolean): Boolean {
        // A repeated identifier returns false and keeps the current Listing and the old filter
        // flag, so the repository is not queried again.
        if (this.identifier.value == identifier) return false
        this.identifier.value = identifier
        this.filterNonVodLibraryEvents = filterNonVodLibraryEvents
        return true
    }

    override fun refresh() {
        // Calls the current Listing's refresh callback, and does nothing before the first
        // identifier is shown.
        liveData.value?.refresh?.invoke()
    }

    override fun retry() {
        liveData.value?.retry?.invoke()
    }

    override fun getIdentifier(): String? = this.identifier.value

    override fun getTitle(): MutableLiveData<String> {
        // Repeats the mapping's offset parsing so the title matches the listed day. "next" has no
        // '+', so it asks for the title of offset 0.
        var offset = 0
        if (identifier.value?.contains('+')!!) {
            identifier.value?.substringAfter("+")?.let { suffix -> offset += suffix.toInt() }
        }
        return repository.getTitle(getStartOfDay(offset))
    }
}
