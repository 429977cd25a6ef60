package com.sellevel.remoco.analytics.webservice

// Wraps a list together with its type name for serialization.
internal data class ApiListWrapper(
    val list: List<Any>,
    val type: String = "List")
