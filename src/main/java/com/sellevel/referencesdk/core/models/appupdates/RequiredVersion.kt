/*
 * Holds the required OS and app versions, each with its own message.
 */
package com.sellevel.referencesdk.core.models.appupdates

data class RequiredVersion(
    val osVersion: String?,
    val osVersionMessage: String?,
    val appVersion: String?,
    val appVersionMessage: String?
)
