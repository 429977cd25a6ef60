/*
 * Returns an installation id stored in private preferences, and on the first call creates and
 * saves a random UUID. Because apply saves asynchronously, the new value is returned at once.
 */
package com.sellevel.remoco.analytics

import android.content.Context
import java.util.UUID

object InstallationID {

    private const val key = "com.sellevel.installation_id"

    fun value(context: Context): String {
        val sharedPreferences = context.getSharedPreferences(key, Context.MODE_PRIVATE)
        var value = sharedPreferences.getString("value", null)
        if (value == null) {
            value = UUID.randomUUID().toString()
            context.getSharedPreferences(key, Context.MODE_PRIVATE)
                .edit()
                .putString("value", value)
                .apply()
        }
        return value
    }
}
