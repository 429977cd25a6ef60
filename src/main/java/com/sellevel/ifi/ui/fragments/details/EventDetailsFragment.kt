/*
 * Shows the details screen for one library event: it reads the event id and optional related-list
 * context from its arguments, asks EventDetailsViewModel for the event, and shows a progress bar
 * until the result arrives. A non-null event fills the header with play, share and donate buttons
 * and builds the tabs. A null result stands for a failed load and shows a retry button. Retrying
 * calls the view model again, and the observer that is already attached picks up the new value.
 * The related type and id both pick the optional "more" tab and are passed on to the player.
 */
package com.sellevel.ifi.ui.fragments.details

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageButton
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import com.sellevel.ifi.App
import com.sellevel.ifi.R
import com.sellevel.ifi.helpers.HelperShare
import com.sellevel.ifi.ui.activities.MainActivity
import com.sellevel.ifi.ui.fragments.remocometadata.RemocoMetadataFragment
import com.sellevel.referencesdk.core.models.RemocoMetaDataObject
import com.sellevel.referencesdk.core.models.RemocoMetaDataObjectType
import com.sellevel.referencesdk.core.ui.exoplayer.PlayerControlsParams
import com.sellevel.referencesdk.core.utils.getResourceTypeForRemocoObjectType
import com.sellevel.referencesdk.mobile.ui.activities.MobileBaseActivity
import com.sellevel.referencesdk.mobile.ui.customui.RemocoHeader
import com.sellevel.referencesdk.mobile.ui.customui.RemocoTabView
import com.sellevel.referencesdk.mobile.ui.fragments.ProgressFragment
import com.sellevel.remocosdk.network.models.response.LibraryEvent
import com.google.android.gms.analytics.HitBuilders
import java.net.URLEncoder

class EventDetailsFragment : ProgressFragment() {

    private val resourceType = "16:9".getResourceTypeForRemocoObjectType()
    private lateinit var id: String
    /**
     * Set to an empty string rather than null in onCreate when the argument is absent.
     */
    private var type: String? = null
    /**
     * Non-null only when the screen was opened from a specific list; this decides whether the
     * "more" tab is added.
     */
    private var relatedObjectType: String? = null
    private var relatedObjectId: String? = null

    private lateinit var viewModel: EventDetailsViewModel

    companion object {
        private const val ARG_ID = "event"
        private const val ARG_TYPE = "ARG_TYPE"
        private const val ARG_RELATED_OBJECT_TYPE = "ARG_RELATED_OBJECT_TYPE"
        private const val ARG_RELATED_OBJECT_ID = "ARG_RELATED_OBJECT_ID"

        /**
         * Every value goes into the arguments bundle as given, nulls included, so onCreate can
         * restore them after the fragment is recreated.
         */
        fun newInstance(eventId: String?, type: String?, relatedObjectType: String?, relatedObjectId: String?): EventDetailsFragment {
            val fragment = EventDetailsFragment()
            val bundle = Bundle()
            bundle.putString(ARG_ID, eventId)
            bundle.putString(ARG_TYPE, type)
            bundle.putString(ARG_RELATED_OBJECT_TYPE, relatedObjectType)
            bundle.putString(ARG_RELATED_OBJECT_ID, relatedObjectId)
            fragment.arguments = bundle
            return fragment
        }
    }

