package com.sellevel.referencesdk.mobile.ui.activities

import android.content.Intent
import android.net.Uri
import android.os.Build
import android.view.View
import android.view.WindowManager
import androidx.annotation.RequiresApi
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import com.sellevel.referencesdk.R
import com.sellevel.referencesdk.core.listeners.AdapterRemocoObjectsCallback
import com.sellevel.referencesdk.core.models.RemocoGalleryObject
import com.sellevel.referencesdk.core.ui.activities.baseactivity.BaseActivity
import com.sellevel.referencesdk.core.ui.activities.baseactivity.BaseActivityViewModel
import com.sellevel.referencesdk.core.ui.edifloplayer.EdifloPlayer
import com.sellevel.referencesdk.core.ui.edifloplayer.EdifloPlayerActivity
import com.sellevel.referencesdk.core.ui.exoplayer.PlayerControlsParams
import com.sellevel.referencesdk.core.utils.AXLog
import com.sellevel.referencesdk.mobile.helpers.ShelfParameters
import com.sellevel.referencesdk.mobile.ui.activities.gallery.GalleryActivity
import com.sellevel.referencesdk.mobile.ui.activities.player.MobilePlayerActivity
import com.sellevel.referencesdk.mobile.ui.fragments.BaseFragment
import com.sellevel.referencesdk.mobile.ui.fragments.tabs.TabFragment
import com.sellevel.remocosdk.network.models.response.LibraryCollection
import com.sellevel.remocosdk.network.models.response.LibraryEvent
import com.sellevel.remocosdk.network.models.response.LibraryExternal
import com.sellevel.remocosdk.network.models.response.LibrarySeries
import com.sellevel.remocosdk.network.models.response.PlanEvent
import com.sellevel.remocosdk.network.models.response.RemocoObject
import com.sellevel.remocosdk.network.remoco.RemocoHttpClient
import java.util.ArrayList

/**
 * Shared base for mobile screens. It holds fragment navigation, system UI toggles, and the intents
 * that pick a player for each Remoco object type. Subclasses override the click callbacks to
 * change routing.
 */
open class MobileBaseActivity : BaseActivity() {

    companion object {
        const val INDEX_TAB_1 = 0
        const val INDEX_TAB_2 = 1
        const val INDEX_TAB_3 = 2
        const val INDEX_TAB_4 = 3
        const val INDEX_TAB_5 = 4

        const val EMAIL_MESSAGE_TYPE = "message/rfc822"
    }

    lateinit var root: ConstraintLayout

    lateinit var remocoHttpClient: RemocoHttpClient

    /**
     * The ViewModel is created on first use and scoped to this activity, so it outlives
     * configuration changes.
     */
    private val viewModel by lazy {
        ViewModelProvider(this).get(BaseActivityViewModel::class.java)
    }

    private var showImageView: ShelfParameters.Builder.ShowImageView? = null
    open fun getShowImageView(): ShelfParameters.Builder.ShowImageView? {
        return showImageView
    }
    open fun setShowImageView(showImageView: ShelfParameters.Builder.ShowImageView?) {
        this.showImageView = showImageView
    }

    private var showFeaturedImageView: ShelfParameters.Builder.ShowImageView? = null
    open fun getShowFeaturedImageView(): ShelfParameters.Builder.ShowImageView? {
        return showFeaturedImageView
    }
    open fun setShowFeaturedImageView(showFeaturedImageView: ShelfParameters.Builder.ShowImageView?) {
        this.showFeaturedImageView = showFeaturedImageView
    }

    private var clickListener: AdapterRemocoObjectsCallback? = null
    open fun getClickListener(): AdapterRemocoObjectsCallback? {
        return clickListener
    }
    open fun setClickListener(clickListener: AdapterRemocoObjectsCallback?) {
        this.clickListener = clickListener
    }

    fun isTablet(): Boolean = resources.getBoolean(R.bool.isTablet)

    /**
     * The fragment name is used both as the tag and as the back stack entry, so two fragments with
     * the same name are told apart only by order.
     */
    fun addFragment(fragment: BaseFragment, containerId: Int) {
        val fragmentName = fragment.getFragmentName()
        supportFragmentManager.beginTransaction()
                .add(containerId, fragment, fragmentName)
                .addToBackStack(fragmentName)
                .commit()
    }

