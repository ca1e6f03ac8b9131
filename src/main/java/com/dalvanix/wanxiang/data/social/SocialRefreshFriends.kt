/*
 * Downloads the full friend list on the IO dispatcher and hands it to replaceFriends, so the
 * stored list mirrors the response.
 */
package com.dalvanix.wanxiang.data.social

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.serialization.json.jsonObject

/** 好友列表全量同步，覆盖替换本地。 */
internal suspend fun refreshFriendsImpl() {
    withContext(Dispatchers.IO) {
        val r = Api.get("/api/friends")
        Social.dao.replaceFriends(
            r.arr("friends").map { f ->
                val o = f.jsonObject
                // Fields go in positional order, so this argument list must match FriendEntity's
                // constructor.
                FriendEntity(
                    o.str("id"), o.str("nickname"), o.str("wxid"),
                    o.str("avatar"), o.str("remark"), o.str("bio"),
                )
            },
        )
    }
}
