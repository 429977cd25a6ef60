/*
 * Kinds of gallery entry; RemocoGalleryObject parcels the constant's name.
 */
package com.sellevel.referencesdk.core.models

enum class RemocoGalleryObjectType {
    IMAGE,
    ALBUM
}
