/*
 * Sends debug and error messages to Android's log under one shared tag.
 */
@file:JvmName("LoggingKt")

package com.sellevel.remoco.analytics.util

import android.util.Log

private const val logTag = "SAMPLEAPP METRICS"

internal fun log(message: String) {
    Log.d(logTag, message)
}

internal fun logError(message: String) {
    Log.e(logTag, message)
}
