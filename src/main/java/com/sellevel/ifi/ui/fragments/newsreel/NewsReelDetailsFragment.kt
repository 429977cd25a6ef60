/*
 * Shows one collection as a header, a two-tab pager and a timeline of entries loaded in pages. The
 * four strings passed to newInstance travel through the arguments bundle into fields in onCreate.
 * onActivityCreated then observes viewModel.getCollection(id). When a collection arrives, it fills
 * the header and tabs, takes its first child object as newsReel, and starts getTimeline, which
 * keeps requesting pages while full pages come back. The shared title field is pushed to
 * MainActivity's tab title on resume, on being shown again, and when data arrives.
 */
package com.sellevel.ifi.ui.fragments.newsreel

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ProgressBar

import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders

import com.sellevel.ifi.App
import com.sellevel.ifi.R
import com.sellevel.ifi.ui.activities.MainActivity
import com.sellevel.ifi.ui.fragments.details.EventDetailsViewModel
import com.sellevel.ifi.ui.fragments.remocometadata.RemocoMetadataFragment
import com.sellevel.ifi.ui.widget.Timeline
import com.sellevel.referencesdk.core.models.RemocoMetaDataObject
import com.sellevel.referencesdk.core.models.RemocoMetaDataObjectType
import com.sellevel.referencesdk.core.utils.getResourceTypeForRemocoObjectType
import com.sellevel.referencesdk.mobile.ui.customui.RemocoHeader
import com.sellevel.referencesdk.mobile.ui.customui.RemocoTabView
import com.sellevel.referencesdk.mobile.ui.fragments.ProgressFragment
import com.sellevel.remocosdk.network.callbacks.ListHttpCallback
import com.sellevel.remocosdk.network.models.request.RemocoParameters
import com.sellevel.remocosdk.network.models.response.LibraryCollection
import com.sellevel.remocosdk.network.models.response.LibraryEvent
import com.sellevel.remocosdk.network.models.response.RemocoObject
import com.google.android.gms.analytics.HitBuilders

class NewsReelDetailsFragment : ProgressFragment() {
    companion object {
        private const val ARG_COLLECTION_ID = "ARG_COLLECTION_ID"
        private const val ARG_TYPE = "ARG_TYPE"
        private const val ARG_RELATED_OBJECT_TYPE = "ARG_RELATED_OBJECT_TYPE"
        private const val ARG_RELATED_OBJECT_ID = "ARG_RELATED_OBJECT_ID"

        /**
         * Factory method to create new instance of NewsReelDetailsFragment
         *
         * @param collectionId Collection Id
         * @param type object type (has to be a collection)
         * @return A new instance of fragment with injected params in bundle
         */
        fun newInstance(
            collectionId: String?,
            type: String?,
            relatedObjectType: String?,
            relatedObjectId: String?
        ): NewsReelDetailsFragment {
            // Null arguments are stored as null here; onCreate turns a null id or type into an
            // empty string.
            val fragment = NewsReelDetailsFragment()
            val arguments = Bundle()
            arguments.putString(ARG_COLLECTION_ID, collectionId)
            arguments.putString(ARG_TYPE, type)
            arguments.putString(ARG_RELATED_OBJECT_TYPE, relatedObjectType)
            arguments.putString(ARG_RELATED_OBJECT_ID, relatedObjectId)
            fragment.arguments = arguments
            return fragment
        }
    }

    /**
     * Stays null until the collection is observed, so setting the tab title earlier passes null.
     */
    var title: String? = null
    /**
     * Assigned only when the collection has at least one child object, and getTimeline is only
     * started after that assignment.
     */
    private lateinit var newsReel: RemocoObject

    private var type: String = ""

    /**
     * Set only inside onCreate's arguments block, so the fragment must be created with arguments
     * (as newInstance does) before onResume or onActivityCreated read it.
     */
    private lateinit var id: String
    /**
     * Key used to pick the header image from the collection's resources map;
     * populateCollectionData falls back to thumbnailImage when the key is absent.
     */
    private val resourceType = "16:9".getResourceTypeForRemocoObjectType()

    private var relatedObjectType: String? = null
    /**
     * Page size for timeline requests; a page of exactly this size triggers the next request. For
     * 120 entries the requests use offsets 0, 50 and 100, and the last returns 20, which stops the
     * paging.
     */
    private val limit = 50
    /**
     * This is the paging cursor for timeline entries. It grows by limit for each full page and
     * starts again at zero whenever the view is rebuilt.
     */
    private var offset = 0
    private var relatedObjectId: String? = null

