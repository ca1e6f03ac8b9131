/*
 * Builds the items of a message's dropdown menu from the message's revoked flag, type and send
 * time, together with the canRevoke and isMine flags. Every item first sets state to false, which
 * closes the menu, and then calls its own callback. Each click lambda is remembered with state and
 * its callback as keys, so it is rebuilt only when one of them changes.
 */
package app.social.ui

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import com.dalvanix.wanxiang.data.social.MsgEntity

internal class MessageMenuContent(
    private val entity: MsgEntity,
    private val state: MutableState<Boolean>,
    private val viewModel: () -> Unit,
    private val canRevoke: Boolean,
    private val onEdit: () -> Unit,
    private val onCopy: () -> Unit,
    private val onForward: () -> Unit,
    private val onDelete: () -> Unit,
    private val onPin: () -> Unit,
    private val onRecall: () -> Unit,
    private val onRevoke: (MsgEntity) -> Unit,
    private val isMine: Boolean
) {

    @Composable
    operator fun invoke(scope: ColumnScope) {
        // Reply and edit are offered only for text messages whose revoked value is zero.
        if (entity.revoked == 0L && entity.type == "text") {
            DropdownMenuItem(
                text = { Text("回复") },
                onClick = remember(state, viewModel) { { state.value = false; viewModel() } },
            )
            // Own messages can only be edited within two minutes of sending.
            if (canRevoke && System.currentTimeMillis() - entity.at < 120000L) {
                DropdownMenuItem(
                    text = { Text("编辑") },
                    onClick = remember(state, onEdit) { { state.value = false; onEdit() } },
                )
            }
        }
        // These actions apply to any non-revoked message type, so a non-text message gets them
        // without reply or edit.
        if (entity.revoked == 0L) {
            DropdownMenuItem(
                text = { Text("复制") },
                onClick = remember(state, onCopy) { { state.value = false; onCopy() } },
            )
            DropdownMenuItem(
                text = { Text("转发") },
                onClick = remember(state, onForward) { { state.value = false; onForward() } },
            )
            DropdownMenuItem(
                text = { Text("删除") },
                onClick = remember(state, onDelete) { { state.value = false; onDelete() } },
            )
            DropdownMenuItem(
                text = { Text(if (isMine) "取消置顶" else "置顶") },
                onClick = remember(state, onPin) { { state.value = false; onPin() } },
            )
            // Report appears only when canRevoke is false and is wired to onRecall.
            if (!canRevoke) {
                DropdownMenuItem(
                    text = { Text("举报") },
                    onClick = remember(state, onRecall) { { state.value = false; onRecall() } },
                )
            }
        }
        // Uses the same 120000 ms window as editing, but without the text-type check. A message
        // sent 90 s ago passes, since 90000 is below 120000; one sent 150 s ago does not.
        if (canRevoke && entity.revoked == 0L && System.currentTimeMillis() - entity.at < 120000L) {
            DropdownMenuItem(
                text = { Text("撤回") },
                onClick = remember(state, onRevoke, entity) { { state.value = false; onRevoke(entity) } },
            )
        }
    }
}
