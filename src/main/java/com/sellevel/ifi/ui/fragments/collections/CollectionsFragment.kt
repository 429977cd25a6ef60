/*
 * Shows a vertical list of library collections, laid out as a four-column grid on tablets and a
 * single column otherwise. Once the view exists, the fragment requests the "IFI" app, reads the
 * contents of its second configured screen and fetches one collection per content value. The
 * `ready` flag keeps those fetches strictly one at a time: the loop closes the gate before each
 * call, and every success or failure callback reopens it. Collections that arrive with objects are
 * added to the adapter on the UI thread.
 */
package com.sellevel.ifi.ui.fragments.collections

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.sellevel.ifi.R
import com.sellevel.ifi.ui.activities.MainActivity
import com.sellevel.ifi.ui.adapters.CollectionsAdapter
import com.sellevel.referencesdk.mobile.helpers.ShelfItemDecoration
import com.sellevel.referencesdk.mobile.ui.fragments.BaseFragment
import com.sellevel.remocosdk.network.callbacks.ObjectHttpCallback
import com.sellevel.remocosdk.network.models.request.RemocoParameters
import com.sellevel.remocosdk.network.models.response.LibraryCollection
import com.sellevel.remocosdk.network.models.response.RemocoApp
import com.sellevel.remocosdk.network.models.response.RemocoObject

class CollectionsFragment : BaseFragment() {

    /**
     * Null until onViewCreated runs; the `?.` call in the collection callback skips the add while
     * it is null.
     */
    var collectionsAdapter: CollectionsAdapter? = null
    private var recyclerView: RecyclerView? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?) =
        inflater.inflate(R.layout.collection_fragment, container, false).also {
            // The inflated root must itself be a RecyclerView, or this cast throws
            // ClassCastException.
            recyclerView = it as RecyclerView
        }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        if (activity.isTablet()) {
            recyclerView?.layoutManager = GridLayoutManager(context, 4, RecyclerView.VERTICAL, false)
        } else {
            recyclerView?.layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
        }

        // Shadows the `activity` property with a MainActivity cast, which throws if the fragment
        // sits in any other activity.
        val activity = activity as MainActivity
        collectionsAdapter = CollectionsAdapter(activity)
        // The dimension is truncated to whole pixels, for example 12.7 becomes 12.
        recyclerView?.addItemDecoration(ShelfItemDecoration(
            resources.getDimension(
                R.dimen.collection_indicator_height).toInt()))
        recyclerView?.adapter = collectionsAdapter
        activity.remocoHttpClient.getApps("IFI", RemocoParameters.Builder().build(),
            object: ObjectHttpCallback {
                override fun success(flattenedObject: RemocoObject?) {
                    if (flattenedObject is RemocoApp) {
                        val array =
                                flattenedObject.appConfiguration?.screens
                        if (array == null) return
                        // Only the screen at index 1 is read, so a configuration with one screen
                        // or none makes no collection calls.
                        if (array.size > 1) {
                            for (content in array[1].screenContent) {
                                // Wait until the previous collection request has been handled
                                while (!ready);
                                // Closing the gate before each request makes the next loop pass
                                // spin until this request's callback reopens it.
                                ready = false
                                makeCollectionsCall(content.value)
                            }
                        }
                    }

                }

                // A failed app request is ignored and the list stays empty.
                override fun failure(e: Exception) {
                }
            })

    }

    /**
     * Gate that keeps the collection requests in sequence. Volatile: the request thread waits on
     * it while the request callbacks set it.
     */
    @Volatile
    var ready: Boolean = true
    private fun makeCollectionsCall(id: String?) {
        // A null id makes no request and frees the gate for the next one.
        id ?: run { ready = true; return }
        activity.remocoHttpClient.getCollectionWithId(id,
                RemocoParameters.Builder().expand(2).build(), object: ObjectHttpCallback {
            override fun success(flattenedObject: RemocoObject?) {
                // The gate opens only after the add, so collections are added in the order of the
                // screen contents.
                activity.runOnUiThread(object : Runnable {
                    override fun run() {
                        if (flattenedObject is LibraryCollection && flattenedObject.remocoObjects.isNotEmpty()) {
                            collectionsAdapter?.add(flattenedObject)
                        }
                        ready = true
                    }
                })

            }

            // Without this, a failed request would leave the loop spinning for good.
            override fun failure(remocoException: Exception) {
                ready = true
            }
        })
    }

    companion object {

        fun newInstance(): CollectionsFragment {
            // The arguments are an empty Bundle.
            val args = Bundle()
            val fragment = CollectionsFragment()
            fragment.arguments = args
            return fragment
        }
    }
}
