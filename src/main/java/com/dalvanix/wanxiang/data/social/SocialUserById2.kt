package com.dalvanix.wanxiang.data.social

import kotlinx.serialization.json.JsonObject

/** 按 id 拉取单个用户（GET /api/users/{id}） */
internal suspend fun userByIdImpl(id: String): JsonObject =
    Api.get("/api/users/$id")
