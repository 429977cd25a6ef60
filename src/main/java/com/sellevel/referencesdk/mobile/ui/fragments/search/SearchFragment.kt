/*
 * Everything is wired in onActivityCreated from the arguments that newInstance writes: the card
 * adapter, the layout manager, a SearchViewModel built from the call type, and the search field. A
 * submitted query goes to the view model. Its paged events feed the adapter, and its network state
 * drives the error view. Item clicks and the list-empty signal come back through the
 * AdapterRemocoObjectsCallback methods and are passed on to listener.
 */
package com.sellevel.referencesdk.mobile.ui.fragments.search

import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.SearchView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.sellevel.referencesdk.R
import com.sellevel.referencesdk.core.interfaces.ExternalViewBinder
import com.sellevel.referencesdk.core.listeners.AdapterRemocoObjectsCallback
import com.sellevel.referencesdk.core.utils.Status
import com.sellevel.referencesdk.mobile.helpers.ShelfItemDecoration
import com.sellevel.referencesdk.mobile.repositories.SearchRepository
import com.sellevel.referencesdk.mobile.ui.adapters.PagedRemocoObjectsAdapter
import com.sellevel.referencesdk.mobile.ui.fragments.BaseFragment
import com.sellevel.referencesdk.mobile.ui.fragments.shelf.viewmodels.SearchViewModel
import com.sellevel.remocosdk.network.models.response.RemocoObject
import java.util.concurrent.Executors

/**
 * Phone search screen: a search field over a paged list (a grid when isGrid) of the objects of
 * callType that match the submitted query.
 */
class SearchFragment : BaseFragment(R.layout.search_fragment), AdapterRemocoObjectsCallback {

    /**
     * The retry lambda given to the adapter reads this field when it runs, not when it is built.
     * That is what lets the adapter be created before the view model.
     */
    private lateinit var viewModel: SearchViewModel
    private lateinit var pagedAdapter: PagedRemocoObjectsAdapter

    /**
     * Set only by newInstance. A fragment the system recreates from its arguments has these null,
     * so its clicks and list-empty signals go nowhere.
     */
    internal var listener: AdapterRemocoObjectsCallback? = null
    internal var externalViewBinder: ExternalViewBinder? = null

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        val args = requireArguments()
        // Uses requireView, so it relies on the search_fragment layout already being inflated,
        // which holds by onActivityCreated.
        val title = requireView().findViewById<TextView>(R.id.title)
        title.text = args.getString(TITLE_KEY)
        title.visibility = if (args.getBoolean(SHELF_TITLE_ENABLED_KEY)) View.VISIBLE else View.GONE

        val isGrid = args.getBoolean(IS_GRID_KEY)
        // A missing image ratio falls back to 16:9. Clicks come back to this fragment, which
        // forwards them to listener.
        val params = PagedRemocoObjectsAdapter.Params.Builder()
            .layoutId(args.getInt(CARD_LAYOUT_KEY))
            .titleEnabled(args.getBoolean(TITLE_ENABLED_KEY))
            .subtitleEnabled(args.getBoolean(SUBTITLE_ENABLED_KEY))
            .imageRadius(args.getInt(IMAGE_RADIUS_KEY))
            .imageRatio(args.getString(IMAGE_RATIO_KEY) ?: "16:9")
            .isGrid(isGrid)
            .clickListener(this)
            .externalViewBinder(externalViewBinder)
            .build(activity) { viewModel.retry() }
        pagedAdapter = PagedRemocoObjectsAdapter(params = params)

        requireView().findViewById<RecyclerView>(R.id.recyclerView).apply {
            // The column count is a resource integer, so it can differ by screen configuration.
            layoutManager = if (isGrid) GridLayoutManager(context, resources.getInteger(R.integer.grid_column_count))
            else LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
            // toInt truncates the pixel dimension, e.g. 12.75 becomes 12.
            addItemDecoration(ShelfItemDecoration(resources.getDimension(R.dimen.card_padding).toInt()))
            adapter = pagedAdapter
        }

        val callType = args.getString(CALL_TYPE_KEY) ?: ""
        val remocoHttpClient = activity.remocoHttpClient
        // The factory runs only when no SearchViewModel is stored for this fragment yet. After a
        // configuration change, the stored one comes back with its first call type and repository.
        viewModel = ViewModelProviders.of(this, object : ViewModelProvider.Factory {
            override fun <T : ViewModel?> create(modelClass: Class<T>): T {
                @Suppress("UNCHECKED_CAST")
                return SearchViewModel(SearchRepository(remocoHttpClient, NETWORK_IO), callType) as T
            }
        }).get(SearchViewModel::class.java)

