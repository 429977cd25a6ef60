/*
 * A Leanback list row that loads a shelf of RemocoObject cards through a ShelfRowRequest view
 * model and pages in more as the user moves along it. ShelfRowParams.Builder gathers the settings
 * and a card presenter, and build bundles them with the activity's HTTP client and a new card
 * adapter. The constructor hands the header and card adapter to ListRow, then init picks a view
 * model for the object type and observes its first-page LiveData. Each emission is mirrored into
 * both the local list and the card adapter; onItemSelected requests further pages near the end,
 * and search restarts paging on search rows.
 */
package com.sellevel.referencesdk.tv.ui.customui.shelfrow

import android.content.Context

import androidx.fragment.app.Fragment
import androidx.leanback.widget.ArrayObjectAdapter
import androidx.leanback.widget.HeaderItem
import androidx.leanback.widget.ListRow
import androidx.leanback.widget.Presenter
import androidx.lifecycle.Observer

import com.sellevel.referencesdk.core.utils.AXLog
import com.sellevel.referencesdk.tv.helpers.ShelfRowRequestHelper
import com.sellevel.referencesdk.tv.ui.activities.TvBaseActivity
import com.sellevel.referencesdk.tv.ui.customui.shelfrow.requests.SearchRequest
import com.sellevel.referencesdk.tv.ui.customui.shelfrow.requests.ShelfRowRequest
import com.sellevel.referencesdk.tv.ui.presenters.RemocoObjectPresenter
import com.sellevel.remocosdk.network.models.response.RemocoObject
import com.sellevel.remocosdk.network.remoco.RemocoHttpClient