    /**
     * The removal is not added to the back stack, so Back does not bring the fragment back.
     */
    protected fun removeFragment(fragment: BaseFragment) {
        supportFragmentManager.beginTransaction()
                .setCustomAnimations(R.anim.slide_in_from_bottom, R.anim.slide_out_to_top)
                .remove(fragment)
                .commit()
    }

    /**
     * Despite the name, this overload adds the tab fragment on top of the container rather than
     * replacing it, so the previous fragment stays attached under it.
     */
    fun replaceFragment(fragment: TabFragment, containerId: Int) {
        val fragmentName = fragment.getFragmentName()
        supportFragmentManager.beginTransaction().setCustomAnimations(
                R.anim.slide_in_from_bottom,
                R.anim.slide_out_to_top,
                R.anim.slide_in_from_top,
                R.anim.slide_out_to_bottom
        ).add(containerId, fragment, fragmentName)
                .addToBackStack(fragmentName)
                .commit()
    }

    /**
     * This overload replaces whatever is in the container. Back navigation restores the previous
     * fragment with the reverse animations.
     */
    fun replaceFragment(fragment: BaseFragment, containerId: Int) {
        val fragmentName = fragment.getFragmentName()
        supportFragmentManager.beginTransaction().setCustomAnimations(
                R.anim.slide_in_from_bottom,
                R.anim.slide_out_to_top,
                R.anim.slide_in_from_top,
                R.anim.slide_out_to_bottom
        ).replace(containerId, fragment, fragmentName)
                .addToBackStack(fragmentName)
                .commit()
    }

    /**
     * Assigning systemUiVisibility overwrites all earlier flags, so this also clears light status
     * bar or immersive settings.
     */
    fun hideStatusBar() {
        window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_FULLSCREEN
    }

