package com.beltalia.base_util.utils

import java.text.DateFormat
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import java.util.TimeZone

object TimeUtil {
    /**
     * SimpleDateFormat keeps mutable state, so each thread gets its own instance of these two
     * shared formats.
     */
    private val dateFormat: ThreadLocal<SimpleDateFormat?> =
        object : ThreadLocal<SimpleDateFormat?>() {
            override fun initialValue(): SimpleDateFormat {
                return SimpleDateFormat("yyyy-MM-dd", Locale.getDefault())
            }
        }
    private val dateTimeFormat: ThreadLocal<SimpleDateFormat?> =
        object : ThreadLocal<SimpleDateFormat?>() {
            override fun initialValue(): SimpleDateFormat =
                 SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault())

        }

    fun isInEasternEightZones(): Boolean {
        return TimeZone.getDefault().hasSameRules(TimeZone.getTimeZone("GMT+08"))
    }
    /**
     * @param format such as yyyy-MM-dd HH:mm:ss
     */
    fun getDataTime(format: String): String {
        val dateFormat = SimpleDateFormat(format, Locale.getDefault())
        return dateFormat.format(Date())
    }
    /**
     * Parses a "yyyy-MM-dd HH:mm:ss" string, null if it cannot be parsed.
     */
    fun toDate(sdate: String): Date? {
        val dateformat: ThreadLocal<SimpleDateFormat?> =
            dateTimeFormat
       val formater=dateformat.get()
        return toDate(sdate, formater ?: SimpleDateFormat("", Locale.CHINA))
    }

    fun toDate(sdate: String, dateFormater: SimpleDateFormat): Date? {
        return try {
            // Only ParseException is caught and turned into null; any other exception reaches the
            // caller.
            dateFormater.parse(sdate!!)
        } catch (e: ParseException) {
            null
        }
    }

    fun friendlyTime(dateTime: Long): String {
        return friendlyTime(Date(dateTime))
    }

    /**
     * The string passed in is read as GMT+08 time and shown in the local time zone.
     */
    fun friendlyTime(sdate: String): String {
        // Outside GMT+08, the wall time is parsed in the default zone, then shifted by the
        // difference between the two zone offsets.
        val time: Date? = if (isInEasternEightZones()) {
            toDate(sdate)
        } else {
            val oldDate = toDate(sdate)
            var oldZone = TimeZone.getTimeZone("GMT+08")
            var newZone = TimeZone.getDefault()
            transformTime(oldDate, oldZone, newZone)
        }
        // A string that cannot be parsed yields the fixed text "Unknown".
        if (time == null) {
            return "Unknown"
        }
        return friendlyTime(time)
    }

    private fun friendlyTime(time: Date): String {
        val cal: Calendar = Calendar.getInstance()

        //today
        // Both dates are formatted as default-zone yyyy-MM-dd, so "today" means the same calendar
        // date as the clock right now.
        val todayStr: String? = dateFormat.get()?.format(cal.time)
        //The date of the incoming date
        val timeStr: String? = dateFormat.get()?.format(time)
        //hours elapsed
        var curHour = (cal.timeInMillis - time.time) /60/ 60  / 1000
        val text: String
        if (timeStr == todayStr) {
            text =  
                if (curHour == 0L) {
                        // Under one hour, it shows whole minutes with a floor of 1, so 30 seconds
                        // shows 1, followed by a fixed suffix.
                        Math.max(
                            (cal.timeInMillis - time.time) / 60 / 1000,
                            1
                        ).toString() + "\u5206\u949f\u524d"
                } else {
                    curHour.toString() + "\u5c0f\u65f6\u524d"
                }
        } else {
            // Each term counts whole days since the epoch in the default time zone, and curDay is
            // their difference.
            // A gap of 1 or 2 gets a fixed prefix plus HH:mm. Larger gaps get the full date and
            // time.
            val zone = cal.timeZone
            var curDay = (cal.timeInMillis + zone.getOffset(cal.timeInMillis)) / 1000 / 60 / 60 / 24 -
                    (time.time + zone.getOffset(time.time)) / 1000 / 60 / 60 / 24
            if (curDay == 0L) {
                curHour = (cal.timeInMillis - time.time) / 60 / 60 / 1000
                text =  
                    if (curHour == 0L) {
                          Math.max((cal.timeInMillis - time.time) / 60 / 1000, 1)
                                .toString() + "\u5206\u949f\u524d"
                       
                    } else {
                        curHour.toString() + "\u5c0f\u65f6\u524d"
                    }
            } else if (curDay == 1L) {
                text = "\u6628\u5929 " + longTimeToStringTime(time.time, "HH:mm")
            } else if (curDay == 2L) {
                text = "\u524d\u5929 " + longTimeToStringTime(time.time, "HH:mm")
            } else {
                text = longTimeToStringTime(time.time)
            }
        }
        return text
    }

    /**
     * time zone conversion
     * @param date old time
     * @param oldZone old time zone
     * @param newZone new time zone
     */
    private fun transformTime(date: Date?, oldZone: TimeZone, newZone: TimeZone): Date? {
        var finalDate: Date? = null
        // A null date, such as one from a failed parse, is returned as null.
        if (date != null) {
            // Example: converting from GMT+08 to GMT gives a timeOffset of 28,800,000 ms. A 12:00
            // read as GMT becomes 04:00 GMT, the same instant as 12:00 GMT+08.
            var timeOffset = oldZone.getOffset(date.time) - newZone.getOffset(date.time)
            finalDate = Date(date.time - timeOffset)
        }
        return finalDate
    }

    /**
     * These helpers build a fresh formatter on every call, so they share no state between threads.
     */
    fun timestamp2DateFormat(timestamp: Long): String {
        return timestamp2String(timestamp,
            SimpleDateFormat("yyyy-MM-dd", Locale.getDefault())
        )
    }

    fun longTimeToStringTime(timestamp: Long): String {
        return timestamp2String(timestamp, SimpleDateFormat("yyyy-MM-dd HH:mm:ss",
            Locale.getDefault()
        ))
    }


    private fun longTimeToStringTime(timestamp: Long, pattern: String): String {
        return timestamp2String(
            timestamp,
            SimpleDateFormat(pattern, Locale.getDefault())
        )
    }


    /**
     * The default format is created anew on each call.
     */
    fun timestamp2String(timestamp: Long, format: DateFormat= SimpleDateFormat("yyyy-MM-dd HH:mm:ss",
        Locale.getDefault()
    )): String {
            var resDate = ""
            try {
                // If formatting throws, the stack trace is printed and an empty string is
                // returned.
                resDate = format.format(timestamp)
            } catch (e: Exception) {
                e.printStackTrace()
            }
            return resDate
    }

    /**
     * To determine whether today
     */
    fun isToday(currentTime: Long): Boolean {
        // Get the date of the given time
        val calendar: Calendar=Calendar.getInstance()
        // One Calendar is reused for both readings. The year, month and day are compared in the
        // default time zone.
        calendar.timeInMillis = currentTime
        val year: Int=calendar.get(Calendar.YEAR)
        val month: Int=calendar.get(Calendar.MONTH)
        val day: Int=calendar.get(Calendar.DAY_OF_MONTH)

        // Get the date of the current system time
        calendar.timeInMillis = System.currentTimeMillis()
        val currentYear: Int=calendar.get(Calendar.YEAR)
        val currentMonth: Int=calendar.get(Calendar.MONTH)
        val currentDay: Int=calendar.get(Calendar.DAY_OF_MONTH)
        return year == currentYear && month == currentMonth && day == currentDay
    }

     /**
      * Gives the same result as the overload above called with its default format.
      */
     fun timestamp2String(timestamp: Long): String {
            return timestamp2String(timestamp,
                SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()))
        }


}
