package com.sellevel.remocosdk.utils

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone

internal class DateFormatUtils {
    companion object {

        enum class RemocoDateFormat(val dateFormat: SimpleDateFormat){
            DISPLAY(SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.ENGLISH))
        }

        /**
         * Returns null for a null input and for any text that does not match the pattern, never
         * throwing.
         */
        fun getDateFormatted(date: String?, remocoDateFormat: RemocoDateFormat): Date? {
            // The shared formatter is reset to UTC before each parse; it is one instance per enum
            // constant, so concurrent calls share it and are serialized on it.
            return synchronized(remocoDateFormat.dateFormat) {
                remocoDateFormat.dateFormat.timeZone = TimeZone.getTimeZone("UTC")
                if(date == null) null
                else {
                    try {
                        remocoDateFormat.dateFormat.parse(date)
                    } catch (e:Exception) {
                        null
                    }
                }
            }
        }

        fun dateToRemocoString(date: Date): String? {
            return try {
                // A fresh formatter per call, so this path shares no state between threads.
                val format = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS", Locale.ENGLISH)
                format.timeZone = TimeZone.getTimeZone("UTC")
                // The pattern has no zone field, so a literal Z is appended; for example, epoch 0
                // gives 1970-01-01T00:00:00.000Z.
                format.format(date)+"Z"
            } catch (e: java.lang.Exception) {
                null
            }
        }
    }
}
