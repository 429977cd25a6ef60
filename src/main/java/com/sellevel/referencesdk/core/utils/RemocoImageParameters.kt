/*
 * Holds image request options and turns them into a URL query string. The Builder starts mode at
 * fill and leaves the rest null. getFormattedImageParameters appends only the non-null values, in
 * the order blur, mode, then focus points.
 */
package com.sellevel.referencesdk.core.utils

data class RemocoImageParameters(
    val mode : String?,
    val focusPointX : Float?,
    val focusPointY : Float?,
    val blur : Int?
) {
    private constructor(builder: Builder) : this(
        builder.mode,
        builder.focusPointX,
        builder.focusPointY,
        builder.blur
    )

    enum class MODE(val value : String) {
        FIT("fit"),
        FILL("fill"),
        CROP("crop"),
        CROP_FOCUS("cropFocus")
    }

    class Builder {
        /**
         * This is the Builder default; passing null to mode drops both mode and the focus points
         * from the query.
         */
        internal var mode: String? = MODE.FILL.value
        internal var focusPointX: Float? = null
        internal var focusPointY: Float? = null
        internal var blur: Int? = null

        fun mode(mode: String?) = apply { this.mode = mode }
        fun focusPointX(focusPointX: Float?) = apply { this.focusPointX = focusPointX}
        fun focusPointY(focusPointY: Float?) = apply { this.focusPointY = focusPointY}
        fun blur(blur: Int?) = apply { this.blur = blur}
        fun build() = RemocoImageParameters(this)
    }

    companion object {

        fun getFormattedImageParameters(imageParameters : RemocoImageParameters) : String{
            val stringBuilder = StringBuilder()
            // add blur
            imageParameters.blur?.apply {
                stringBuilder.append(getSeparator(stringBuilder) + "blur=" + imageParameters.blur)
            }
            //add mode
            imageParameters.mode?.apply {
                stringBuilder.append(getSeparator(stringBuilder) + "mode=" + imageParameters.mode)

                //if focus mode then add focus point params
                if(this == MODE.CROP_FOCUS.value) {
                    imageParameters.focusPointX?.apply {
                        stringBuilder.append(getSeparator(stringBuilder) + "fpx=" + imageParameters.focusPointX)
                    }
                    imageParameters.focusPointY?.apply {
                        stringBuilder.append(getSeparator(stringBuilder) + "fpy=" + imageParameters.focusPointY)
                    }
                }
            }

            return stringBuilder.toString()
        }

        /**
         * The first parameter gets "?" and later ones "&"; with nothing set the result is an empty
         * string.
         */
        private fun getSeparator(stringBuilder : StringBuilder) : String {
            return if(stringBuilder.toString().isEmpty()) "?" else "&"
        }
    }
}
