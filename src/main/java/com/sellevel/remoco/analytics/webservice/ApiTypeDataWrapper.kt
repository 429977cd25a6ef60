/*
 * Pairs a type string with an arbitrary payload object.
 */
package com.sellevel.remoco.analytics.webservice

internal data class ApiTypeDataWrapper(
        val type: String,
        val data: Any
)
