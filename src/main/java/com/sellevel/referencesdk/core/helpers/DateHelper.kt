/*
 * Date, time and version helpers. The day-range functions build on dayCalendar, which moves the
 * device-local calendar by a day offset and zeroes the time of day. isToday and isTomorrow compare
 * a date against those bounds, with both ends included. The API-string helpers all parse through
 * parseApiDate and return null when it fails.
 */
package com.sellevel.referencesdk.core.helpers

import android.content.Context
import android.text.format.DateUtils
import com.sellevel.remocosdk.network.models.response.PlanEvent
import com.sellevel.remocosdk.utils.DateFormatUtils
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import java.util.TimeZone

/**
 * Compares dotted version strings part by part as numbers ("1.10" is greater than "1.9"); missing
 * or non-numeric parts count as 0, so a null version is the lowest. Returns -1, 0 or 1.
 */
fun compareVersionStrings(first: String?, second: String?): Int {
    val firstParts = first?.split(".") ?: emptyList()
    val secondParts = second?.split(".") ?: emptyList()
    // Walks to the end of the longer list. "1.2" against "1.2.0" reads the absent third part as 0
    // and returns 0, while "2.0" against "1.9" stops at the first part and returns 1.
    for (index in 0 until maxOf(firstParts.size, secondParts.size)) {
        val firstPart = firstParts.getOrNull(index)?.trim()?.toIntOrNull() ?: 0
        val secondPart = secondParts.getOrNull(index)?.trim()?.toIntOrNull() ?: 0
        if (firstPart != secondPart) return if (firstPart < secondPart) -1 else 1
    }
    return 0
}

/** Midnight (local time) of today plus [daysOffset] days. */
fun getStartOfDay(daysOffset: Int): Date = dayCalendar(daysOffset).time

/** The last millisecond (local time) of today plus [daysOffset] days. */
fun getEndOfDay(daysOffset: Int): Date = dayCalendar(daysOffset).apply {
    // Adding one day to midnight and taking off one millisecond gives 23:59:59.999 of the same
    // day, which isToday still counts as inside.
    add(Calendar.DAY_OF_YEAR, 1)
    add(Calendar.MILLISECOND, -1)
}.time

private fun dayCalendar(daysOffset: Int): Calendar = Calendar.getInstance().apply {
    // The day is shifted before the time fields are zeroed. Negative offsets reach back into past
    // days, e.g. -1 gives yesterday's midnight.
    add(Calendar.DAY_OF_YEAR, daysOffset)
    set(Calendar.HOUR_OF_DAY, 0)
    set(Calendar.MINUTE, 0)
    set(Calendar.SECOND, 0)
    set(Calendar.MILLISECOND, 0)
}

fun Date.isToday(): Boolean = !before(getStartOfDay(0)) && !after(getEndOfDay(0))

fun Date.isTomorrow(): Boolean = !before(getStartOfDay(1)) && !after(getEndOfDay(1))

/** The current time, as a UTC calendar reads it. */
fun getUTCDate(): Date? = Date().getUTCDate()

/**
 * A Date holds only milliseconds since the epoch. Setting it on a UTC calendar and reading time
 * back returns a Date with the same milliseconds.
 */
fun Date.getUTCDate(): Date = Calendar.getInstance(TimeZone.getTimeZone("UTC")).apply { time = this@getUTCDate }.time

/** An API date ("yyyy-MM-dd'T'HH:mm:ss", UTC) as the device shows date and time; null if it doesn't parse. */
fun String.convertDateToDisplayString(context: Context): String? =
    parseApiDate()?.let { DateUtils.formatDateTime(context, it.time, DateUtils.FORMAT_SHOW_DATE or DateUtils.FORMAT_SHOW_TIME) }

/** The local time of day ("HH:mm") of an API date; null if it doesn't parse. */
fun String.getDisplayTimeString(): String? =
    parseApiDate()?.let { SimpleDateFormat("HH:mm", Locale.getDefault()).format(it) }

/** True while the current time lies between the event's start (included) and its end. */
fun PlanEvent.isEventOnAir(): Boolean {
    val start = startDate?.parseApiDate() ?: return false
    val end = endDate?.parseApiDate() ?: return false
    val now = Date()
    return !now.before(start) && now.before(end)
}

/** Seconds as "H:MM:SS", or "M:SS" under an hour, e.g. 3725 gives "1:02:05". */
fun Int.secondsToDurationString(): String {
    // Integer division splits the total, e.g. 59 gives 0 hours, 0 minutes and 59 seconds, so
    // "0:59". Locale.US keeps the digits ASCII.
    val hours = this / 3600
    val minutes = this % 3600 / 60
    val seconds = this % 60
    return if (hours > 0) String.format(Locale.US, "%d:%02d:%02d", hours, minutes, seconds)
    else String.format(Locale.US, "%d:%02d", minutes, seconds)
}

private fun String.parseApiDate(): Date? =
    DateFormatUtils.getDateFormatted(this, DateFormatUtils.Companion.RemocoDateFormat.DISPLAY)