    override fun getChildView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.event_details_fragment, container, false)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            // A missing id becomes an empty string, so the lateinit field is always set whenever
            // arguments exist.
            id = it.getString(ARG_ID) ?: ""
            type = it.getString(ARG_TYPE) ?: ""
            relatedObjectType = it.getString(ARG_RELATED_OBJECT_TYPE)
            relatedObjectId = it.getString(ARG_RELATED_OBJECT_ID)
        }
    }

    override fun onResume() {
        super.onResume()
        // The event id is part of the tracked screen name, so each event is reported as its own
        // screen.
        App.tracker.setScreenName("Event Detail - $id")
        App.tracker.send(HitBuilders.ScreenViewBuilder().build())
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        // The view model is scoped to this fragment, so the same instance, and the same LiveData,
        // is reused on every call below.
        viewModel = ViewModelProviders.of(this).get(EventDetailsViewModel::class.java)
        showProgressBar()

        // The observer is tied to the view lifecycle, so it stops receiving values once the view
        // is destroyed. A null event is how the view model reports a failed request.
        viewModel.getEventWithId(id).observe(viewLifecycleOwner, Observer<LibraryEvent> { event ->
            if (event != null) {
                populateEventData(event)
            } else {
                view!!.findViewById<Button>(R.id.retryButton).visibility = View.VISIBLE
                view!!.findViewById<Button>(R.id.retryButton).setOnClickListener {
                    showProgressBar()
                    view!!.findViewById<Button>(R.id.retryButton).visibility = View.GONE
                    // The returned LiveData is ignored on purpose: it is the same instance already
                    // observed above, so the new result arrives through that observer.
                    viewModel.getEventWithId(id)
                }
            }
        })

    }

    fun populateEventData(libraryEvent: LibraryEvent) {
        var playButton: Button? = null
        // The play button is built only when the event has a non-null, non-empty source. Otherwise
        // playButton stays null and the header gets only share and donate.
        libraryEvent.source?.let {
            if (!it.isNullOrEmpty()) {
                //play button
                playButton = (LayoutInflater.from(activity!!).inflate(R.layout.text_button, null) as Button).apply {
                    text = resources.getString(R.string.play_word)
                    setOnClickListener {
                        // The player opens only when the host is MainActivity; in any other host
                        // the click does nothing.
                        if (activity is MainActivity) {
                            (activity as MainActivity).launchInteractiveVodPlayerActivity(libraryEvent.id, relatedObjectType, relatedObjectId,
                                    PlayerControlsParams.Builder()
                                            .showTitle(false)
                                            .showSubtitle(false)
                                            .showPipButton(true)
                                            .showInteractiveButton(true)
                                            .setInteractiveTitle(getString(R.string.interactive_title))
                                            .setInteractiveButtonDrawable(R.drawable.ic_ifi_logo_white)
                                            .setSwipeHintText(getString(R.string.interactive_swipe_hint))
                                            .showRelatedButton(true)
                                            .showShareButton(true)
                                            .showCloseButton(true)
                                            .showAddToListButton(false)
                                            .build())
                        }
                    }
                }
            }
        }

        //share button
        val shareButton = (LayoutInflater.from(activity!!).inflate(R.layout.share_button, null) as ImageButton).apply {
            setOnClickListener({
                // With no canonical URL, the message falls back to the title followed by a search
                // link. The title is URL-encoded as UTF-8 inside that link, so spaces and symbols
                // survive the query.
                if (libraryEvent.canonicalUrl.isNullOrEmpty()) {
                    val shareMessage = libraryEvent.title + ": https://video.example/?post_type=post&s=" + URLEncoder.encode(libraryEvent.title, "UTF-8")
                    HelperShare.shareMessage(context, shareMessage)
                } else {
                    // For example, app name "App", title "Film" and URL "u" give: App: "Film: u.
                    // Only the quote before the title is written.
                    val shareMessage = activity!!.getString(R.string.app_name) + ": \"" + libraryEvent.title + ": " + libraryEvent.canonicalUrl!!
                    HelperShare.shareMessage(context, shareMessage)
                }
            })
        }


        //donate button
        val donateButton = (LayoutInflater.from(activity!!).inflate(R.layout.text_button, null) as Button).apply {
            text = resources.getString(R.string.donate)
            setOnClickListener({
                (activity!! as MobileBaseActivity).openBrowser(resources.getString(R.string.url_donate))
            })
        }

        // The header setup is the same in both branches; only the button list differs, with play
        // first when it exists.
        if (playButton != null) {
            val buttons: List<View> = arrayListOf(playButton as Button, shareButton, donateButton)
            view!!.findViewById<RemocoHeader>(R.id.remocoHeader).setUp(libraryEvent.videoThumbnail, libraryEvent.title, libraryEvent.additionalInfo, null)
            view!!.findViewById<RemocoHeader>(R.id.remocoHeader).addButtons(buttons)
        } else {
            val buttons: List<View> = arrayListOf(shareButton, donateButton)
            view!!.findViewById<RemocoHeader>(R.id.remocoHeader).setUp(libraryEvent.videoThumbnail, libraryEvent.title, libraryEvent.additionalInfo, null)
            view!!.findViewById<RemocoHeader>(R.id.remocoHeader).addButtons(buttons)
        }

        val fragments = ArrayList<Fragment>()
        val titles = ArrayList<String>()

        // The "more" tab is added first, and its title is added in the same step. The titles and
        // fragments lists must stay parallel for the tab view.
        if (relatedObjectType != null) {
//            specific list is presented we should display more of similar events in case of specific list and preselected event
            titles.add(getString(R.string.more_word))
            fragments.add(EventMoreFragment.newInstance(relatedObjectId, relatedObjectType, true))
        }

        // The details title is always present. It pairs with the metadata fragment added below,
        // whatever follows in between.
        titles.add(getString(R.string.details_word))

        //custom metadata fragment
        val metadataArray = ArrayList<RemocoMetaDataObject>()

        addItemToMetadataList(metadataArray, getString(R.string.synopsys_word), libraryEvent.synopsis)
        addItemToMetadataList(metadataArray, getString(R.string.parental_rating), libraryEvent.parentalRating)
        addItemToMetadataList(metadataArray, getString(R.string.production_company), libraryEvent.productionCompany)
        addItemToMetadataList(metadataArray, getString(R.string.year_of_production), libraryEvent.yearOfProduction)
        addItemToMetadataList(metadataArray, getString(R.string.production_location), libraryEvent.productionLocation)

        //comma-separated list of production countries
        val productionCountries: StringBuilder = StringBuilder()
        // The values are joined with commas and no spaces, so ["A","B","C"] gives "A,B,C" and
        // ["A"] gives "A". An empty list gives "", which addItemToMetadataList then skips.
        for ((index, value) in libraryEvent.productionCountries.withIndex()) {
            if (index < libraryEvent.productionCountries.size - 1) {
                productionCountries.append(value + ",")
            } else {
                productionCountries.append(value)
            }
        }

        addItemToMetadataList(metadataArray, getString(R.string.production_countries), productionCountries.toString())

        addItemToMetadataList(metadataArray, getString(R.string.production_language), libraryEvent.language)
        addItemToMetadataList(metadataArray, getString(R.string.production_information), libraryEvent.productionInfo)

        fragments.add(RemocoMetadataFragment.newInstance(metadataArray))

        // The child fragment manager is used because the tab fragments are nested inside this
        // fragment.
        view!!.findViewById<RemocoTabView>(R.id.remocoTabLayout).setFragments(childFragmentManager, fragments, titles)

        // The content stays hidden until both the header and the tabs are ready, and then the
        // spinner is removed.
        view!!.findViewById<CoordinatorLayout>(R.id.coordinatorLayout).visibility = View.VISIBLE
        hideProgressBar()

    }

    /**
     * Adds a text entry only when both title and description are non-null and non-empty, so
     * missing event fields leave no blank rows.
     */
    private fun addItemToMetadataList(array: ArrayList<RemocoMetaDataObject>, title: String?, desc: String?) {
        if(!title.isNullOrEmpty() && !desc.isNullOrEmpty()){
            array.add(RemocoMetaDataObject(title, desc, RemocoMetaDataObjectType.TEXT))
        }
    }

}