    fun showStatusBar() {
        // The light status bar flag exists only from API 23. Older devices just clear the flags.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
        } else {
            window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_VISIBLE
        }
    }

    @Suppress("DEPRECATION")
    @RequiresApi(Build.VERSION_CODES.KITKAT)
    fun enableStickyImmersiveMode() {
        // The sticky immersive flag makes the bars reappear only temporarily after a swipe.
        window.decorView.systemUiVisibility = (View.SYSTEM_UI_FLAG_FULLSCREEN
                or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                or View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY)
    }

    fun enableDefaultSystemUiVisibility() {
        window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_STABLE
    }

    /**
     * Uri.parse gets the value unchecked. If no activity handles the intent, startActivity throws
     * ActivityNotFoundException.
     */
    fun openBrowser(value: String?) {
        startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(value)))
    }

    fun sendEmail(value: String?) {
        // The message/rfc822 type limits the chooser to apps that send email. The address is
        // wrapped in an array because EXTRA_EMAIL expects String[].
        val email = Intent(Intent.ACTION_SEND).apply {
            type = EMAIL_MESSAGE_TYPE
            putExtra(Intent.EXTRA_EMAIL, arrayOf(value))
        }
        startActivity(Intent.createChooser(email, getString(R.string.send_mail)))
    }

    /**
     * The flag is set on the window, so it lasts until it is cleared or the window goes away.
     */
    fun setKeepScreenOn(keepScreenOn: Boolean) {
        if (keepScreenOn) {
            window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        } else {
            window.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        }
    }

    /**
     * Launches the EdifloPlayerActivity if simulatedLinearCode is valid

     * @param simulatedLinearCode The code referencing the simulated linear stream
     */
    open fun launchSimulatedLinearPlayerActivity(simulatedLinearCode: String?) {
        // A null code is only logged, and no player is started.
        if (simulatedLinearCode == null) {
            AXLog.d(this.javaClass.simpleName, getString(R.string.invalid_simulated_linear_code))
            return
        }

        val intent = Intent(this, EdifloPlayerActivity::class.java)
        intent.putExtra(EdifloPlayer.Companion.RemocoObjectIdKey.SIMULATED_LINEAR_KEY.name, simulatedLinearCode)
        // The simulated linear player is always opened without tabs.
        intent.putExtra(EdifloPlayer.Companion.ArgumentsKey.SHOULD_DISPLAY_TABS_KEY.name, false)

        this.startActivity(intent)
    }

    /**
     * Starts the MobilePlayerActivity with a live stream URL

     * @param liveStreamUrl The live stream URL
     */
    open fun launchLivePlayerActivity(liveStreamUrl: String?) {
        // A null URL is ignored without logging.
        if (liveStreamUrl == null) {
            return
        }

        val intent = Intent(this, MobilePlayerActivity::class.java)
        intent.putExtra("live_url", liveStreamUrl)
        this.startActivity(intent)
    }

    /**
     * Launches the MobilePlayerActivity with a vod stream URL

     * @param eventId The ID of the event to play
     * @param remocoObjectType The related Remoco object type
     * @param remocoObjectId The related Remoco object ID
     * @param playbackUrl The VOD stream URL, or null
     */
    open fun launchVodPlayerActivity(eventId: String?, remocoObjectType: String?,
                                     remocoObjectId: String?, playbackUrl: String? = null) {
        val intent = Intent(this, MobilePlayerActivity::class.java)
        intent.putExtra("event_id", eventId)
        intent.putExtra("remoco_object_type", remocoObjectType)
        intent.putExtra("remoco_object_id", remocoObjectId)

        // With no URL, the extra is left out, so the player presumably resolves the stream from
        // the ids.
        if (playbackUrl != null)
            intent.putExtra("purchased_asset_url", playbackUrl)

        this.startActivity(intent)
    }

    /**
     * Launches the MobilePlayerActivity with a vod trailer stream URL

     * @param eventId The ID of the event to play
     * @param remocoObjectType The related Remoco object type
     * @param remocoObjectId The related Remoco object ID
     * @param trailerUrl The VOD trailer stream URL
     */
    open fun launchVodPlayerActivityWithTrailer(eventId: String?, remocoObjectType: String?,
                                                remocoObjectId: String?, trailerUrl: String) {
        val intent = Intent(this, MobilePlayerActivity::class.java)
        intent.putExtra("event_id", eventId)
        intent.putExtra("remoco_object_type", remocoObjectType)
        intent.putExtra("remoco_object_id", remocoObjectId)

        intent.putExtra("purchased_asset_url", trailerUrl)
        // The trailer flag is set together with the URL under the same key that purchased playback
        // uses.
        intent.putExtra("is_trailer", true)

        this.startActivity(intent)
    }

    /**
     * Launches MobilePlayerActivity for interactive VOD content

     * @param eventId The ID of the event to play
     * @param remocoObjectType The related Remoco object type
     * @param remocoObjectId The related Remoco object ID
     */
    open fun launchInteractiveVodPlayerActivity(
            eventId: String?,
            remocoObjectType: String?,
            remocoObjectId: String?
    ) {
        // Default player controls come from an empty builder.
        this.launchInteractiveVodPlayerActivity(
                eventId, remocoObjectType, remocoObjectId, PlayerControlsParams.Builder().build()
        )
    }

    /**
     * Launches MobilePlayerActivity for interactive VOD content

     * @param eventId The ID of the event to play
     * @param remocoObjectType The related Remoco object type
     * @param remocoObjectId The related Remoco object ID
     */
    open fun launchInteractiveVodPlayerActivity(
            eventId: String?,
            remocoObjectType: String?,
            remocoObjectId: String?,
            playerControlsParams: PlayerControlsParams
    ) {
        val intent = Intent(this, MobilePlayerActivity::class.java)
        intent.putExtra("event_id", eventId)
        intent.putExtra("remoco_object_type", remocoObjectType)
        intent.putExtra("remoco_object_id", remocoObjectId)
        intent.putExtra("player_params", playerControlsParams)
        this.startActivity(intent)
    }

    /**
     * Launches the GalleryActivity with a list of image objects

     * @param remocoGalleryObjects The list of image objects to display
     */
    open fun launchGalleryActivity(remocoGalleryObjects: ArrayList<RemocoGalleryObject>) {
        val intent = Intent(this, GalleryActivity::class.java)
        intent.putParcelableArrayListExtra("ARG_REMOCO_GALLERY_OBJECTS", remocoGalleryObjects)
        this.startActivity(intent)
    }

    /**
     * Launches the EdifloPlayerActivity using a Series object

     * @param series The series object
     */
    open fun launchEdifloPlayerWithSeries(series: LibrarySeries?) {
        // Null positions mean neither extra is added, so the player uses its own defaults.
        launchEdifloPlayerWithSeries(series, null, null)
    }

    /**
     * Launches the EdifloPlayerActivity using a valid Series object, a playlist position and a playback position

     * @param series The series object
     */
    open fun launchEdifloPlayerWithSeries(series: LibrarySeries?,
                                          playListPosition: Int?, playbackPosition: Int?) {

        if (series != null) {
            this.launchEdifloPlayerWithSeries(series.id, playListPosition, playbackPosition)
        } else {
            AXLog.d(this.javaClass.simpleName, getString(R.string.series_not_valid))
        }
    }

    /**
     * Launches the EdifloPlayerActivity using a valid Series id, a playlist position and a playback position

     * @param seriesId The id of the series
     */
    open fun launchEdifloPlayerWithSeries(seriesId: String?, playList: Int?, playbackPositionInEpisode: Int?) {

        // A null series id does nothing and logs nothing, unlike the object overload.
        if (seriesId != null) {
            val intent = Intent(this, EdifloPlayerActivity::class.java)
            intent.putExtra(EdifloPlayer.Companion.RemocoObjectIdKey.SERIES_ID_KEY.name, seriesId)

            if (playList != null) {
                intent.putExtra(EdifloPlayer.Companion.ArgumentsKey.PLAYLIST_POSITION_KEY.name, playList)
            }
            if (playbackPositionInEpisode != null) {
                intent.putExtra(EdifloPlayer.Companion.ArgumentsKey.PLAYBACK_POSITION_KEY.name, playbackPositionInEpisode)
            }

            this.startActivity(intent)
        }
    }

    /**
     * Launches the EdifloPlayerActivity using a valid Asset object

     * @param asset The asset object
     * @param relatedObjectType Optional - The related Remoco object type
     * @param relatedObjectId Optional - The related Remoco object ID
     */
    open fun launchEdifloPlayerWithAsset(asset: LibraryEvent?, relatedObjectType: String?, relatedObjectId: String?) {

        // The related type and id are accepted but never added to this intent.
        val assetId = asset?.id

        if (assetId != null) {
            val intent = Intent(this, EdifloPlayerActivity::class.java)
            intent.putExtra(EdifloPlayer.Companion.RemocoObjectIdKey.ASSET_ID_KEY.name, assetId)
            this.startActivity(intent)
        } else {
            AXLog.d(this.javaClass.simpleName, getString(R.string.asset_not_valid))
        }
    }

    /**
     * Launches the EdifloPlayerActivity using a valid Collection object

     * @param collection The collection object
     */
    open fun launchEdifloPlayerWithCollection(collection: LibraryCollection?) {

        val collectionId = collection?.id

        if (collectionId != null) {
            val intent = Intent(this, EdifloPlayerActivity::class.java)
            intent.putExtra(EdifloPlayer.Companion.RemocoObjectIdKey.COLLECTION_ID_KEY.name, collectionId)
            this.startActivity(intent)
        } else {
            AXLog.d(this.javaClass.simpleName, getString(R.string.collection_not_valid))
        }
    }

    /**
     * Launches the EdifloPlayerActivity using a valid Asset object to play related category videos

     * @param asset The asset object
     */
    open fun launchEdifloPlayerWithAssetWithCategory(asset: LibraryEvent?) {
        if (asset != null) {
            this.launchEdifloPlayerWithAssetWithCategory(asset.id)
        } else {
            AXLog.d(this.javaClass.simpleName, getString(R.string.asset_not_valid))
        }
    }

    /**
     * Launches the EdifloPlayerActivity using a valid Asset id to play related category videos

     * @param assetId The id of the asset
     */
    open fun launchEdifloPlayerWithAssetWithCategory(assetId: String?) {
        // A null asset id is ignored without logging.
        if (assetId != null) {
            val intent = Intent(this, EdifloPlayerActivity::class.java)
            intent.putExtra(EdifloPlayer.Companion.RemocoObjectIdKey.ASSET_ID_KEY.name, assetId)
            intent.putExtra(EdifloPlayer.Companion.ArgumentsKey.PLAY_RELATED_CATEGORY.name, true)
            this.startActivity(intent)
        }
    }

    /**
     * Launches the proper player for the given Remoco object

     * @param remocoObject The [RemocoObject] to launch
     */
    open fun onRemocoObjectClicked(remocoObject: RemocoObject) {
        this.onRemocoObjectClicked(remocoObject, null, null)
    }

    /**
     * Launches the proper player for the given Remoco object

     * @param remocoObject The [RemocoObject] to launch
     * @param relatedObjectType Optional - The related Remoco object type
     * @param relatedObjectId Optional - The related Remoco object ID
     */
    open fun onRemocoObjectClicked(remocoObject: RemocoObject?, relatedObjectType: String?, relatedObjectId: String?) {
        // A null object is logged as an error and ignored, so callers may pass an unchecked value.
        if (remocoObject == null) {
            AXLog.e(this.javaClass.simpleName, getString(R.string.null_remoco_object))
            return
        }

        // Dispatch goes by the runtime type, and the first matching branch wins. A subclass of
        // more than one listed type is routed by the order of these branches.
        when (remocoObject) {
            is LibrarySeries -> onLibrarySeriesClick(remocoObject)
            is LibraryEvent -> onLibraryEventClick(remocoObject, relatedObjectType, relatedObjectId)
            is LibraryCollection -> onLibraryCollectionClick(remocoObject)
            is PlanEvent -> onPlanEventClick(remocoObject, relatedObjectType, relatedObjectId)
            is LibraryExternal -> onLibraryExternalClick(remocoObject, relatedObjectType, relatedObjectId)
            else -> AXLog.d(this.javaClass.simpleName, getString(R.string.invalid_type))
        }
    }

    /**
     * Callback triggered when a [LibrarySeries] object is clicked

     * @param librarySeries The [LibrarySeries]
     */
    open fun onLibrarySeriesClick(librarySeries: LibrarySeries) {
        this.launchEdifloPlayerWithSeries(librarySeries)
    }

    /**
     * Callback triggered when a [LibraryEvent] object is clicked

     * @param libraryEvent The [LibraryEvent]
     * @param relatedObjectType Optional - The related Remoco object type
     * @param relatedObjectId Optional - The related Remoco object ID
     */
    open fun onLibraryEventClick(libraryEvent: LibraryEvent, relatedObjectType: String?, relatedObjectId: String?) {
        this.launchEdifloPlayerWithAsset(libraryEvent, relatedObjectType, relatedObjectId)
    }

    /**
     * Callback triggered when a [LibraryCollection] object is clicked

     * @param libraryCollection The [LibraryCollection]
     */
    open fun onLibraryCollectionClick(libraryCollection: LibraryCollection) {
        this.launchEdifloPlayerWithCollection(libraryCollection)
    }

    /**
     * Callback triggered when a [PlanEvent] object is clicked

     * @param planEvent The [PlanEvent]
     * @param relatedObjectType Optional - The related Remoco object type
     * @param relatedObjectId Optional - The related Remoco object ID
     */
    open fun onPlanEventClick(planEvent: PlanEvent, relatedObjectType: String?, relatedObjectId: String?) {
        // The relationship values are cast to a nullable String, so a missing "asset" key gives a
        // null id, while a value of another type throws ClassCastException.
        val assetId = planEvent.relationships["asset"] as String?
        val assetLiveData = viewModel.getAssetById(assetId)

        // Only a LibraryEvent with a non-null id can start playback; an emission without an id
        // keeps this observer attached for the next value.
        assetLiveData.observe(this, object : Observer<LibraryEvent> {
            override fun onChanged(asset: LibraryEvent) {
                if (asset.id == null) {
                    return
                }

                // A missing "series" relationship gives a null id, which is passed on as the
                // related object id without being checked.
                val seriesId = planEvent.relationships["series"] as String?

                if (asset.source != null) {
                    // The series id taken from the plan event's relationships is sent as the
                    // related object under the type "LibrarySeries". An asset without a source
                    // launches nothing but still detaches the observer.
                    launchVodPlayerActivity(assetId, "LibrarySeries", seriesId)
                }

                // The observers are removed only after a usable asset has arrived, so each click
                // launches at most one player even if the LiveData emits again later.
                assetLiveData.removeObservers(this@MobileBaseActivity)
            }
        })
    }

    /**
     * Callback triggered when a [LibraryExternal] object is clicked

     * @param libraryExternal The [LibraryExternal]
     * @param relatedObjectType Optional - The related Remoco object type
     * @param relatedObjectId Optional - The related Remoco object ID
     */
    open fun onLibraryExternalClick(libraryExternal: LibraryExternal, relatedObjectType: String?, relatedObjectId: String?) {
        AXLog.d(this.javaClass.simpleName, getString(R.string.please_override_external))
    }
}
