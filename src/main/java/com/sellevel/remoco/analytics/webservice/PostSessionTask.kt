/*
 * Posts one session as JSON and returns the session id from the server's reply.
 */
package com.sellevel.remoco.analytics.webservice

import com.google.gson.Gson

class PostSessionTask(session: ApiSession, gson: Gson) : PostJsonTask<String>(path = "/analytics/session", json = gson.toJson(createApiSessionRequest(session))) {

    override fun processResponse(result: Map<*, *>): String {
        // Returns id only when status is "success" and id is a String; otherwise throws, which
        // Webservice reports as Failure.
        val sessionID = result["id"].takeIf { result["status"] == "success" } as? String ?: throw Exception("Could not parse response")
        return sessionID
    }

}
