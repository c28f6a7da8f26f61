/*
 * Checks the date and string rules of the shared Net.gson instance: a Date reads from "yyyy-MM-dd
 * HH:mm:ss" text or from a bare number, text in any other pattern reads as null, and in a written
 * map an empty string is left out while the text "null" becomes an empty string.
 */
package com.fentera.jpj.repository.remote

import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/** How dates and strings cross the wire to and from the backend. */
class GsonAdaptersTest {
    private val gson = Net.gson

    @Test
    fun datesReadAsTextOrAsMilliseconds() {
        val date = gson.fromJson("\"2020-01-02 03:04:05\"", Date::class.java)
        assertEquals("2020-01-02 03:04:05", SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(date))
        // The number 86400000 is one day of milliseconds, so it reads as the first day after the
        // epoch.
        assertEquals(Date(86400000), gson.fromJson("86400000", Date::class.java))
        assertNull(gson.fromJson("\"2020/01/02\"", Date::class.java))
    }

    @Test
    fun emptyStringsAreSentAsNullAndTheWordNullAsEmpty() {
        assertEquals("{\"b\":\"\",\"c\":\"x\"}", gson.toJson(mapOf("a" to "", "b" to "null", "c" to "x")))
    }
}