@Suppress("WeakerAccess")
class ShelfRow(params: ShelfRowParams): ListRow(
    HeaderItem(
        params.index,
        params.titleText
    ),
    params.listRowAdapter
) {
    /**
     * Holds everything a ShelfRow needs: listRowAdapter holds this row's cards, while rowsAdapter
     * is the enclosing adapter that holds the row itself at position index.
     */
    data class ShelfRowParams(
        val context: Context,
        val remocoHttpClient: RemocoHttpClient,
        val fragment: Fragment,
        val remocoObjectType: String,
        val remocoObjectSubtype: String?,
        val remocoObjectId: String?,
        val listRowAdapter: ArrayObjectAdapter,
        val rowsAdapter: ArrayObjectAdapter,
        val index: Long,
        val isFeatured: Boolean,
        val useMarketingTitle: Boolean,
        val useMarketingSynopsis: Boolean,
        val showShelfTitle: Boolean,
        val titleText: String,
        val filterNonVodEvents: Boolean,
        val sortKeys: String?,
        val sortOrder: String?
    ) {
        /**
         * Starts from defaults: object type "LibraryCollection", title shown, empty titleText, not
         * featured. It yields params only when build receives an activity, fragment and rows
         * adapter.
         */
        class Builder {
            private var remocoObjectType: String = "LibraryCollection"
            private var remocoObjectSubtype: String? = null
            private var remocoObjectId: String? = null
            private var cardPresenter: Presenter? = null
            private var index: Long = 0
            private var isFeatured: Boolean = false
            private var useMarketingTitle: Boolean = false
            private var useMarketingSynopsis: Boolean = false
            private var showShelfTitle: Boolean = true
            private var titleText: String = ""
            private var filterNonVodEvents: Boolean = false
            private var sortKeys: String? = null
            private var sortOrder: String? = null

            /**
             * A null type keeps the current value, while the other nullable setters store null as
             * given.
             */
            fun remocoObjectType(type: String?): Builder {
                type?.let{
                    remocoObjectType = it
                }
                return this
            }

            fun remocoObjectSubtype(subtype: String?): Builder {
                remocoObjectSubtype = subtype
                return this
            }

            fun remocoObjectId(id: String?): Builder {
                remocoObjectId = id
                return this
            }

            fun cardPresenter(presenter: Presenter): Builder {
                cardPresenter = presenter
                return this
            }

            fun index(index: Long): Builder {
                this.index = index
                return this
            }

            fun isFeatured(isFeatured: Boolean): Builder {
                this.isFeatured = isFeatured
                return this
            }

            fun useMarketingTitle(use: Boolean): Builder {
                useMarketingTitle = use
                return this
            }

            fun useMarketingSynopsis(use: Boolean): Builder {
                useMarketingSynopsis = use
                return this
            }

            fun showShelfTitle(showShelfTitle: Boolean): Builder {
                this.showShelfTitle = showShelfTitle
                return this
            }

            fun titleText(titleText: String): Builder {
                this.titleText = titleText
                return this
            }

            fun filterNonVodEvents(filter: Boolean): Builder {
                filterNonVodEvents = filter
                return this
            }

            fun sortKeys(sortKeys: String?): Builder {
                this.sortKeys = sortKeys
                return this
            }

            fun sortOrder(sortOrder: String?): Builder {
                this.sortOrder = sortOrder
                return this
            }

            /**
             * With no presenter set, this builds a RemocoObjectPresenter that matches isFeatured.
             * For a featured shelf given a non-featured RemocoObjectPresenter, the flag is set on
             * that presenter's own params object, and a new presenter is built from it. Any other
             * presenter type is used unchanged. Because cardPresenter is non-null by the return,
             * the !! below holds.
             */
            fun build(tvBaseActivity: TvBaseActivity, fragment: Fragment, rowsAdapter: ArrayObjectAdapter): ShelfRowParams {
                if (cardPresenter == null) {
                    cardPresenter = RemocoObjectPresenter(RemocoObjectPresenter.Params.Builder()
                        .isFeatured(isFeatured)
                        .build(tvBaseActivity))
                } else if (isFeatured) {
                    (cardPresenter as? RemocoObjectPresenter)?.let {
                        if (!it.params.isFeatured) {
                            it.params.isFeatured = isFeatured
                            cardPresenter = RemocoObjectPresenter(it.params)
                        }
                    }
                }

                // Each build call makes a fresh card adapter, so rows built from one builder do
                // not share cards.
                return ShelfRowParams(
                    tvBaseActivity,
                    tvBaseActivity.remocoHttpClient,
                    fragment,
                    remocoObjectType,
                    remocoObjectSubtype,
                    remocoObjectId,
                    ArrayObjectAdapter(cardPresenter!!),
                    rowsAdapter, index,
                    isFeatured,
                    useMarketingTitle,
                    useMarketingSynopsis,
                    showShelfTitle,
                    titleText,
                    filterNonVodEvents,
                    sortKeys,
                    sortOrder
                )
            }
        }
    }

    /**
     * Both lateinit fields are assigned in init before the observer is registered, so the observer
     * and later callers can read them.
     */
    lateinit var params: ShelfRowParams
    lateinit var viewModel: ShelfRowRequest

    /**
     * Only the observer sets this to true; a new search resets it so paging can resume.
     */
    private var fullListRetrieved = false
    /**
     * Must match listRowAdapter item for item, because updateList uses its size as the adapter
     * insertion position.
     */
    val list = ArrayList<RemocoObject>()

    /**
     * Runs after ListRow's constructor, so headerItem already exists when the observer may replace
     * it.
     */
    init {
        init(params)
    }

    private fun init(params: ShelfRowParams) {
        this.params = params

        viewModel = ShelfRowRequestHelper.getViewModelForType(
            params.fragment,
            params.remocoHttpClient,
            params.remocoObjectType,
            params.remocoObjectSubtype,
            params.remocoObjectId,
            params.filterNonVodEvents,
            params.sortKeys,
            params.sortOrder
        )

        // The filter flag is set directly on the view model here, as well as being passed to the
        // helper.
        viewModel.filterNonVodLibraryEvents = params.filterNonVodEvents

        // The observer is tied to the fragment's lifecycle. updateList runs first, so the list
        // count checked below already includes this emission.
        viewModel.getFirstPage(params.remocoObjectId).observe(params.fragment, Observer<ArrayList<RemocoObject>> {
            updateList(it)

            it?.let {
                // An empty page means there is nothing further to fetch, so onItemSelected stops
                // asking for pages.
                if (it.size == 0) {
                    fullListRetrieved = true
                }

                // A header is derived only for shelves that show a title and were given none. For
                // example, a view model title "Movies" with no cards becomes "Movies (No Results
                // Found)".
                if (params.showShelfTitle && params.titleText == "") {
                    var newTitle = viewModel.getTitle()
                    if (list.count() == 0) {
                        newTitle = "$newTitle (No Results Found)"
                    }
                    val oldTitle = headerItem.name

                    // Equal titles are skipped, so later pages do not replace the row again.
                    if (newTitle.isNotEmpty() && newTitle != oldTitle) {
                        // Setting headerItem alone is not enough. Replacing this row in
                        // rowsAdapter notifies the adapter, so the new header gets displayed.
                        headerItem = HeaderItem(params.index, newTitle)

                        // Only replace the row if the adapter slot still holds this shelf's object
                        val foundRow = params.rowsAdapter.get(params.index.toInt()) as ShelfRow
                        if (foundRow.params.remocoObjectId == params.remocoObjectId) {
                            params.rowsAdapter.replace(params.index.toInt(), this)
                        }
                    }

                }
            }
        })
    }

    companion object{
        const val SEARCH_TYPE = "search_type"
        const val CURRENT_PLAN_EVENT_ID = "current_plan_event_id"
    }

    /**
     * A null emission empties both collections. Otherwise new items are appended after the current
     * end. For example, with 20 items held and 10 arriving, the adapter gets them at positions 20
     * to 29, and the list then has 30.
     */
    private fun updateList(newItems: ArrayList<RemocoObject>?) {
        if (newItems == null) {
            list.clear()
            params.listRowAdapter.clear()
        } else {
            params.listRowAdapter.addAll(list.size, newItems)
            list.addAll(newItems)
        }
    }

    /**
     * Only a SearchRequest view model can search. It clears both collections and re-enables paging
     * before requesting the first page for the query. Other rows log an error and keep their
     * contents.
     */
    fun search(query: String?, type: SearchRequest.Companion.SearchResultsType?, titleText: String?) {
        val viewModel = viewModel
        if (viewModel is SearchRequest) {
            fullListRetrieved = false
            list.clear()
            params.listRowAdapter.clear()
            (this.viewModel as SearchRequest).getFirstPage(query, type, titleText)
        } else {
            AXLog.e(javaClass.simpleName, "Cannot search. ShelfRowRequest: ${this.viewModel.javaClass.simpleName} has no search function.")
        }
    }

    /**
     * Does nothing once an empty page has been seen. For example, with pageSize 20 and 40 items,
     * selecting index 20 gives 40 >= 40 and fetches, but index 19 does not. An item not found
     * gives -1, so the fetch happens only if pageSize - 1 >= list size.
     */
    fun onItemSelected(item: RemocoObject) {
        if (fullListRetrieved) {
            return
        }
        val indexOfItem = list.indexOf(item)

        // Fetch the next page once the selection is within one page of the end
        if (indexOfItem + viewModel.pageSize >= list.size) {
            viewModel.getNextPage()
        }
    }

}
