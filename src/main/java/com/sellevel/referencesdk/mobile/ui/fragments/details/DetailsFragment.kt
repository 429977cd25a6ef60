/*
 * Shows a detail screen for one remoco object. newInstance packs the object, its type string and
 * id into the arguments; onCreate reads them and takes title and synopsis from a PlanEvent or
 * LibrarySeries, and onViewCreated writes them into the layout. For the types "LibrarySeries" or
 * "Series", onActivityCreated observes ShowDetailsViewModel for the series with that id, swaps in
 * the returned LibrarySeries and its title, and adds a ShelfFragment to fragment_container once.
 */
package com.sellevel.referencesdk.mobile.ui.fragments.details

import android.os.Bundle
import android.view.View
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import com.sellevel.referencesdk.R
import com.sellevel.referencesdk.core.helpers.ImageHelper
import com.sellevel.referencesdk.core.listeners.AdapterRemocoObjectsCallback
import com.sellevel.referencesdk.mobile.helpers.ShelfParameters
import com.sellevel.referencesdk.mobile.ui.fragments.BaseFragment
import com.sellevel.referencesdk.mobile.ui.fragments.shelf.ShelfFragment
import com.sellevel.remocosdk.network.models.response.LibrarySeries
import com.sellevel.remocosdk.network.models.response.PlanEvent
import com.sellevel.remocosdk.network.models.response.RemocoObject
import kotlinx.android.synthetic.main.details_fragment.view.*

class DetailsFragment : BaseFragment(R.layout.details_fragment){

    private var remocoObject: RemocoObject? = null
    private var remocoObjectType: String? = null
    private var remocoObjectId: String? = null
    private var synopsis: String = ""
    private var title: String = ""
    private lateinit var imageUrl: String
    private var isTablet: Boolean = false
    // Set only by addShelfFragment.
    private lateinit var shelfFragment: ShelfFragment
    private var listener: AdapterRemocoObjectsCallback? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        isTablet = resources.getBoolean(R.bool.isTablet)

        // Without arguments, as when the fragment is built without newInstance, the object, type
        // and id all stay null.
        arguments?.run {
            this@DetailsFragment.remocoObject = getParcelable(ARG_REMOCO_OBJECT)
            remocoObjectType = getString(ARG_REMOCO_OBJECT_TYPE)
            remocoObjectId = getString(ARG_REMOCO_OBJECT_ID)
        }

        // Other RemocoObject types and null leave title and synopsis empty.
        when (remocoObject) {
            is PlanEvent -> {
                // Explicit casts are needed because a mutable property is not smart cast inside
                // the when branch.
                title = (this.remocoObject as PlanEvent).title ?: ""
                synopsis = (this.remocoObject as PlanEvent).synopsis ?: ""
            }

            is LibrarySeries -> {
                title = (this.remocoObject as LibrarySeries).title ?: ""
                synopsis = (this.remocoObject as LibrarySeries).synopsis ?: ""
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // imageUrl is never assigned in this class, so the image is loaded only once it is set.
        if (::imageUrl.isInitialized) {
            ImageHelper.loadImageFromUrl(activity, imageUrl, getView()!!.imageView)
        }
        // Uses the values fixed in onCreate; for a series the observer later overwrites the title.
        getView()!!.titleTextView.text = title
        getView()!!.synopsisTextView.text = synopsis
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        // Any other type, null included, never fetches, so fragment_container stays empty.
        if (remocoObjectType == "LibrarySeries" || remocoObjectType == "Series") {
            // The view model is scoped to this fragment and survives configuration change, but
            // getSeries builds a new LiveData and sends a new request on each call, so a recreated
            // view fetches again.
            val viewModel = ViewModelProviders.of(this).get(ShowDetailsViewModel::class.java)
            // The observer is tied to the view's lifecycle, so it is removed when the view is destroyed.
            viewModel.getSeries(remocoObjectId).observe(viewLifecycleOwner, Observer { remocoObject ->
                if (remocoObject != null) {
                    // A result that is not a LibrarySeries still replaces the held object but
                    // changes neither the title nor the shelf.
                    this.remocoObject = remocoObject
                    if (remocoObject is LibrarySeries) {
                        view!!.titleTextView.text = remocoObject.title ?: ""
                        // The check keeps a second emission, or a restored fragment whose child
                        // manager already holds the shelf, from adding a duplicate shelf.
                        if (childFragmentManager.findFragmentById(R.id.fragment_container) == null) {
                            addShelfFragment()
                        }
                    }
                }
            })
        }
    }

    // Does nothing when the type is null; otherwise the shelf loads by the same type and id, with
    // this fragment as host and the activity's HTTP client, so activity must already be set by
    // onCreate.
    private fun addShelfFragment() {
        remocoObjectType?.let { type ->
            val builder = ShelfParameters.Builder()
                .callType(type)
                .callId(remocoObjectId)
                .shelfTitleEnabled(true)
                .cardLayout(R.layout.card_image_top)
                .titleEnabled(true)
                .subtitleEnabled(true)
                .imageRadius(5)

            this@DetailsFragment.shelfFragment = ShelfFragment.newInstance(
                builder.listener(this@DetailsFragment.listener)
                .fragment(this@DetailsFragment)
                .imageRatio("16:9")
                .remocoHttpClient(activity.remocoHttpClient)
                .build()
            )

            val fragmentTransaction = childFragmentManager.beginTransaction()
            fragmentTransaction.add(R.id.fragment_container, this@DetailsFragment.shelfFragment)
            // Not put on the back stack, so a back press leaves with the whole details screen
            // rather than removing the shelf first.
            fragmentTransaction.commit()
        }
    }

    companion object {
        /**
         * putParcelable requires RemocoObject to be Parcelable; null values for the object, type
         * or id are stored as given.
         */
        fun newInstance(
            remocoObject: RemocoObject?,
            remocoObjectType: String?,
            remocoObjectId: String?,
            listener: AdapterRemocoObjectsCallback
        ): DetailsFragment {
            return DetailsFragment().apply {
                arguments = Bundle().apply {
                    putParcelable(ARG_REMOCO_OBJECT, remocoObject)
                    putString(ARG_REMOCO_OBJECT_TYPE, remocoObjectType)
                    putString(ARG_REMOCO_OBJECT_ID, remocoObjectId)
                }
                // The listener is held in a field, not the Bundle, so a fragment recreated by the
                // system after process death or configuration change has none, and its shelf falls
                // back to the default listener.
                this.listener = listener
            }
        }
    }
}
