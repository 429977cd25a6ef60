package com.sellevel.referencesdk.core.helpers

import android.content.Context
import android.content.SharedPreferences
import com.google.gson.Gson

/**
 * This object works as a base for other objects that need to persist something to Shared Preferences.
 *
 */
object SharedPreferencesHelper {

    /**
     * Get the [SharedPreferences.Editor] object from given preferenceName.
     *
     * @return A [SharedPreferences.Editor] object.
     */
    private fun getSharedPreferenceEditor(
        context: Context,
        preferenceName: String
    ): SharedPreferences.Editor {
        // Mode 0 is Context.MODE_PRIVATE; a fresh editor is made per call, so each put is its own
        // commit.
        return context.getSharedPreferences(preferenceName, 0).edit()
    }

    /**
     * Use this function to put a [Boolean] value with the [key] to SharedPreferences.
     *
     * @param context A [Context] object.
     * @param preferenceName A [String] that presents the name of the SharedPreferences file.
     * @param key A [String] key that presents the key of the value in the SharedPreferences.
     * @param value A [Boolean] value that you want to persist.
     */
    fun putBooleanInSharedPreferences(
        context: Context,
        preferenceName: String,
        key: String,
        value: Boolean
    ) {
        // apply() writes to memory at once and to disk asynchronously, so a following read in this
        // process sees the value but a crash can lose it.
        getSharedPreferenceEditor(context, preferenceName).putBoolean(key, value).apply()
    }

    /**
     * Use this function to get a [Boolean] value with the [key] from SharedPreferences.
     *
     * @param context A [Context] object.
     * @param preferenceName A [String] that presents the name of the SharedPreferences file.
     * @param key A [String] key that presents the key of the value in the SharedPreferences.
     * @param fallBackBoolean A [Boolean] value that is being returned when value of the [key] was not found.
     */
    fun getBooleanFromSharedPreferences(
        context: Context,
        preferenceName: String,
        key: String,
        fallBackBoolean: Boolean
    ): Boolean {
        return context.getSharedPreferences(preferenceName, 0).getBoolean(key, fallBackBoolean)
    }

    /**
     * Use this function to put a [Int] value with the [key] to SharedPreferences.
     *
     * @param context A [Context] object.
     * @param preferenceName A [String] that presents the name of the SharedPreferences file.
     * @param key A [String] key that presents the key of the value in the SharedPreferences.
     * @param value A [Int] value that you want to persist.
     */
    fun putIntInSharedPreferences(
        context: Context,
        preferenceName: String,
        key: String,
        value: Int
    ) {
        getSharedPreferenceEditor(context, preferenceName).putInt(key, value).apply()
    }

    /**
     * Use this function to get a [Int] value with the [key] from SharedPreferences.
     *
     * @param context A [Context] object.
     * @param preferenceName A [String] that presents the name of the SharedPreferences file.
     * @param key A [String] key that presents the key of the value in the SharedPreferences.
     * @param fallBackInt A [Int] value that is being returned when value of the [key] was not found.
     */
    fun getIntFromSharedPreferences(
        context: Context,
        preferenceName: String,
        key: String,
        fallBackInt: Int
    ): Int {
        return context.getSharedPreferences(preferenceName, 0).getInt(key, fallBackInt)
    }

    /**
     * Use this function to put a [String] value with the [key] to SharedPreferences.
     *
     * @param context A [Context] object.
     * @param preferenceName A [String] that presents the name of the SharedPreferences file.
     * @param key A [String] key that presents the key of the value in the SharedPreferences.
     * @param value A [String] value that you want to persist.
     */
    fun putStringInSharedPreferences(
        context: Context,
        preferenceName: String,
        key: String,
        value: String
    ) {
        getSharedPreferenceEditor(context, preferenceName).putString(key, value).apply()
    }

    /**
     * Use this function to get a [String] value with the [key] from SharedPreferences.
     *
     * @param context A [Context] object.
     * @param preferenceName A [String] that presents the name of the SharedPreferences file.
     * @param key A [String] key that presents the key of the value in the SharedPreferences.
     * @param fallBackString A [String] value that is being returned when value of the [key] was not found.
     */
    fun getStringFromSharedPreferences(
        context: Context,
        preferenceName: String,
        key: String,
        fallBackString: String
    ): String {
        // The elvis only matters if a null was stored or returned; with a non-null fallback a
        // missing key yields the fallback.
        return context.getSharedPreferences(preferenceName, 0).getString(key, fallBackString) ?: ""
    }

    /**
     * Use this function to put an Array of [String] with the [key] to SharedPreferences.
     *
     * @param context A [Context] object.
     * @param preferenceName A [String] that presents the name of the SharedPreferences file.
     * @param key A [String] key that presents the key of the value in the SharedPreferences.
     * @param array An [Array] of [String].
     */
    fun putStringArrayInSharedPreferences(
        context: Context,
        preferenceName: String,
        key: String,
        array: Array<String>
    ) {
        // The array is kept as a JSON string, e.g. ["a","b"]; a new Gson is built on every call.
        getSharedPreferenceEditor(context, preferenceName).putString(key, Gson().toJson(array))
            .apply()
    }

    /**
     * Use this function to get an Array of [String] with the [key] from SharedPreferences.
     *
     * @param context A [Context] object.
     * @param preferenceName A [String] that presents the name of the SharedPreferences file.
     * @param key A [String] key that presents the key of the value in the SharedPreferences.
     * @return An Array of [String].
     */
    fun getStringArrayFromSharedPreferences(
        context: Context,
        preferenceName: String,
        key: String,
    ): Array<String> {
        // A missing key reads as "", which Gson parses to null, turned into an empty array below.
        val value = context.getSharedPreferences(preferenceName, 0).getString(key, "") ?: ""
        // Text that is not a JSON string array makes Gson throw JsonSyntaxException instead of
        // returning empty.
        return Gson().fromJson(value, Array<String>::class.java) ?: arrayOf()
    }

}