    private lateinit var viewModel: EventDetailsViewModel
    override fun getChildView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View = inflater.inflate(R.layout.collection_details_fragment, container, false)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            id = it.getString(ARG_COLLECTION_ID) ?: ""
            type = it.getString(ARG_TYPE) ?: ""
            relatedObjectType = it.getString(ARG_RELATED_OBJECT_TYPE)
            relatedObjectId = it.getString(ARG_RELATED_OBJECT_ID)
        }
    }

    override fun onResume() {
        super.onResume()
        //Setting tracker ability.
        val tracker = App.tracker
        tracker.setScreenName("Collection Detail - $id")
        tracker.send(HitBuilders.ScreenViewBuilder().build())

        (activity as MainActivity).setTabTitle(title)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        viewModel = ViewModelProviders.of(this).get(EventDetailsViewModel::class.java)

        // The timeline stays hidden behind its spinner until the first page arrives; success()
        // swaps them.
        view!!.findViewById<ProgressBar>(R.id.timelineSpinner).visibility = View.VISIBLE
        view!!.findViewById<Timeline>(R.id.timeline).visibility = View.GONE
        showProgressBar()
        // Timeline pages are appended, so paging must restart from the first page for the new
        // view.
        offset = 0

        // The observer is bound to the view's lifecycle, so it stops when the view is destroyed;
        // it can run again on later emissions.
        viewModel.getCollection(id).observe(viewLifecycleOwner, Observer {
            if (it != null) {
                title = it.title
                (activity as MainActivity).setTabTitle(title)
                populateCollectionData(it)
                // With no child objects, newsReel stays unassigned, no timeline is requested and
                // the timeline spinner stays visible.
                if (it.remocoObjects.size > 0) {
                    newsReel = it.remocoObjects[0]
                    getTimeline()
                }
            } else {
                // A null collection shows a retry button, and a click hides it and requests the
                // collection again.
                view!!.findViewById<Button>(R.id.retryButton).visibility = View.VISIBLE
                view!!.findViewById<Button>(R.id.retryButton).setOnClickListener {
                    showProgressBar()
                    view!!.findViewById<Button>(R.id.retryButton).visibility = View.GONE
                    viewModel.getCollection(id)
                }
            }
        })
    }

    /**
     * Hide/show transactions do not call onResume, so the tab title is restored here when the
     * fragment becomes visible again.
     */
    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if (!hidden) {
            (activity as MainActivity).setTabTitle(title)
        }
    }

    /**
     * Requests one page at the current offset with expand(2); nothing is requested when the news
     * reel has no id.
     */
    fun getTimeline() {
        val newsReelId = newsReel.id
        if (newsReelId != null) {
            activity.remocoHttpClient.getCollectionEntries(
                newsReelId,
                RemocoParameters.Builder().expand(2).limit(limit).offset(offset).build(),
                object : ListHttpCallback {
                    // Requests the same page again straight away, since offset only advances on
                    // success.
                    override fun failure(e: Exception) {
                        getTimeline()
                    }

                    override fun success(flattenedObjectList: ArrayList<RemocoObject>) {
                        // The callback may run off the main thread, so all view work is posted to
                        // the UI thread.
                        activity.runOnUiThread {
                            // If the fragment is not visible when a page arrives, that page is
                            // dropped and paging stops at the current offset.
                            if (isVisible) {
                                // Treats newsReel as a LibraryCollection and the entries as
                                // LibraryEvents; the title is reassigned on every page.
                                view!!.findViewById<Timeline>(R.id.timeline)
                                    .title = (newsReel as LibraryCollection).title
                                view!!.findViewById<Timeline>(R.id.timeline)
                                    .addAll(flattenedObjectList as ArrayList<LibraryEvent>)
                                view!!.findViewById<Timeline>(R.id.timeline).visibility =
                                    View.VISIBLE
                                view!!.findViewById<ProgressBar>(R.id.timelineSpinner).visibility =
                                    View.GONE
                                // A full page means more entries may follow
                                if (flattenedObjectList.size == limit) {
                                    offset += limit
                                    getTimeline()
                                }
                            }
                        }
                    }
                })
        }
    }

    fun populateCollectionData(libraryCollection: LibraryCollection) {

        view!!.findViewById<RemocoHeader>(R.id.remocoHeader).setUp(
            libraryCollection.resources[resourceType] ?: libraryCollection.thumbnailImage,
            libraryCollection.title, libraryCollection.description, null
        )
        view!!.findViewById<CoordinatorLayout>(R.id.coordinatorLayout).visibility = View.VISIBLE

        // Parallel lists: the name at index i labels the fragment at index i, so both must be
        // added in the same order.
        val tabFragments = ArrayList<Fragment>()
        val tabNames = ArrayList<String>()

        tabNames.add(getString(R.string.video_word))
        tabFragments.add(
            NewsReelsMoreFragment.newInstance(
                id,
                "LibraryCollection",
                relatedObjectType,
                relatedObjectId
            )
        )

        tabNames.add(getString(R.string.details_word))
        val metadataList = ArrayList<RemocoMetaDataObject>()
        // The Details tab shows the description of the first child collection, not of the
        // collection itself; with no child, or a null or empty description, the list stays empty.
        addItemToMetadataList(
            metadataList,
            getString(R.string.description_word),
            (libraryCollection.remocoObjects.getOrNull(0) as LibraryCollection?)?.description
        )
        val fragment = RemocoMetadataFragment.newInstance(metadataList)
        tabFragments.add(fragment)

        view!!.findViewById<RemocoTabView>(R.id.remocoTabLayout)
            .setFragments(
                childFragmentManager,
                tabFragments,
                tabNames
            )

        view!!.findViewById<CoordinatorLayout>(R.id.coordinatorLayout).visibility = View.VISIBLE
        // Ends the progress indicator shown in onActivityCreated or by a retry.
        hideProgressBar()
    }

    /**
     * Adds an entry only when both header and body are non-empty, so missing data yields no row
     * rather than a blank one.
     */
    private fun addItemToMetadataList(
        metadataList: ArrayList<RemocoMetaDataObject>,
        header: String?,
        body: String?
    ) {
        if (!header.isNullOrEmpty() && !body.isNullOrEmpty()) {
            metadataList.add(
                RemocoMetaDataObject(
                    header,
                    body,
                    RemocoMetaDataObjectType.TEXT
                )
            )
        }
    }
}
