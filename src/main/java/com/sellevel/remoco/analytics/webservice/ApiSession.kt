/*
 * Describes the installation, device, app version, SDK version and language sent to the web
 * service as an analytics session. Gson field names come from SerializedName.
 */
package com.sellevel.remoco.analytics.webservice

import com.google.gson.annotations.SerializedName
import java.util.Date

data class ApiSession(
    @SerializedName("application_installation_id")
    val installationId: String,

    @SerializedName("device_type")
    val deviceType: String,

    @SerializedName("device_model")
    val deviceModel: String,

    @SerializedName("device_operating_system")
    val deviceOS: String,

    @SerializedName("event_timestamp_occurred")
    val timestamp: Date,

    @SerializedName("application_version")
    val applicationVersion: String,

    @SerializedName("application_build_number")
    val applicationBuild: String,

    @SerializedName("remoco_analytics_sdk_version")
    val sdkVersion: String,

    @SerializedName("device_language")
    val language: String,

    @SerializedName("remoco_user_id")
    val userId: String?)
