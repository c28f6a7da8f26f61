/*
 * Formats dates for display and turns slash-separated era/year/month/day/calendar strings into
 * Chinese birthday, death-date and age text. getAge, formatBirthday and formatDeathDate each split
 * their input on "/" and accept exactly five parts, returning null otherwise. The lunar branch
 * spells the year and month in Chinese numerals and passes the day number to
 * LunarUtil.getLunarDay. The other methods wrap SimpleDateFormat with a fixed pattern and return
 * an empty string for a null Date, and parseDateTime reads back the pattern that formatDateTime
 * writes.
 */
package com.fentera.jpj.tool

import com.ixyxj.utils.date.DateUtil
import com.ixyxj.utils.date.LunarUtil
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

object DateTool {

    // 公元前的年份加上当前年份，公元后的年份用当前年份减去
    private fun calculateAge(y: String, anno: String): Int {
        val sign = if (anno == "公元前") 1 else -1
        // A non-numeric year makes parseInt throw NumberFormatException. With year "0100", the
        // result is the current year plus 100 for 公元前 and the current year minus 100 otherwise.
        return DateUtil.getYear(Date()) + Integer.parseInt(y) * sign
    }

    /**
     * Indexed by a single digit 0–9 to get its numeral. No lookup here reaches the final 十, which
     * the month formatting adds literally.
     */
    private val chineseDigits = "零一二三四五六七八九十"

    fun getAge(dieDay: String?): String? {
        return if (dieDay != null && dieDay != "") {
            // Only the era and year are read, but the string must still have exactly five parts or
            // null comes back.
            val parts = dieDay.split("/")
            if (parts.size != 5)
                return null
            val (anno, y) = parts
            val age = calculateAge(y, anno)
            age.toString()
        } else {
            null
        }
    }

    fun formatDotDate(date: Date?): String {
        if (date == null)
            return ""
        // A date on March 7 prints as 03.07/ followed by the four-digit year.
        return SimpleDateFormat("MM.dd/yyyy", Locale.CHINESE).format(date)
    }

    fun formatSlashDate(date: Date?): String {
        if (date == null)
            return ""
        return SimpleDateFormat("yyyy/MM/dd", Locale.CHINESE).format(date)
    }
    fun formatChineseDate(date: Date?): String {
        if (date == null)
            return ""
        return SimpleDateFormat("yyyy年MM月dd日", Locale.CHINESE).format(date)
    }

    fun formatChineseDateTime(date: Date?): String {
        if (date == null)
            return ""
        return SimpleDateFormat("yyyy年MM月dd日 HH:mm", Locale.CHINESE).format(date)
    }
    fun formatMonthDayTime(date: Date?): String {
        if (date == null)
            return ""
       return SimpleDateFormat("MM月dd日 HH:mm", Locale.CHINESE).format(date)
    }
    fun formatDateTime(date: Date?): String {
        if (date == null)
            return ""
       return SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINESE).format(date)
    }

    /**
     * 格式化生日
     * @param birthday 生日 String 期望输入: 公元前/2006/12/12/阴历
     * @return 格式化后的生日 String 期望输出:
     *  公历: （公元前）2006年12月12日（距今30岁）
     *  阴历: （公元前）[二零零六]年[十二]月[腊月初三]（距今29岁）
     */
    fun formatBirthday(birthday: String?): String? {
        if (birthday == null)
            return null
        val parts = birthday.split("/")
        if (parts.size != 5)
            return null
        val (anno, y, m, d, type) = parts
        val bcPrefix = if (anno == "公元前") "（公元前）" else ""
        if (type == "公历")
            // Gregorian parts are copied verbatim, so a month written 05 stays 05.
            return "$bcPrefix${y}年${m}月${d}日（距今${calculateAge(y, anno)}岁）"
        // Each year digit maps to its numeral, so 2006 becomes 二零零六. Leading zeros are dropped
        // first, and an all-zero year leaves nothing for reduce, which then throws.
        val yearChinese = y.trimStart('0')
            .map { chineseDigits[it.toString().toInt()].toString() }
            .reduce { acc, s -> acc + s }
        // Month 12 gives units 二 and tens 1, hence 十二. Month 10 gives empty units and just 十, and
        // month 05 gives 五.
        val monthUnits = if (Integer.parseInt(m) % 10 != 0) chineseDigits[Integer.parseInt(m) % 10].toString() else ""
        return "$bcPrefix${yearChinese}年${if (Integer.parseInt(m) / 10 == 1) "十$monthUnits" else monthUnits}月${LunarUtil.getLunarDay(
            Integer.parseInt(d)
        )}（距今${calculateAge(y, anno)}岁）"
    }

    /**
     * 格式化死亡日期
     *
     * @param dieDay 死亡日期，格式为 "公元前/年/月/日/公历" 或 "公元前/年/月/日/阴历" 或 null
     * @return 公历: （公元前）2006年12月12日
     *         阴历: （公元前）[二零零六]年[十二]月[腊月初三] 或 null
     */
    fun formatDeathDate(dieDay: String?): String? {
        if (dieDay == null)
            return null
        val parts = dieDay.split("/")
        if (parts.size != 5)
            return null
        val (anno, y, m, d, type) = parts
        val bcPrefix = if (anno == "公元前") "（公元前）" else ""
        if (type == "公历")
            return "$bcPrefix${y}年${m}月${d}日"
        val yearChinese = y.trimStart('0')
            .map { chineseDigits[it.toString().toInt()].toString() }
            .reduce { acc, s -> acc + s }
        val monthUnits = if (Integer.parseInt(m) % 10 != 0) chineseDigits[Integer.parseInt(m) % 10].toString() else ""
        return "$bcPrefix${yearChinese}年${if (Integer.parseInt(m) / 10 == 1) "十$monthUnits" else monthUnits}月${LunarUtil.getLunarDay(
            Integer.parseInt(d))}"
    }

    fun parseDateTime(dateStr: String?): Date? {
        if (dateStr == null)
            return null
        // Null gives null, but text not in the yyyy-MM-dd HH:mm:ss shape makes parse throw
        // ParseException.
        return SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINESE).parse(dateStr)
    }
}
