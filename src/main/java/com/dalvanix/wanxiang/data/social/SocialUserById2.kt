package com.dalvanix.wanxiang.data.social

import kotlinx.coroutines.CoroutineScope

/** 按 id 拉取单个用户（GET /api/users/{id}） */
internal fun userByIdRequest(id: String): suspend CoroutineScope.() -> Any? = {
    Api.get("/api/users/$id")
}
