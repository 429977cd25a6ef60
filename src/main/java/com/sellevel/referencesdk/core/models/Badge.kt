/*
 * Badge colours and text as strings, plus mutable font and background ids defaulting to -1.
 */
package com.sellevel.referencesdk.core.models

data class Badge(
    val bg_color: String,
    val code: String,
    val text_color: String,
    val title: String,
    var fontId: Int = -1,
    var backgroundId: Int = -1
)
