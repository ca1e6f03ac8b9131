/*
 * Picks a localized label: a pin-toggle text for kind 0, or one of two explanatory texts
 * otherwise.
 */
package app.social.ui

import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.unit.sp

class TextLabelContent(private val kind: Int, private val pinned: Boolean) {
    @Composable
    operator fun invoke() {
         // pinned picks the wording in both branches. Any kind except 0 gets the smaller, muted
         // explanatory style.
         when (kind) {
            0 -> Text(if (pinned) "取消置顶消息" else "置顶消息", fontSize = 13.5.sp)
            else -> Text(
                if (pinned) "你是群主，需先在上方成员列表点选一位成员转让群主，之后才能退出。转让不可撤销。"
                else "退出后不再收到该群消息，需要重新邀请才能加入。确定退出吗？",
                color = MaterialTheme.colorScheme.onSurfaceVariant, fontSize = 12.5.sp)
        }
    }
}
