/*
 * Posts a comment from a coroutine and reports the outcome through two Compose states owned by the
 * caller. Any composable reading input or posting recomposes once they are reset.
 */
package app.social.ui

import androidx.compose.runtime.MutableState
import com.dalvanix.wanxiang.data.social.MomentEntity
import com.dalvanix.wanxiang.data.social.Social
import kotlinx.coroutines.CoroutineScope

/** 对动态发表评论：成功后清空输入与回复目标，失败则提示。 */
internal class CommentMomentAction(
    private val moment: MomentEntity, private val text: String,
    private val input: MutableState<String>, private val posting: MutableState<String?>,
) {
    suspend operator fun CoroutineScope.invoke() {
        // runCatching turns any thrown error into a failed Result, so a failed request ends in the
        // toast branch instead of propagating to the launching scope.
        val r = runCatching { Social.commentMoment(moment.id, text) }
        if (r.isSuccess) {
            input.value = ""
            posting.value = null
        } else Social.toast("评论没发出去，检查网络后重试")
    }
}
