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
