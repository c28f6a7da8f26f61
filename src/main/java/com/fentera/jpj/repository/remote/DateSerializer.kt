/*
 * Gson serializer that writes a Date as DateTool.formatDateTime text.
 */
package com.fentera.jpj.repository.remote

import com.google.gson.JsonElement
import com.google.gson.JsonNull
import com.google.gson.JsonPrimitive
import com.google.gson.JsonSerializationContext
import com.google.gson.JsonSerializer
import com.fentera.jpj.tool.DateTool
import java.lang.reflect.Type
import java.util.Date

//序列化
class DateSerializer : JsonSerializer<Date> {

    override fun serialize(src: Date?, typeOfSrc: Type?, context: JsonSerializationContext?): JsonElement {

        // A null date is written as JSON null rather than as an empty string.
        return src?.let {
            JsonPrimitive(DateTool.formatDateTime(src))
        }?:let {
            JsonNull.INSTANCE
        }
    }
}
