/*
 * Builds the search screen from a SearchBar and a child RowsSupportFragment, forwarding typed and
 * submitted queries to a SearchResultProvider and showing that provider's adapter as the result
 * rows. The provider and the click and selection listeners are plain fields read once in
 * onCreateView, so they must be set before the view is created. Setting them afterwards does not
 * reach the rows fragment already installed. Dismissing the bar finishes the hosting activity.
 */
package com.sellevel.referencesdk.tv.ui.fragments.search

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.leanback.app.RowsSupportFragment
import androidx.leanback.widget.ObjectAdapter
import androidx.leanback.widget.OnItemViewClickedListener
import androidx.leanback.widget.OnItemViewSelectedListener
import com.sellevel.referencesdk.R
import com.sellevel.referencesdk.databinding.SearchFragmentBinding
import com.sellevel.referencesdk.tv.ui.customui.SearchBar
import com.sellevel.referencesdk.tv.ui.fragments.TvBaseFragment

/**
 * TV search screen: the SearchBar passes each query to the result provider, whose rows are shown
 * below it.
 */
abstract class RemocoSearchSupportFragment : TvBaseFragment() {

    /**
     * Supplies the adapter the rows show and receives each query; the Boolean results are ignored
     * by this fragment.
     */
    interface SearchResultProvider {
        fun getResultsAdapter(): ObjectAdapter
        fun onQueryTextChange(newQuery: String): Boolean
        fun onQueryTextSubmit(query: String): Boolean
    }

    /**
     * Bound to the main looper, so subclasses can post view work to the UI thread from any thread.
     */
    protected val mHandler = Handler(Looper.getMainLooper())
    private var provider: SearchResultProvider? = null
    private var clickedListener: OnItemViewClickedListener? = null
    private var selectedListener: OnItemViewSelectedListener? = null

    fun setSearchResultProvider(searchResultProvider: SearchResultProvider) {
        provider = searchResultProvider
    }

    fun setOnItemViewClickedListener(listener: OnItemViewClickedListener) {
        clickedListener = listener
    }

    fun setOnItemViewSelectedListener(listener: OnItemViewSelectedListener) {
        selectedListener = listener
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val binding = SearchFragmentBinding.inflate(inflater, container, false)
        binding.lbSearchBar?.searchBarListener = object : SearchBar.SearchBarListener {
            override fun onSearchQueryChange(query: String) {
                provider?.onQueryTextChange(query)
            }

            override fun onSearchQuerySubmit(query: String) {
                provider?.onQueryTextSubmit(query)
            }

            override fun onDismiss() {
                // Ends the whole hosting activity, not just this fragment; when the fragment is
                // detached, activity is null and nothing happens.
                activity?.finish()
            }
        }

        val rowsSupportFragment = RowsSupportFragment()
        // With no provider set, the adapter is null and the rows stay empty.
        rowsSupportFragment.adapter = provider?.getResultsAdapter()
        rowsSupportFragment.setOnItemViewClickedListener(clickedListener)
        rowsSupportFragment.setOnItemViewSelectedListener(selectedListener)
        // replace swaps out any rows fragment left from an earlier view creation. commit is
        // asynchronous, so the rows appear after this method returns.
        childFragmentManager.beginTransaction().replace(R.id.lb_results_frame, rowsSupportFragment).commit()
        return binding.root
    }
}
