/*
 * Settings for the web service: server address, identifying headers and consent flag.
 */
package com.sellevel.remoco.analytics.webservice

data class Configuration(
        val endpoint: String,
        val apiKey: String,
        val appIdentifier: String,
        val channelCode: String,
        val gdprLocation: Boolean)
