/*
 * Kinds a metadata entry can take: image, text or link.
 */
package com.sellevel.referencesdk.core.models

enum class RemocoMetaDataObjectType {

    IMAGE,
    TEXT,
    LINK

}
