/*
 * Holds one entry's title, optional icon and the action to run when it is chosen.
 */
package com.sellevel.referencesdk.tv.ui.models

import android.graphics.drawable.Drawable

data class MoreItem (
    val title: String,
    val icon: Drawable?,
    val onClick: () -> Unit
)
