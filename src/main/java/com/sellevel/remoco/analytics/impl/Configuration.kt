/*
 * Immutable app, device, SDK and locale details; Engine copies them into each session request and
 * uses appIdentifier to fetch configuration.
 */
package com.sellevel.remoco.analytics.impl

internal data class Configuration(
        val appIdentifier: String,
        val installationId: String,
        val deviceType: String,
        val deviceModel: String,
        val deviceOS: String,
        val applicationVersion: String,
        val applicationBuild: String,
        val sdkVersion: String,
        val language: String
)
