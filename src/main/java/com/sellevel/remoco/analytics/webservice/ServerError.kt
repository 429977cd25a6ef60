/*
 * Exception whose message is the given description, else a text with the status code.
 */
package com.sellevel.remoco.analytics.webservice

class ServerError(statusCode: Int, description: String? = null) : Exception(description ?: "The server returned an error. Code: $statusCode")
