/*
 * Delays and de-duplicates changes to the activity's background image. setBackgroundUri stores the
 * newest URL and restarts a one-shot Timer. When the timer fires, the task hands control to
 * mHandler, which loads the URL into backgroundImageView through ImageHelper only if it differs
 * from the last URL applied. onDestroy cancels any pending load.
 */
package com.sellevel.referencesdk.tv.helpers

import android.app.Activity
import android.os.Handler
import android.widget.ImageView
import com.sellevel.referencesdk.R
import com.sellevel.referencesdk.core.helpers.ImageHelper
import com.sellevel.referencesdk.core.utils.AXLog
import java.util.Timer
import java.util.TimerTask

/*
A class that sets up the background helper for the app

@property activity the activity to which the background helper is attached
*/
class BackgroundHelper(private val activity: Activity) {

    private val mHandler: Handler = Handler()
    private var imageView: ImageView? =  activity.findViewById(R.id.backgroundImageView)
    private var timer: Timer? = null
    private var currentUrl: String? = null
    private var newUrl: String? = null

    fun onDestroy() {
        timer?.cancel()
    }

    private fun startBackgroundTimer() {
        // Restarting the timer means only the last URL set within the delay is loaded: URLs set at
        // 0 ms and 200 ms give a single load at 500 ms.
        timer?.cancel()
        timer = Timer()
        timer!!.schedule(UpdateBackgroundTask(), BACKGROUND_UPDATE_DELAY.toLong())
    }

    /*
    A method that updates the background of the app
    @param uri page resources uri
    */
    internal fun updateBackground(uri: String) {
        if(imageView == null)
            AXLog.d("${javaClass.simpleName}.updateBackground()", "backgroundImageView is not defined in the activity layout")
        else
            ImageHelper.loadImageFromUrl(activity,uri, imageView!!)
        timer!!.cancel()
    }

    fun setBackgroundUri(url : String?) {
        if (null != url) {
            newUrl = url
            startBackgroundTimer()
        }
    }

    private inner class UpdateBackgroundTask : TimerTask() {
        override fun run() {

            // TimerTask runs on the Timer's own thread, so the view update and the URL state are
            // moved onto the Handler's thread.
            mHandler.post {
                val bgUrl = if(currentUrl != null) currentUrl else ""

                if(newUrl != null && newUrl != bgUrl) {
                    updateBackground(newUrl!!)
                    currentUrl = newUrl
                }
            }
        }
    }

    companion object {
        private const val BACKGROUND_UPDATE_DELAY = 300
    }
}
