/*
 * Plays library events, reports playback to analytics and handles in-player interactions. A link
 * trigger is sent as a local broadcast that MainActivity turns into a web view; the player then
 * toggles picture-in-picture and raises the launcher task. Sharing an event sends its canonical
 * URL as text, or, when it has none, opens a browser search for its title. Pressing back in a task
 * the player roots, where picture-in-picture is supported, removes the task.
 */
package com.sellevel.ifi.ui.activities

import android.content.Intent
import android.util.Log

import androidx.localbroadcastmanager.content.LocalBroadcastManager

import com.sellevel.analytics.exoplayer.ExoPlayerAnalytics
import com.sellevel.ifi.App
import com.sellevel.ifi.R
import com.sellevel.ifi.helpers.HelperShare
import com.sellevel.ifi.helpers.TaskUtils
import com.sellevel.referencesdk.mobile.ui.activities.player.MobilePlayerActivity
import com.sellevel.remocosdk.network.models.response.LibraryEvent
import com.sellevel.remocosdk.network.models.response.LibraryMessage
import com.sellevel.remocosdk.network.models.response.RemocoObject
import com.sellevel.remocosdk.network.models.response.Trigger
import com.google.android.exoplayer2.ExoPlayer

import java.net.URLEncoder

class MobileInteractivePlayerActivity : MobilePlayerActivity() {

    /**
     * Created on the first event change and then reused; it stays tied to the player passed at
     * that time.
     */
    private var exoPlayerAnalytics: ExoPlayerAnalytics? = null

    override fun onCurrentEventChanged(player: ExoPlayer, event: LibraryEvent) {
        // App holds no analytics before a consent answer, so nothing is reported then.
        if (exoPlayerAnalytics == null) {
            exoPlayerAnalytics = App.getAnalytics()?.let { ExoPlayerAnalytics(player, it) }
        }
        // Events with a null id are not reported; otherwise the id is sent together with the
        // current position.
        event.id?.let { exoPlayerAnalytics?.setCurrentMediaID(it, player.currentPosition, true) }
    }

    override fun onPlayerViewDestroyed() {
        exoPlayerAnalytics?.onDestroyView()
    }

    /**
     * Only LibraryMessage triggers whose message objectType is "link" open anything; all other
     * triggers are ignored.
     */
    override fun triggerClicked(trigger: Trigger) {
        if (trigger.objectType == "LibraryMessage") {
            when (val messageObject = trigger.remocoObject) {
                is LibraryMessage -> {
                    when (messageObject.objectType) {
                        "link" -> {
                            openLinkFromTrigger(trigger)
                        }
                    }
                }
            }
        }
    }

    /**
     * The broadcast goes out first so MainActivity can start the web view. Then picture-in-picture
     * is toggled and the launcher task is brought forward so that screen shows.
     */
    private fun openLinkFromTrigger(trigger: Trigger) {
        val messageObject = trigger.remocoObject as LibraryMessage
        sendOpenWebViewBroadcast(messageObject.url)
        togglePictureInPictureMode()
        TaskUtils.bringLauncherTaskToFront(application.applicationContext)
    }

    /**
     * A null url sends nothing.
     */
    private fun sendOpenWebViewBroadcast(url: String?) {
        url?.let {
            val intent = Intent()
            intent.action = MainActivity.ACTION
            intent.putExtra(MainActivity.EXTRA_ACTION_TYPE, MainActivity.TYPE_OPEN_WEB_VIEW)
            intent.putExtra(MainActivity.EXTRA_URL, url)
            LocalBroadcastManager.getInstance(this).sendBroadcast(intent)
        }
    }

    override fun onAddToListClicked(remocoObject: RemocoObject) {
        Log.d("TAG", "Add to list clicked")
    }

    override fun onShareClicked(remocoObject: RemocoObject) {
        // Only LibraryEvent is handled. With a canonical URL, the text "<app name>: "<title>:
        // <url>" is shared through HelperShare; without one, a search for the URL-encoded title
        // opens in a browser.
        when(remocoObject) {
            is LibraryEvent -> {
                if (remocoObject.canonicalUrl != null) {
                    val appName = getString(R.string.app_name)
                    val shareMessage = "$appName: " +
                            "\"${remocoObject.title}: ${remocoObject.canonicalUrl}"
                    HelperShare.shareMessage(this, shareMessage)
                } else {
                    val searchUrl = "https://player.example/?post_type=post&s=${URLEncoder.encode(remocoObject.title, "UTF-8")}"
                    openBrowser(searchUrl)
                }
            }
        }
    }

    override fun onBackPressed() {
        super.onBackPressed()
        // After the normal back handling, and only when picture-in-picture is supported and this
        // activity is its task's root, the launcher task is raised and this task is removed.
        if (supportsPictureInPicture() && isTaskRoot) {
            TaskUtils.bringLauncherTaskToFront(this)
            finishAndRemoveTask()
        }
    }
}
