package com.sellevel.referencesdk.core.helpers

import android.webkit.URLUtil

/** True for an http(s) address, e.g. a logo url given in place of a title. */
fun String?.isUrl(): Boolean = URLUtil.isNetworkUrl(this)

/** False for null, blank and the text "null" that string templates make of a missing value. */
fun isValidString(string: String?): Boolean = !string.isNullOrBlank() && string != "null"
