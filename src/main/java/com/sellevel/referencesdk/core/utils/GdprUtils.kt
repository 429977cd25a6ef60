/*
 * Keeps launch and consent flags in one private SharedPreferences file. Each setter writes one
 * boolean with apply, so the write is committed asynchronously, and each getter reads it back with
 * its own default.
 */
package com.sellevel.referencesdk.core.utils

import android.content.Context
import android.content.SharedPreferences

private const val PREF_KEY_FIRST_CONSENT = "gdpr_consent"

//first launch on app
private const val PREF_KEY_FIRST_LAUNCH = "first_launch"

//first launch on app in eu
private const val PREF_KEY_FIRST_LAUNCH_IN_EU = "first_launch_in_eu"

private const val PREF_KEY_IS_IN_EU = "is_in_eu"
private const val PREF_KEY_VIDEO_ELEPHANT = "ve"

/**
 * isFirstLaunch reads true until this stores false.
 */
fun setFirstLaunch(context : Context) {
    prefs(context).edit().putBoolean(PREF_KEY_FIRST_LAUNCH, false).apply()
}

fun isFirstLaunch(context : Context) : Boolean {
    return prefs(
        context
    ).getBoolean(PREF_KEY_FIRST_LAUNCH, true)
}

fun setLaunchedInEu(context : Context) {
    prefs(context).edit().putBoolean(PREF_KEY_FIRST_LAUNCH_IN_EU, true).apply()
}

/**
 * False until setLaunchedInEu runs; nothing here sets it back.
 */
fun previouslyLaunchedInEu(context : Context) : Boolean {
    return prefs(context).getBoolean(
        PREF_KEY_FIRST_LAUNCH_IN_EU, false)
}

fun setConsent(context : Context, consent: Boolean) {
    prefs(context).edit().putBoolean(PREF_KEY_FIRST_CONSENT, consent).apply()
}

/**
 * Consent and the EU flag both read false before anything is saved.
 */
fun isConsent(context : Context) : Boolean {
    return prefs(context).getBoolean(
        PREF_KEY_FIRST_CONSENT, false)
}

fun saveIsInEu(context : Context, isInEu : Boolean) {
    prefs(context).edit().putBoolean(PREF_KEY_IS_IN_EU, isInEu).apply()
}

fun isInEu(context : Context) : Boolean {
    return prefs(context).getBoolean(
        PREF_KEY_IS_IN_EU, false)
}

private fun prefs (context : Context) : SharedPreferences {
    return context.getSharedPreferences(PREF_KEY_VIDEO_ELEPHANT, Context.MODE_PRIVATE)
}
