package com.sellevel.referencesdk.core.utils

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
        /**
         * The JPG entry maps to ".jpeg", not ".jpg".
         */
        JPG(".jpeg"),
        PNG(".png")
    }
}
