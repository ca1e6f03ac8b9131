package app.social.ui

import com.dalvanix.wanxiang.data.social.MsgEntity
import com.dalvanix.wanxiang.data.social.Social

suspend fun toggleReactionCoroutine(
    reaction: String,
    message: MsgEntity,
    reacted: Boolean,
) {
    // A reaction I already gave is taken back, otherwise it is added. Exceptions from
    // Social.toggleReaction are not caught here and reach the caller.
    Social.toggleReaction(
        message.id,
        reaction,
        !reacted,
    )
}