        // Observing with viewLifecycleOwner stops updates when the view is destroyed and avoids
        // adding a second observer when the view is recreated.
        viewModel.events.observe(viewLifecycleOwner, Observer { pagedAdapter.submitList(it) })
        viewModel.networkState.observe(viewLifecycleOwner, Observer {
            pagedAdapter.setNetworkState(it)
            // A null state, or any status other than FAILED, hides the connection-problem view.
            requireView().findViewById<View>(R.id.noResultsConnectionProblem).visibility = if (it?.status == Status.FAILED) View.VISIBLE else View.GONE
        })
        requireView().findViewById<View>(R.id.noResultsFoundRetry).setOnClickListener { viewModel.retry() }

        val searchView = requireView().findViewById<SearchView>(R.id.searchView)
        searchView.setOnQueryTextListener(object : SearchView.OnQueryTextListener {
            override fun onQueryTextSubmit(query: String?): Boolean {
                // Returning false for an empty or blank query leaves it to SearchView's default
                // handling. Other queries are trimmed, e.g. "  news " is searched as "news".
                if (query.isNullOrBlank()) return false
                viewModel.showContent(query.trim(), false)
                searchView.clearFocus()
                return true
            }

            // Typing alone never searches; only a submit does.
            override fun onQueryTextChange(newText: String?): Boolean = false
        })
    }

    override fun onItemClick(item: RemocoObject) {
        listener?.onItemClick(item)
    }

    override fun onItemClick(item: RemocoObject, relatedObjectType: String, relatedObjectId: String) {
        listener?.onItemClick(item, relatedObjectType, relatedObjectId)
    }

    /**
     * The no-results message shows only once a query has been made and its results are empty.
     */
    override fun onListNotEmpty(notEmpty: Boolean) {
        // getIdentifier is null before the first submitted query, which keeps the message hidden
        // on the empty start screen.
        requireView().findViewById<View>(R.id.searchNoResultsMessage).visibility =
            if (!notEmpty && viewModel.getIdentifier() != null) View.VISIBLE else View.GONE
        listener?.onListNotEmpty(notEmpty)
    }

    companion object {
        /**
         * One pool of two threads, shared by every SearchFragment and its repository in the
         * process.
         */
        private val NETWORK_IO = Executors.newFixedThreadPool(2)

        const val CALL_TYPE_KEY = "CALL_TYPE_KEY"
        const val TITLE_KEY = "TITLE_KEY"
        const val SHELF_TITLE_ENABLED_KEY = "SHELF_TITLE_ENABLED_KEY"
        const val CARD_LAYOUT_KEY = "CARD_LAYOUT_KEY"
        const val TITLE_ENABLED_KEY = "TITLE_ENABLED_KEY"
        const val SUBTITLE_ENABLED_KEY = "SUBTITLE_ENABLED_KEY"
        const val IMAGE_RADIUS_KEY = "IMAGE_RADIUS_KEY"
        const val IMAGE_RATIO_KEY = "IMAGE_RATIO_KEY"
        const val IS_GRID_KEY = "IS_GRID_KEY"
        const val IMAGE_TYPE_KEY = "IMAGE_TYPE_KEY"

        /**
         * The appearance settings and the call type go into the arguments, so they survive
         * recreation.
         */
        fun newInstance(
            callType: String, title: String, shelfTitleEnabled: Boolean, cardLayout: Int,
            titleEnabled: Boolean, subTitleEnabled: Boolean, imageRadius: Int, imageRatio: String,
            isGrid: Boolean, imageType: String, listener: AdapterRemocoObjectsCallback?,
            externalViewBinder: ExternalViewBinder?
        ): SearchFragment {
            val fragment = SearchFragment()
            fragment.arguments = Bundle().apply {
                putString(CALL_TYPE_KEY, callType)
                putString(TITLE_KEY, title)
                putBoolean(SHELF_TITLE_ENABLED_KEY, shelfTitleEnabled)
                putInt(CARD_LAYOUT_KEY, cardLayout)
                putBoolean(TITLE_ENABLED_KEY, titleEnabled)
                putBoolean(SUBTITLE_ENABLED_KEY, subTitleEnabled)
                putInt(IMAGE_RADIUS_KEY, imageRadius)
                putString(IMAGE_RATIO_KEY, imageRatio)
                putBoolean(IS_GRID_KEY, isGrid)
                putString(IMAGE_TYPE_KEY, imageType)
            }
            // As in ShelfListFragment, the listener and binder are kept on the instance, not in
            // the arguments.
            fragment.listener = listener
            fragment.externalViewBinder = externalViewBinder
            return fragment
        }
    }
}
