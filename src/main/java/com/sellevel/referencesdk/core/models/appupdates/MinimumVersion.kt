/*
 * Pairs required and recommended version rules with an optional app link; both rule objects must
 * be present.
 */
package com.sellevel.referencesdk.core.models.appupdates

data class MinimumVersion(
    val requiredVersion: RequiredVersion,
    val recommendedVersion: RecommendedVersion,
    val appLink: String?
)
