package com.fentera.jpj.repository.remote

import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonParseException
import java.lang.reflect.Type
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

//反序列化
class DateDeserializer : JsonDeserializer<Date> {

    @Throws(JsonParseException::class)
    override fun deserialize(json: JsonElement?, typeOfT: Type, context: JsonDeserializationContext): Date? {
        var fmt = "yyyy-MM-dd HH:mm:ss"
        json?.run {
            // A new formatter is made on every call, so no SimpleDateFormat is shared between
            // threads. It parses in the device's default time zone.
            val sdf = SimpleDateFormat(fmt, Locale.CHINA)
            val text = asString
            try {
                return sdf.parse(text)
            } catch (ex: ParseException) {
                ex.printStackTrace()
                // Text that does not fit the pattern is read as epoch milliseconds, e.g. "0" gives
                // the epoch start; any other text gives null.
                try {
                    return Date(asLong)
                } catch (e: Exception) {
                    e.printStackTrace()
                    return null
                }

            }
        } ?: return null
    }
}
