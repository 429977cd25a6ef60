/*
 * Pairs an optional title and subtitle with the kind of metadata entry.
 */
package com.sellevel.referencesdk.core.models

data class RemocoMetaDataObject(
    val title: String?,
    val subtitle: String?,
    val type: RemocoMetaDataObjectType
)
