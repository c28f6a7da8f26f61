/*
 * A Gson serializer for strings that swaps two cases. Null and empty strings are written as JSON
 * null, and the literal text "null" is written as an empty string. For example, "" becomes null,
 * "null" becomes "", and "abc" stays "abc".
 */
package com.fentera.jpj.repository.remote

import com.google.gson.JsonElement
import com.google.gson.JsonNull
import com.google.gson.JsonPrimitive
import com.google.gson.JsonSerializationContext
import com.google.gson.JsonSerializer
import java.lang.reflect.Type

/**
 * json字符串序列
 */
class StringSerializer : JsonSerializer<String?>{
    override fun serialize(
        src: String?,
        typeOfSrc: Type?,
        context: JsonSerializationContext?
    ): JsonElement {
        return if (src != null) {
            when {
                src.isEmpty() -> {
                    JsonNull.INSTANCE
                }
                src == "null" -> {
                    JsonPrimitive("")
                }
                else -> {
                    JsonPrimitive(src)
                }
            }
        } else {
            JsonNull.INSTANCE
        }
    }

}
