/*
 * Base activity for the TV screens: it shows one fragment at a time in a shared container, swaps a
 * background image as items gain focus, and turns clicks on content objects into intents for
 * details, player, settings or search activities. Leanback rows report focus through
 * onItemViewSelectedListener, which sets the background, and clicks through
 * onItemViewClickedListener, which hands off to onRemocoObjectClicked; that method picks a
 * per-type handler by runtime class. The HTTP client and background helper are built in the
 * lifecycle callbacks, and backgroundHelper exists only after onStart, so setBackground and
 * onDestroy rely on onStart having run.
 */
package com.sellevel.referencesdk.tv.ui.activities

import android.content.Intent
import android.os.Bundle
import android.view.WindowManager
import android.widget.Toast
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.leanback.widget.OnItemViewClickedListener
import androidx.leanback.widget.OnItemViewSelectedListener
import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import com.sellevel.referencesdk.R
import com.sellevel.referencesdk.core.helpers.ImageHelper
import com.sellevel.referencesdk.core.ui.activities.baseactivity.BaseActivityViewModel
import com.sellevel.referencesdk.core.ui.edifloplayer.EdifloPlayer
import com.sellevel.referencesdk.core.ui.edifloplayer.EdifloPlayerActivity
import com.sellevel.referencesdk.core.utils.AXLog
import com.sellevel.referencesdk.tv.helpers.BackgroundHelper
import com.sellevel.referencesdk.tv.ui.activities.details.TvDetailsActivity
import com.sellevel.referencesdk.tv.ui.activities.details.assetdetails.TvAssetDetailsActivity
import com.sellevel.referencesdk.tv.ui.activities.player.TvPlayerActivity
import com.sellevel.referencesdk.tv.ui.activities.search.SearchActivity
import com.sellevel.referencesdk.tv.ui.activities.settings.SettingsActivity
import com.sellevel.referencesdk.tv.ui.customui.shelfrow.ShelfRow
import com.sellevel.referencesdk.tv.ui.fragments.grid.TvGridFragment
import com.sellevel.referencesdk.tv.ui.fragments.liveandschedule.LiveAndScheduleFragment
import com.sellevel.referencesdk.tv.ui.fragments.schedule.ScheduleFragment
import com.sellevel.referencesdk.tv.ui.models.SettingsGroup
import com.sellevel.referencesdk.tv.ui.presenters.RemocoObjectPresenter
import com.sellevel.remocosdk.network.models.response.LibraryCollection
import com.sellevel.remocosdk.network.models.response.LibraryEvent
import com.sellevel.remocosdk.network.models.response.LibraryExternal
import com.sellevel.remocosdk.network.models.response.LibrarySeries
import com.sellevel.remocosdk.network.models.response.PlanEvent
import com.sellevel.remocosdk.network.models.response.RemocoObject
import com.sellevel.remocosdk.network.remoco.RemocoHttpClient
import java.util.ArrayList

abstract class TvBaseActivity: FragmentActivity(R.layout.tv_base_activity) {

    /**
     * Lazy, so the provider is queried on first use, after the activity is attached, and returns
     * the same view model instance while this activity's store lives.
     */
    val baseActivityViewModel: BaseActivityViewModel by lazy {
        ViewModelProvider(this).get(BaseActivityViewModel::class.java)
    }

