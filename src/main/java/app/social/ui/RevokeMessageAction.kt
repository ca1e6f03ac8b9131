/*
 * Implements a suspend function type, so an instance can be passed directly as the block argument
 * of scope.launch. The scope parameter is never used.
 */
package app.social.ui

import com.dalvanix.wanxiang.data.social.MsgEntity
import com.dalvanix.wanxiang.data.social.Social
import kotlinx.coroutines.CoroutineScope

/** 撤回一条消息，失败时忽略。 */
internal class RevokeMessageAction(private val m: MsgEntity) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(p1: CoroutineScope) {
        runCatching { Social.revoke(m.id) }
    }
}
