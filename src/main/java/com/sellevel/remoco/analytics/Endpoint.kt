/*
 * Server environments, each holding a base URL that manifest meta-data can override.
 */
package com.sellevel.remoco.analytics

enum class Endpoint(val url: String) {

    PRODUCTION("https://api.analytics-vendor.example"),
    STAGING("https://api.staging.analytics-vendor.example"),
    DRAGONS("https://api.dragons.analytics-vendor.example")
}
