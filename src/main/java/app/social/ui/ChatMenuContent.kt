package app.social.ui

import android.Manifest
import androidx.activity.result.ActivityResultLauncher
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.unit.sp
import kotlinx.coroutines.CoroutineScope

class ChatMenuContent(
    private val onEdit: ActivityResultLauncher<String>,
    private val editing: MutableState<Boolean>,
    private val onDelete: ActivityResultLauncher<String>,
    private val deleteFlag: MutableState<Boolean>,
    private val onCopy: ActivityResultLauncher<String>,
    private val scope: CoroutineScope,
    private val menuState: MutableState<Long>,
    private val title: String,
    private val onPin: ActivityResultLauncher<String>
){
    /**
     * Four items in fixed order: image, file, voice (labelled from deleteFlag, the recording
     * flag), then location. Each closes the menu first.
     */
    @Composable
    operator fun ColumnScope.invoke() {
        // Only images are offered.
        DropdownMenuItem(
            text = { Text("图片") },
            onClick = { editing.value = false; onEdit.launch("image/*") }
        )
        // Any file type is offered.
        DropdownMenuItem(
            text = { Text("文件") },
            onClick = { editing.value = false; onDelete.launch("*/*") }
        )
        // Only this item gets scope, menuState and title, and its label reads deleteFlag. A running
        // recording is stopped and sent; otherwise microphone permission is requested.
        DropdownMenuItem(
            text = { Text(if (deleteFlag.value) "停止录音并发送" else "语音消息", fontSize = 13.5.sp) },
            onClick = {
                editing.value = false
                if (deleteFlag.value) stopAndSendRecording(scope, deleteFlag, menuState, title)
                else onCopy.launch(Manifest.permission.RECORD_AUDIO)
            }
        )
        DropdownMenuItem(
            text = { Text("位置") },
            onClick = { editing.value = false; onPin.launch(Manifest.permission.ACCESS_COARSE_LOCATION) }
        )
    }
}
