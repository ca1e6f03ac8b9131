package com.dalvanix.wanxiang.data.social

import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.boolean
import kotlinx.serialization.json.contentOrNull
import kotlinx.serialization.json.int
import kotlinx.serialization.json.jsonArray
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import kotlinx.serialization.json.long

/** String content of [k], or "" when missing, null or not a primitive. */
fun JsonObject.s(k: String): String =
    runCatching { this[k]?.jsonPrimitive?.contentOrNull }.getOrNull() ?: ""

/** Long value of [k], or 0 when missing or not parseable. */
fun JsonObject.l(k: String): Long =
    runCatching { this[k]?.jsonPrimitive?.long }.getOrNull() ?: 0L

/** Int value of [k], or 0 when missing or not parseable. */
fun JsonObject.i(k: String): Int =
    runCatching { this[k]?.jsonPrimitive?.int }.getOrNull() ?: 0

/** Boolean value of [k], or false when missing or not parseable. */
fun JsonObject.b(k: String): Boolean =
    runCatching { this[k]?.jsonPrimitive?.boolean }.getOrNull() ?: false

/** Object value of [k], or null when missing or not an object. */
fun JsonObject.o(k: String): JsonObject? =
    runCatching { this[k]?.jsonObject }.getOrNull()

/** Array value of [k], or an empty array when missing or not an array. */
fun JsonObject.a(k: String): JsonArray =
    runCatching { this[k]?.jsonArray }.getOrNull() ?: JsonArray(emptyList())

// Longer names the callers use for the same readers.
fun JsonObject.str(k: String): String = s(k)
fun JsonObject.lng(k: String): Long = l(k)
fun JsonObject.long(k: String): Long = l(k)
fun JsonObject.int(k: String): Int = i(k)
fun JsonObject.bool(k: String): Boolean = b(k)
fun JsonObject.obj(k: String): JsonObject? = o(k)
fun JsonObject.arr(k: String): JsonArray = a(k)
fun JsonObject.getStringField(k: String): String = s(k)
fun JsonObject.getJsonObjectField(k: String): JsonObject? = o(k)
fun JsonObject.getJsonArrayField(k: String): JsonArray = a(k)
@JvmName("stringFieldOf") fun getStringField(o: JsonObject, k: String): String = o.s(k)
@JvmName("longFieldOf") fun getLongField(o: JsonObject, k: String): Long = o.l(k)
@JvmName("booleanFieldOf") fun getBooleanField(o: JsonObject, k: String): Boolean = o.b(k)
@JvmName("objectFieldOf") fun getJsonObjectField(o: JsonObject, k: String): JsonObject? = o.o(k)
@JvmName("arrayFieldOf") fun getJsonArrayField(o: JsonObject, k: String): JsonArray = o.a(k)
