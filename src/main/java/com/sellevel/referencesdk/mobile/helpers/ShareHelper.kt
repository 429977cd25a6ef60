/*
 * Builds a plain-text share message for an event, series or other object and hands it to the
 * system through an ACTION_SEND intent started on the receiver activity. The receiver may be null,
 * in which case the app name lookup yields null and no activity is started. A null object is not
 * shared; it is only logged.
 */
package com.sellevel.referencesdk.mobile.helpers

import android.content.Intent
import android.util.Log

import androidx.appcompat.app.AppCompatActivity

import com.sellevel.referencesdk.R
import com.sellevel.remocosdk.network.models.response.LibraryEvent
import com.sellevel.remocosdk.network.models.response.LibrarySeries
import com.sellevel.remocosdk.network.models.response.RemocoObject

import java.util.Locale

/**
 * Positional placeholders are filled in order with the content name, the app name, the context
 * sentence and then a link.
 */
private const val MESSAGE =
    "Watch %1s on %2s. %3s. %4s"

fun AppCompatActivity?.openShareChooser(remocoObject: RemocoObject?) {
    if (remocoObject != null) {
        // Only events and series carry a title here; any other object type falls back to a generic
        // label.
        val name = when (remocoObject) {
            is LibraryEvent -> remocoObject.title
            is LibrarySeries -> remocoObject.title
            else -> "interactive video content"
        }
        // With a null receiver this chain yields null.
        val app = this?.resources?.getString(R.string.app_name)
        val messageContext =
            "Powering video content for the world's leading brands and media companies"

        // Formatting uses the device's default locale.
        val message = String.format(
            Locale.getDefault(),
            MESSAGE, name, app, messageContext, "https://www.video-platform.example"
        )
        if (message.isNotEmpty()) {
            // The content name goes in as the title extra and the full message as the text extra,
            // typed as plain text.
            val intent = Intent()
            intent.action = Intent.ACTION_SEND
            intent.putExtra(Intent.EXTRA_TITLE, name)
            intent.putExtra(Intent.EXTRA_TEXT, message)
            intent.type = "text/plain"
            this?.startActivity(intent)
        }
    } else {
        // The log tag is the receiver's simple class name, and it is null when the receiver is
        // null.
        Log.e(
            this?.javaClass?.simpleName,
            "Share failed because object it null."
        )
    }
}
