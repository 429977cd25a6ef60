/*
 * Posts a list of events as JSON and accepts only a response whose status is "success".
 */
package com.sellevel.remoco.analytics.webservice

import com.google.gson.Gson

class PostEventsTask(events: List<ApiEvent>, gson: Gson) : PostJsonTask<Unit>(path = "/analytics/event", json = gson.toJson(createApiEventRequest(events))) {

    override fun processResponse(result: Map<*, *>) {
        if (result["status"] != "success") throw Exception("Could not parse response")
    }

}
