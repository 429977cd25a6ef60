/*
 * Sets the contract a shelf screen's view model must meet: choosing content by identifier,
 * exposing the loaded items and title, and refreshing or retrying loads.
 */
package com.sellevel.referencesdk.mobile.ui.fragments.shelf

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.sellevel.remocosdk.network.models.response.RemocoObject
import java.util.ArrayList

abstract class ShelfViewModel: ViewModel() {
    abstract fun refresh()
    abstract fun getContent(): ArrayList<RemocoObject>
    abstract fun showContent(identifier: String, filterNonVodLibraryEvents: Boolean): Boolean
    abstract fun retry()
    abstract fun getIdentifier(): String?
    abstract fun getTitle(): MutableLiveData<String>
    /**
     * CategoriesViewModel reads this flag when it requests content.
     */
    var filterNonVodLibraryEvents = false
    var secondaryIdentifier: String? = null
}
