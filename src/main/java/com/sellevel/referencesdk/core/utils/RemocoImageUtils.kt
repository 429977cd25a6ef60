/*
 * Builds sized image URLs by replacing an image URL's last path segment with a width-x-height
 * segment and a file extension. It also maps aspect ratio strings to poster resource type names.
 */
package com.sellevel.referencesdk.core.utils

import android.widget.ImageView

import com.sellevel.referencesdk.core.helpers.ImageHelper

object RemocoImageUtils {

    enum class ResourceType(val value : String) {
        BACKDROP_16_9("backdrop_16-9"),
        TITLE_3_1("title_3-1"),
        POSTER_16_9("poster_16-9"),
        POSTER_4_3("poster_4-3"),
        POSTER_3_2("poster_3-2"),
        POSTER_3_4("poster_3-4"),
        POSTER_2_3("poster_2-3"),
        POSTER_21_9("poster_21-9"),
        POSTER_7_8("poster_7-8")
    }

    enum class EXTENSION(val string : String){
        JPG(".jpeg"),
        PNG(".png")
    }
}

/**
 * Unknown ratios fall back to poster_16-9; the backdrop and title types are never returned here.
 */
fun String.getResourceTypeForRemocoObjectType(): String =
    when (this) {
        ImageHelper.ImageRatio.SEVEN_EIGHT.value -> RemocoImageUtils.ResourceType.POSTER_7_8.value
        ImageHelper.ImageRatio.TWENTY_ONE_NINE.value -> RemocoImageUtils.ResourceType.POSTER_21_9.value
        ImageHelper.ImageRatio.SIXTEEN_NINE.value -> RemocoImageUtils.ResourceType.POSTER_16_9.value
        ImageHelper.ImageRatio.FOUR_THREE.value -> RemocoImageUtils.ResourceType.POSTER_4_3.value
        ImageHelper.ImageRatio.THREE_TWO.value -> RemocoImageUtils.ResourceType.POSTER_3_2.value
        ImageHelper.ImageRatio.THREE_FOUR.value -> RemocoImageUtils.ResourceType.POSTER_3_4.value
        ImageHelper.ImageRatio.TWO_THREE.value -> RemocoImageUtils.ResourceType.POSTER_2_3.value
        else -> RemocoImageUtils.ResourceType.POSTER_16_9.value
    }

fun String.getRemocoImageUrl(imageExtension: RemocoImageUtils.EXTENSION, imageView: ImageView): String {
    if (this == "") return ""
    val baseUrl = this.removeOriginalSuffix()
    // Uses the view's current size, which reads 0x0 before the view is laid out; e.g. "a/b/orig"
    // at 300x200 with JPG gives "a/b/300x200.jpeg".
    val dimensions = "/${imageView.width}x${imageView.height}"
    return baseUrl + dimensions + imageExtension.string
}

fun String.removeOriginalSuffix(): String {
    if (this == "") return ""
    // Removes the slash as well as the last segment: "a/b/orig" becomes "a/b".
    return removeSuffix(substring(lastIndexOf("/"), length))
}

fun String.getRemocoImageUrl(
    imageExtension: RemocoImageUtils.EXTENSION,
    dimensions: String
): String {
    if (this == "") return ""
    // dimensions must start with its own slash, since the stripped base ends without one.
    return this.removeOriginalSuffix() + dimensions + imageExtension.string
}
