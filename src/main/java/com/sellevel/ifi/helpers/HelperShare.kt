/*
 * Wraps a text in an ACTION_SEND intent of type text/plain and starts the system chooser from the
 * given context, with the share_word string as the chooser's title.
 */
package com.sellevel.ifi.helpers

import android.content.Context
import android.content.Intent
import com.sellevel.ifi.R

object HelperShare {

    /**
     * Offers the message as plain text to every app that takes a share, through the system
     * chooser.
     */
    fun shareMessage(context: Context, message: String) {
        val intent = Intent(Intent.ACTION_SEND)
        intent.type = "text/plain"
        intent.putExtra(Intent.EXTRA_TEXT, message)
        context.startActivity(Intent.createChooser(intent, context.getString(R.string.share_word)))
    }
}
