/*
 * Shows one library collection. The factory packs an id, a type and an optional related object
 * into the arguments, and onCreate reads them back. onActivityCreated asks CollectionViewModel for
 * the collection under that id and observes the result. A non-null result fills a header and a
 * two-tab layout, Video and Details; a null result reveals a retry button. onResume reports a
 * screen view that names the id.
 */
package com.sellevel.ifi.ui.fragments.collections

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders

import com.sellevel.ifi.App
import com.sellevel.ifi.R
import com.sellevel.ifi.ui.fragments.remocometadata.RemocoMetadataFragment
import com.sellevel.referencesdk.core.models.RemocoMetaDataObject
import com.sellevel.referencesdk.core.models.RemocoMetaDataObjectType
import com.sellevel.referencesdk.core.utils.getResourceTypeForRemocoObjectType
import com.sellevel.referencesdk.mobile.ui.fragments.ProgressFragment
import com.sellevel.remocosdk.network.models.response.LibraryCollection
import com.google.android.gms.analytics.HitBuilders
import kotlinx.android.synthetic.main.event_details_fragment.*

class CollectionDetailsFragment : ProgressFragment() {

    companion object {

        /**
         * Bundle keys shared by newInstance and onCreate; changing a key on only one side leaves
         * the matching field at its default.
         */
        private const val ARG_ID = "event"
        private const val ARG_TYPE = "ARG_TYPE"
        private const val ARG_RELATED_OBJECT_TYPE = "ARG_RELATED_OBJECT_TYPE"
        private const val ARG_RELATED_OBJECT_ID = "ARG_RELATED_OBJECT_ID"

        /**
         * Any of the four values may be null; onCreate turns a null id or type into an empty
         * string, while the related-object values stay null.
         */
        fun newInstance(
            eventId: String?,
            type: String?,
            relatedObjectType: String?,
            relatedObjectId: String?
        ): CollectionDetailsFragment {
            return CollectionDetailsFragment().apply {
                val args = Bundle()
                args.putString(ARG_ID, eventId)
                args.putString(ARG_TYPE, type)
                args.putString(ARG_RELATED_OBJECT_TYPE, relatedObjectType)
                args.putString(ARG_RELATED_OBJECT_ID, relatedObjectId)
                this.arguments = args
            }
        }
    }

    private lateinit var viewModel: CollectionViewModel
    // Key used to pick the header image from the collection's resources map, computed once per
    // fragment instance.
    private val resourceType = "16:9".getResourceTypeForRemocoObjectType()
    private var relatedObjectType: String? = null
    private var relatedObjectId: String? = null
    private var type: String? = null
    // Must be assigned in onCreate from the arguments before onActivityCreated or onResume read
    // it, so the fragment expects to be built through newInstance.
    private lateinit var id: String

    override fun getChildView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // retryButton, remocoHeader, remocoTabLayout and coordinatorLayout are synthetic views
        // from this layout.
        return inflater.inflate(R.layout.event_details_fragment, container, false)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        if (arguments != null) {
            id = arguments!!.getString(ARG_ID) ?: ""
            type = arguments!!.getString(ARG_TYPE) ?: ""
            relatedObjectType = arguments!!.getString(ARG_RELATED_OBJECT_TYPE)
            relatedObjectId = arguments!!.getString(ARG_RELATED_OBJECT_ID)
        }
    }

    override fun onResume() {
        super.onResume()
        App.tracker.apply {
            // For id "42" the reported name is "Collection Detail - 42"; a hit is sent on every
            // resume, not only the first.
            setScreenName("Collection Detail - $id")
            send(HitBuilders.ScreenViewBuilder().build())
        }
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        viewModel = ViewModelProviders.of(this).get(CollectionViewModel::class.java)

        // Shown before observing so it covers the first load; it is hidden again only at the end
        // of populateCollectionData.
        showProgressBar()

        // The observer stays registered for this view's lifetime, so a retry only has to
        // refetch; a later non-null emission then reaches this same callback and populates the
        // screen.
        viewModel.getCollection(id).observe(viewLifecycleOwner, Observer<LibraryCollection> { collection ->
            if (collection != null) {
                populateCollectionData(collection)
            } else {
                // Loading failed: offer a retry
                retryButton.visibility = View.VISIBLE
                // Each null emission replaces the click listener rather than adding one, so
                // repeated failures do not stack retries.
                retryButton.setOnClickListener {
                    showProgressBar()
                    retryButton.visibility = View.GONE
                    viewModel.getCollection(id)
                }
            }
        })
    }

    fun populateCollectionData(libraryCollection: LibraryCollection) {
        // Prefers the image under resourceType and falls back to thumbnailImage when the map has
        // no entry.
        val collectionImage = libraryCollection.resources[resourceType]
        remocoHeader.setUp(
            collectionImage ?: libraryCollection.thumbnailImage,
            libraryCollection.title, null, null
        )

        val fragments = ArrayList<Fragment>()
        val titles = ArrayList<String>()

        // Titles and fragments are added in matching order, so each title sits at the same index
        // as its page.
        titles.add(getString(R.string.video_word))
        // The Video tab lists items for the collection id.
        fragments.add(CollectionMoreFragment.newInstance(id, null, false))

        titles.add(getString(R.string.details_word))
        var modelMetaData = ArrayList<RemocoMetaDataObject>()
        // If the description is null or empty, the list stays empty and the Details tab still
        // appears with no rows.
        addItemToMetadataList(modelMetaData, getString(R.string.description_word), libraryCollection.description)
        fragments.add(RemocoMetadataFragment.newInstance(modelMetaData))

        remocoTabLayout.setFragments(childFragmentManager, fragments, titles)

        // The only code that shows the content container, and it runs after the tabs are in place.
        coordinatorLayout.visibility = View.VISIBLE

        hideProgressBar()
    }

    private fun addItemToMetadataList(list: ArrayList<RemocoMetaDataObject>, title: String?, subtitle: String?) {
        // Both title and subtitle must be non-empty; for example, an empty description adds
        // nothing.
        if (!title.isNullOrEmpty() && !subtitle.isNullOrEmpty()) {
            list.add(RemocoMetaDataObject(title, subtitle, RemocoMetaDataObjectType.TEXT))
        }
    }
}
