/*
 * Exercises the helpers of this package: version comparison, day bounds offset from today, today
 * and tomorrow checks, duration formatting, and whether a PlanEvent is on air. The day tests
 * compare against Calendar in the default time zone. planEvent builds its start from the current
 * clock, so every case is relative to the moment the test runs.
 */
package com.sellevel.referencesdk.core.helpers

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import com.sellevel.remocosdk.network.models.response.PlanEvent
import org.json.JSONObject
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import java.util.TimeZone

@RunWith(RobolectricTestRunner::class)
class DateHelperTest {

    @Test
    fun versionsCompareNumericallyPartByPart() {
        // Parts compare as numbers, so 10 beats 9, and 1.1.6 is below 1.2. 2.0 equals 2.0.0, so
        // missing parts count as zero, and null ranks below any version.
        assertEquals(1, compareVersionStrings("1.10.0", "1.9.3"))
        assertEquals(-1, compareVersionStrings("1.1.6", "1.2"))
        assertEquals(0, compareVersionStrings("2.0", "2.0.0"))
        assertEquals(-1, compareVersionStrings(null, "0.1"))
    }

    @Test
    fun dayBoundsSpanTheWholeOffsetDay() {
        val start = Calendar.getInstance().apply { time = getStartOfDay(2) }
        val end = Calendar.getInstance().apply { time = getEndOfDay(2) }
        // The expected day is today plus two days, matched on day of year.
        val expected = Calendar.getInstance().apply { add(Calendar.DAY_OF_YEAR, 2) }

        assertEquals(expected.get(Calendar.DAY_OF_YEAR), start.get(Calendar.DAY_OF_YEAR))
        // The start of the day has hour, minute, second and millisecond all at zero.
        assertEquals(listOf(0, 0, 0, 0), listOf(Calendar.HOUR_OF_DAY, Calendar.MINUTE, Calendar.SECOND, Calendar.MILLISECOND).map { start.get(it) })
        assertEquals(expected.get(Calendar.DAY_OF_YEAR), end.get(Calendar.DAY_OF_YEAR))
        // The end of the day is its last millisecond, 23:59:59.999.
        assertEquals(listOf(23, 59, 59, 999), listOf(Calendar.HOUR_OF_DAY, Calendar.MINUTE, Calendar.SECOND, Calendar.MILLISECOND).map { end.get(it) })
    }

    @Test
    fun todayAndTomorrowAreToldApart() {
        // The end of today is still today. The start of tomorrow is not today but is tomorrow, as
        // is its end. Neither the end of today nor the day after counts as tomorrow.
        assertTrue(getEndOfDay(0).isToday())
        assertFalse(getStartOfDay(1).isToday())
        assertTrue(getStartOfDay(1).isTomorrow())
        assertTrue(getEndOfDay(1).isTomorrow())
        assertFalse(getEndOfDay(0).isTomorrow())
        assertFalse(getStartOfDay(2).isTomorrow())
    }

    @Test
    fun durationsShowHoursOnlyFromOneHour() {
        // 3725 s is 1 h 2 min 5 s, so hours are shown. 3599 s is under an hour, so only minutes
        // and seconds appear.
        assertEquals("1:02:05", 3725.secondsToDurationString())
        assertEquals("59:59", 3599.secondsToDurationString())
    }

    private fun planEvent(startMinutesFromNow: Int, durationSeconds: Int): PlanEvent {
        // Formats the start in UTC with no zone marker, as the time field of the JSON below.
        val format = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.ENGLISH).apply { timeZone = TimeZone.getTimeZone("UTC") }
        val start = format.format(Date(System.currentTimeMillis() + startMinutesFromNow * 60_000L))
        return PlanEvent(JSONObject("""{"id":"p1","data":{"time":{"start":"$start","duration":$durationSeconds}}}"""))
    }

    @Test
    fun anEventIsOnAirOnlyBetweenItsStartAndEnd() {
        // Started 10 min ago and lasting 1 h, it is on air. Starting in 10 min, it has not begun.
        // Started 2 h ago and lasting 1 h, it ended an hour ago.
        assertTrue(planEvent(-10, 3600).isEventOnAir())
        assertFalse(planEvent(10, 3600).isEventOnAir())
        assertFalse(planEvent(-120, 3600).isEventOnAir())
    }
}
