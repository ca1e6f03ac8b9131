/*
 * Picks a hint or button label by slot, casting the shared state to that slot's type. Slots 0, 1
 * and 5 expect a String, slots 2 and 3 an Int, slot 6 a Set, and slot 4 and any other slot a
 * Boolean. A state of any other type throws ClassCastException.
 */
package app.ui.screens

import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.unit.sp
import app.ui.avatar.EmptyState

/** 按 slot 显示对应的空状态提示或按钮文字，内容取自同一个 state。 */
@Composable fun TextSlotRenderer(
    state: MutableState<*>, slot: Int,
) {
    when (slot) {
        0 -> {
            // A blank string shows the no-notes hint, while any other text shows the no-match
            // hint.
            if ((state.value as String).isBlank()) {
                EmptyState("📝", "还没有便签", "记下一闪而过的念头")
            } else {
                EmptyState("🔍", "没有找到符合条件的便签", "换个关键词，或点右上角「新建」")
            }
        }
        1 -> {
            val query = state.value as String
            EmptyState("🔍", "没有找到「$query」", "试试功能名、拼音首字母（如 jz）、书名或便签里的词")
        }
        2 -> {
            val countdown = state.value as Int
            // A countdown of 5 shows "5s", and zero or below shows the send label.
            Text(if (countdown > 0) "${countdown}s" else "发送", fontSize = 12.sp)
        }
        3 -> {
            val countdown = state.value as Int
            Text(if (countdown > 0) "${countdown}s" else "发送", fontSize = 12.sp)
        }
        4 -> {
            val expanded = state.value as Boolean
            Text(if (expanded) "收起说明" else "什么是邀请码？如何获取", color = MaterialTheme.colorScheme.primary, fontSize = 12.sp)
        }
        5 -> {
            val query = state.value as String
            Text(if (query.isBlank()) "搜索并添加" else "清除搜索")
        }
        6 -> {
            // The star projection avoids an unchecked cast, and three selected entries give 邀请（3）.
            val selected = state.value as Set<*>
            Text("邀请（${selected.size}）")
        }
        else -> {
            val publishing = state.value as Boolean
            // While publishing is true, the label shows progress text instead of the action.
            Text(if (publishing) "发布中…" else "发布", fontSize = 13.sp)
        }
    }
}
