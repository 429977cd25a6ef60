/*
 * Forwards analytics debug callbacks to a Google Analytics tracker as event hits and logs each one
 * to logcat. After every send it asks the instance to dispatch local hits at once instead of
 * waiting for the next batch.
 */
package com.sellevel.analytics.ga

import android.util.Log
import com.sellevel.remoco.analytics.DebugListener
import com.google.android.gms.analytics.GoogleAnalytics
import com.google.android.gms.analytics.HitBuilders
import com.google.android.gms.analytics.Tracker

class GADebugListener(
        private val gaInstance: GoogleAnalytics,
        private val gaTracker: Tracker
) : DebugListener {
    override fun event(deviceType: String, code: String, mediaID: String) {
        val parts = code.split("-")
        val category = parts.getOrNull(0) ?: ""
        // The action is everything after the first dash: "content-play-x" gives category "content"
        // and action "play-x". A code with no dash, such as "start", becomes the category with an
        // empty action, and "content-" also leaves the action empty.
        val action = if (category.length + 1 < code.length) code.substring(category.length + 1) else ""
        gaTracker.send(HitBuilders.EventBuilder()
                .setCategory("$deviceType $category")
                .setAction(action)
                .setLabel(mediaID)
                .build())
        gaInstance.dispatchLocalHits()
        Log.d("GADebugListener", "$deviceType $category $action $mediaID")
    }

    /**
     * Each new session id is sent as a "new" action under the device's session category.
     */
    override fun session(deviceType: String, sessionId: String) {
        gaTracker.send(HitBuilders.EventBuilder()
                .setCategory("$deviceType session")
                .setAction("new")
                .setLabel(sessionId)
                .build())
        gaInstance.dispatchLocalHits()
        Log.d("GADebugListener", "$deviceType session new $sessionId")
    }
}
