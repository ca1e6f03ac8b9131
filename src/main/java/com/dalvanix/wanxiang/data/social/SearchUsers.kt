package com.dalvanix.wanxiang.data.social

import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.jsonObject
import java.net.URLEncoder

/** 搜用户。 */
suspend fun searchUsersImpl(q: String): List<JsonObject> =
    Api.get("/api/users/search?q=" + URLEncoder.encode(q, "UTF-8")).a("users").map { it.jsonObject }