    /**
     * Assigned in onCreate and replaced in onStart, so each start gets a fresh client;
     * createDefaultGridFragment passes on whichever one is current.
     */
    lateinit var remocoHttpClient: RemocoHttpClient
    /**
     * Assigned in onStart; reading it earlier, in setBackground or onDestroy, throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var backgroundHelper: BackgroundHelper
    var backgroundImageEnabled = true
    /**
     * This flag and highlightNonVod are copied as booleans into the details and asset-details
     * intents, not read here.
     */
    var filterNonVodEvents = false
    var highlightNonVod = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        remocoHttpClient = RemocoHttpClient(this)
    }

    override fun onStart() {
        super.onStart()
        remocoHttpClient = RemocoHttpClient(this)
        backgroundHelper = BackgroundHelper(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        backgroundHelper.onDestroy()
    }

    fun setBackground(url: String?) {
        if (backgroundImageEnabled) {
            backgroundHelper.setBackgroundUri(url)
        }
    }

    /**
     * Replace removes whatever fragment is in the container, and no back-stack entry is added, so
     * Back does not return to it. The tag is the simple class name, so two fragments of the same
     * class share a tag.
     */
    protected fun addFragment(fragment: Fragment) {
        val tag = fragment.javaClass.simpleName

        supportFragmentManager
            .beginTransaction()
            .setCustomAnimations(android.R.anim.fade_in, android.R.anim.fade_out)
            .replace(R.id.fragment_container, fragment, tag)
            .commit()
    }

    /**
     * The flag applies to this activity's window only and holds while it is visible.
     */
    fun setKeepScreenOn(keepScreenOn: Boolean) {
        if (keepScreenOn) window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        else window.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
    }

    fun launchSettingsFragment(settingsGroups: ArrayList<SettingsGroup>) {
        val intent = Intent(this, SettingsActivity::class.java)
        intent.putParcelableArrayListExtra("info_groups", settingsGroups)
        startActivity(intent)
    }

    /**
     * Only two cases yield a target: a LibrarySeries uses its own type and id, and a PlanEvent
     * with a "series" relationship becomes type "LibrarySeries" with that id, e.g.
     * relationships["series"] = "abc" gives object_id "abc". All other inputs, including null, are
     * only logged.
     */
    fun launchDetailsActivity(remocoObject: RemocoObject?) {
            var detailsActivityType: String? = null
            var detailsActivityId: String? = null

            if (remocoObject is LibrarySeries) {
                detailsActivityType = remocoObject.type
                detailsActivityId = remocoObject.id

            } else if (remocoObject is PlanEvent) {
                // A plan event opens the details of the series it belongs to
                val relatedSeriesId = remocoObject.relationships["series"]
                if (relatedSeriesId != null) {
                    detailsActivityType = "LibrarySeries"
                    // The cast needs the relationship value to be a String.
                    detailsActivityId = relatedSeriesId as String
                }
            }

            // This guard checks the derived type and id, so the extras are never null when the
            // activity starts.
            if (detailsActivityType != null && detailsActivityId != null) {
                val intent = Intent(this, TvDetailsActivity::class.java)
                intent.putExtra("object_type", detailsActivityType)
                intent.putExtra("object_id", detailsActivityId)
                intent.putExtra("filter_non_vod_events", filterNonVodEvents)
                intent.putExtra("highlight_non_vod_events", highlightNonVod)
                startActivity(intent)

            } else {
                AXLog.d(this.javaClass.simpleName + ".launchDetailsActivity()", "No Valid RemocoObject found")
            }
        }

    /**
     * Related type and id are put only when non-null, so the receiver finds them absent rather
     * than holding null.
     */
    open fun launchAssetDetailsActivity(asset: LibraryEvent, relatedObjectType: String?, relatedObjectId: String?) {
        val intent = Intent(this, TvAssetDetailsActivity::class.java)
        intent.putExtra("object_id", asset.id)
        if (relatedObjectType != null) { intent.putExtra("related_object_type", relatedObjectType) }
        if (relatedObjectId != null) { intent.putExtra("related_object_id", relatedObjectId) }
        intent.putExtra("filter_non_vod_events", filterNonVodEvents)
        intent.putExtra("highlight_non_vod_events", highlightNonVod)
        startActivity(intent)
    }

    /**
     * The code travels under the enum constant's name as the key, with tabs turned off in the
     * player.
     */
    open fun launchSimulatedLinearPlayerActivity(code: String?) {
        if (code != null) {
            val intent = Intent(this, EdifloPlayerActivity::class.java)
            intent.putExtra(EdifloPlayer.Companion.RemocoObjectIdKey.SIMULATED_LINEAR_KEY.name, code)
            intent.putExtra(EdifloPlayer.Companion.ArgumentsKey.SHOULD_DISPLAY_TABS_KEY.name, false)
            startActivity(intent)
        } else {
            AXLog.d(this.javaClass.simpleName, getString(R.string.invalid_simulated_linear_code))
        }
    }

    /**
     * A null url starts nothing and logs nothing.
     */
    open fun launchLivePlayerActivity(url: String?) {
        if (url != null) {
            val intent = Intent(this, TvPlayerActivity::class.java)
            intent.putExtra("live_url", url)
            startActivity(intent)
        }
    }

    /**
     * Unlike the other launchers this one always starts; with a null eventId the intent simply has
     * no asset id extra.
     */
    open fun launchVodPlayerActivity(eventId: String?, relatedObjectType: String?, relatedObjectId: String?) {
        val intent = Intent(this, EdifloPlayerActivity::class.java)
        if (eventId != null) { intent.putExtra(EdifloPlayer.Companion.RemocoObjectIdKey.ASSET_ID_KEY.name, eventId) }
        if (relatedObjectType != null) { intent.putExtra("related_object_type", relatedObjectType) }
        if (relatedObjectId != null) { intent.putExtra("related_object_id", relatedObjectId) }
        startActivity(intent)
    }

    open fun launchSearchActivity() {
        val intent = Intent(this, SearchActivity::class.java)
        startActivity(intent)
    }

    /**
     * Cards use 3:2 images without an info area; remocoHttpClient must already be set, so call
     * this after onCreate.
     */
    fun createDefaultGridFragment(): TvGridFragment {
        var cardParams = RemocoObjectPresenter.Params.Builder()
            .imageRatio(ImageHelper.ImageRatio.THREE_TWO)
            .showInfoArea(false)
            .build(this)

        var fragmentParams = TvGridFragment.TvGridParams.Builder()
            .cardParams(cardParams)
            .build(remocoHttpClient)

        return TvGridFragment.newInstance(fragmentParams)
    }

    fun createDefaultScheduleFragment(): ScheduleFragment {
        var params = ScheduleFragment.ScheduleParams.Builder().build(this)
        return ScheduleFragment.newInstance(params)
    }

    /**
     * Uses the same default schedule params as createDefaultScheduleFragment, only wrapped in a
     * different fragment.
     */
    fun createDefaultLiveAndScheduleFragment(): LiveAndScheduleFragment {
        var params = ScheduleFragment.ScheduleParams.Builder().build(this)
        return LiveAndScheduleFragment.newInstance(params)
    }

    /**
     * For ShelfRow rows the item is cast to RemocoObject before the type check below. Only series
     * and events change the background, using their sixteen-nine resource; other types leave the
     * current background in place, and a missing resource passes null on to the helper.
     */
    var onItemViewSelectedListener = OnItemViewSelectedListener { itemViewHolder, item, rowViewHolder, row ->
        if (item != null) {
            if (row is ShelfRow) {
                row.onItemSelected(item as RemocoObject)
            }

            if (item is RemocoObject) {
                if (item is LibrarySeries) {
                    setBackground(item.resources[ImageHelper.ResourceKey.SIXTEEN_NINE.value])
                } else if (item is LibraryEvent) {
                    setBackground(item.resources[ImageHelper.ResourceKey.SIXTEEN_NINE.value])
                }
            }

        }
    }

    /**
     * Items that are not RemocoObjects are only logged; nothing is launched.
     */
    var onItemViewClickedListener = OnItemViewClickedListener { presenterViewHolder, item, rowViewHolder, row ->
        if (item is RemocoObject) {onRemocoObjectClicked(item)
        } else AXLog.d(this.javaClass.simpleName, getString(R.string.invalid_type))
    }

    fun onRemocoObjectClicked(remocoObject: RemocoObject) {
        onRemocoObjectClicked(remocoObject, null, null)
    }

    /**
     * Subtypes are tested in this order and the first match wins; a RemocoObject of any other
     * subtype gets a generic toast.
     */
    fun onRemocoObjectClicked(remocoObject: RemocoObject?, relatedObjectType: String?, relatedObjectId: String?) {
        if (remocoObject == null) {
            AXLog.e(this.javaClass.simpleName, "onRemocoObjectClicked(). Null RemocoObject. Cannot proceed")

        }  else if (remocoObject is LibrarySeries) {
            onLibrarySeriesClick(remocoObject)

        } else if (remocoObject is LibraryEvent) {
            onLibraryEventClick(remocoObject, relatedObjectType, relatedObjectId)

        } else if (remocoObject is LibraryCollection) {
            onLibraryCollectionClick(remocoObject)

        } else if (remocoObject is PlanEvent) {
            onPlanEventClick(remocoObject, relatedObjectType, relatedObjectId)

        } else if (remocoObject is LibraryExternal) {
            onLibraryExternalClick(remocoObject, relatedObjectType, relatedObjectId)
        }
        else Toast.makeText(this, "Item Clicked." , Toast.LENGTH_SHORT).show()
    }

    /**
     * Series go to the details screen, carrying the current filter flags.
     */
    fun onLibrarySeriesClick(librarySeries: LibrarySeries) {
        launchDetailsActivity(librarySeries)
    }

    /**
     * The related type and id from the caller reach the player as extras.
     */
    fun onLibraryEventClick(libraryEvent: LibraryEvent, relatedObjectType: String?, relatedObjectId: String?) {
        launchVodPlayerActivity(libraryEvent.id, relatedObjectType, relatedObjectId)
    }

    /**
     * Collections are not opened; only their title is shown in a toast.
     */
    fun onLibraryCollectionClick(libraryCollection: LibraryCollection) {
        Toast.makeText(this, "LibraryCollection Clicked. " + libraryCollection.title , Toast.LENGTH_SHORT).show()
    }

    fun onPlanEventClick(planEvent: PlanEvent, relatedObjectType: String?, relatedObjectId: String?) {

            // The asset id comes from the plan event's "asset" relationship and is passed to the
            // view model as-is, even when null.
            val _eventId = planEvent.relationships["asset"] as String?

            val eventLiveData: LiveData<LibraryEvent> = baseActivityViewModel.getAssetById(_eventId)
            // The result decides the target: an event with a null id opens the series details of
            // the plan event; otherwise an event with no source opens asset details and one with a
            // source opens the player, both tied to the plan event's series. Observers are removed
            // only in that second branch, so after a null-id result this observer stays registered
            // and would react again to a later value.
            eventLiveData.observe(this@TvBaseActivity, object: Observer<LibraryEvent> {
                override fun onChanged(libraryEvent: LibraryEvent) {
                    if (libraryEvent.id == null) {
                        launchDetailsActivity(planEvent)

                    } else {


                        val _seriesId = planEvent.relationships["series"] as String?

                        if (libraryEvent.source == null) {
                            launchAssetDetailsActivity(libraryEvent, "LibrarySeries", _seriesId)
                        } else {
                            launchVodPlayerActivity(_eventId, "LibrarySeries", _seriesId)
                        }
                        // Removes every observer this activity holds on this LiveData, not only
                        // the one above.
                        eventLiveData.removeObservers(this@TvBaseActivity)
                    }
                }
            })
    }

    /**
     * The arguments are ignored; the click is only logged.
     */
    fun onLibraryExternalClick(libraryExternal: LibraryExternal, relatedObjectType: String?, relatedObjectId: String?) {
        AXLog.d(this.javaClass.simpleName, "LibraryExternal Clicked. Please override TvBaseActivity.handleLibraryExternalClick()")
    }

}
