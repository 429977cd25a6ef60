/*
 * Bundles optional minimum-version rules and what's-new notes; either part may be null.
 */
package com.sellevel.referencesdk.core.models.appupdates

data class AppUpdate(
    val minimumVersion: MinimumVersion?,
    val whatsNew: WhatsNew?
)
