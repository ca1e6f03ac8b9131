/*
 * Builds the edit-message panel from states the caller owns. The field writes the draft into text,
 * and both buttons close the panel by setting showDialog to null. Saving trims the draft and, if
 * anything is left, starts EditMessageCoroutine with the entity on the caller's CoroutineScope, so
 * the edit runs after the click handler returns. The field shows whatever text already holds, so
 * any starting draft comes from the caller.
 */
package app.social.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.dalvanix.wanxiang.data.social.MsgEntity
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

// 聊天页编辑消息的内容区：多行输入框 + 右对齐的两个按钮。
@Composable
internal fun EditMessageContent(text: MutableState<String>, showDialog: MutableState<MsgEntity?>, onAction: CoroutineScope, entity: MsgEntity) {
    // These locals only rename the parameters. The handlers below capture the same state objects,
    // so their writes reach the caller.
    val onEdit = onAction
    val msg = entity
    val textState = text
    val showDialogState = showDialog
    // Padding comes before background, so the 16dp band sits outside the painted surface colour
    // and only the inner area gets it.
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .padding(16.dp)
            .background(MaterialTheme.colorScheme.surface),
        verticalArrangement = Arrangement.Top,
    ) {
        Text("编辑消息", fontSize = 16.sp, fontWeight = FontWeight.SemiBold)
        Spacer(Modifier.height(8.dp))
        // An edit that would make the draft longer than 2000 characters is dropped whole, not cut
        // down. For example, a paste reaching 2001 characters leaves the draft unchanged. maxLines
        // only limits the visible height to five lines.
        OutlinedTextField(
            value = textState.value,
            onValueChange = { if (it.length <= 2000) textState.value = it },
            modifier = Modifier.fillMaxWidth(),
            maxLines = 5,
            shape = RoundedCornerShape(12.dp),
        )
        Spacer(Modifier.height(10.dp))
        // End arrangement pushes both buttons to the right edge, with cancel placed before save.
        Row(modifier = Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.End) {
            // Cancel only closes the panel; text keeps whatever was typed.
            TextButton(onClick = { showDialogState.value = null }) { Text("取消") }
            // The confirm handler gets the same text and dialog states as the field and the cancel
            // button, so it sees the text as last typed. Blank text launches no edit; the dialog
            // closes either way.
            TextButton(onClick = {
                val body = textState.value.trim()
                if (body.isNotBlank()) onEdit.launch { EditMessageCoroutine(msg, body) }
                showDialogState.value = null
            }) { Text("保存") }
        }
    }
}
