/*
 * Fetches the app's Android config and pulls out the analytics session time, converted to
 * milliseconds.
 */
package com.sellevel.remoco.analytics.webservice

class GetConfigTask(appIdentifier: String) : GetTask<Long?>("/apps/$appIdentifier/android-config/") {

    override fun processResponse(result: Map<*, *>): Long? {
        val data = result["data"] as? Map<*, *>
        val customData = data?.get("custom_data") as? Map<*, *>
        val analytics = customData?.get("analytics") as? Map<*, *>
        val seconds = (analytics?.get("session_time") as? Number)?.toInt()
        // Seconds become milliseconds, so 30 gives 30000; a missing level anywhere yields null.
        return seconds?.times(1000L)
    }

}
