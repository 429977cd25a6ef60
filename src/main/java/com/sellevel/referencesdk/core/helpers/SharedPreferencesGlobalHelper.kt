package com.sellevel.referencesdk.core.helpers

import android.content.Context

/**
 * This object helps to persist and to retrieve Global Data in Shared Preferences.
 *
 */
object SharedPreferencesGlobalHelper {

    private const val PREFERENCE_GLOBAL = "global"
    private const val KEY_NIGHT_MODE = "night_mode"

    /**
     * Persist the night mode
     *
     * @param context A [Context] object.
     * @param mode A [Int] object.
     */
    fun setNightMode(context: Context, mode: Int) {
        // Stored in the separate "global" file, not in "app_data".
        SharedPreferencesHelper.putIntInSharedPreferences(
            context,
            PREFERENCE_GLOBAL,
            KEY_NIGHT_MODE,
            mode
        )
    }

    /**
     * Retrieve the night mode
     *
     * @param context A [Context] object.
     * @return 1 by default.
     */
    fun getNightMode(context: Context): Int {
        // 1 is returned when no mode has been saved.
        return SharedPreferencesHelper.getIntFromSharedPreferences(
            context,
            PREFERENCE_GLOBAL,
            KEY_NIGHT_MODE,
            1
        )
    }
}
