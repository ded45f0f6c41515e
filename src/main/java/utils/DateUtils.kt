/*
 * Formats millisecond times as yyyy-MM-dd in the default time zone; currentDay recomputes on every
 * read.
 */
package utils

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

object DateUtils {
    val currentDay: String get() = getTime2(System.currentTimeMillis())
    fun getTime2(time: Long): String = SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(Date(time))
}
