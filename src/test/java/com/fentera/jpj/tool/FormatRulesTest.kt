/*
 * Checks how DateTool turns "era/year/month/day/calendar" text into birthday, death-day and age
 * strings, and how MoneyTool shows amounts held in cents as yuan.
 */
package com.fentera.jpj.tool

import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import java.util.Calendar

/** The date and money texts the member pages and the wallet show. */
class FormatRulesTest {
    /**
     * The expected ages follow the year the test runs in, so this is read at run time rather than
     * fixed.
     */
    private val year = Calendar.getInstance().get(Calendar.YEAR)

    @Test
    fun birthdaysAndDeathDaysAreSpelledPerCalendar() {
        assertEquals("一九九零年十二月廿一（距今${year - 1990}岁）", DateTool.formatBirthday("公元/1990/12/21/阴历"))
        // An age before the common era is counted across year zero: year 100 BC gives the current
        // year plus 100.
        assertEquals("（公元前）100年1月2日（距今${year + 100}岁）", DateTool.formatBirthday("公元前/100/1/2/公历"))
        assertEquals("二零零六年三月初十", DateTool.formatDeathDate("公元/2006/03/10/阴历"))
        // Text without the era and calendar parts gives null, not a partly formatted date.
        assertNull(DateTool.formatDeathDate("2006/03/10"))
        assertEquals("${year - 2000}", DateTool.getAge("公元/2000/1/1/公历"))
    }

    @Test
    fun centsAreShownAsYuanWithThousandsSeparators() {
        assertEquals("123.45", MoneyTool.centsToYuan(12345))
        assertEquals("12", MoneyTool.centsToYuan(1200))
        assertEquals("10000000", MoneyTool.centsToYuan(1000000000))
        assertEquals("1,234,567.89", MoneyTool.formatMoney(123456789))
        // With false the number is not divided by 100: 1234567 shows as 1,234,567 rather than
        // 12,345.67.
        assertEquals("1,234,567", MoneyTool.formatMoney(1234567, false))
        assertNull(MoneyTool.formatMoney(null))
    }
}
