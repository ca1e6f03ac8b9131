/*
 * Renders a profile row inside a Column. On the left is a tappable Avatar with a camera badge that
 * sets editing. Beside it is either the nickname with a hint or, while isEditing is true, a
 * single-line field bound to draftName with save and cancel actions. 改名 copies the current
 * nickname into draftName before opening the field. Save hands draftName to AppStore.setName and
 * closes the field, while cancel only closes it. Because Content is a ColumnScope extension, it
 * can only be called from inside a Column's content.
 */
package app.ui.screens

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.PhotoCamera
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.ui.avatar.Avatar
import app.ui.avatar.pressable
import com.dalvanix.wanxiang.data.AppData
import com.dalvanix.wanxiang.data.AppStore

/**
 * Profile header with an Avatar, the nickname and an inline rename. Two separate flags: editing is
 * set by tapping the Avatar, and isEditing drives the rename field.
 */
class NicknameCardContent(
    private val text3: Color,
    private val editing: MutableState<Boolean>,
    private val profile: AppData,
    private val isEditing: MutableState<Boolean>,
    private val draftName: MutableState<String>,
    private val appStore: AppStore
) {
    @Composable
    fun ColumnScope.Content() {
        Row(verticalAlignment = Alignment.CenterVertically) {
            Box(modifier = Modifier.pressable(onClick = { editing.value = true })) {
                // A blank nickname falls back to "万", so the Avatar never gets blank text.
                Avatar(profile.nickname.ifBlank { "万" }, profile.avatarUri, profile.avatarSource, profile.avatarPreset, 58.dp)
                // Badge pinned to the Avatar's bottom-end corner: a 21dp circle inside the 58dp
                // Avatar box, drawn after the Avatar so it sits on top.
                Box(
                    modifier = Modifier.align(Alignment.BottomEnd).size(21.dp).clip(CircleShape)
                        .background(MaterialTheme.colorScheme.surface)
                        .border(1.dp, MaterialTheme.colorScheme.outline.copy(alpha = 0.7f), CircleShape),
                    contentAlignment = Alignment.Center
                ) {
                    Icon(Icons.Filled.PhotoCamera, null, Modifier.size(11.dp), MaterialTheme.colorScheme.onSurfaceVariant)
                }
            }
            Spacer(Modifier.width(14.dp))
            // weight(1f) gives this column all width left over after the Avatar, the 14dp spacer
            // and the rename link, which pushes 改名 to the row's end.
            Column(Modifier.weight(1f)) {
                if (isEditing.value) {
                    BasicTextField(
                        value = draftName.value, onValueChange = { draftName.value = it }, modifier = Modifier.fillMaxWidth(),
                        textStyle = TextStyle(MaterialTheme.colorScheme.onSurface, 15.sp, FontWeight.SemiBold), singleLine = true
                    )
                    Row(Modifier.padding(top = 6.dp)) {
                        // Save passes draftName exactly as typed to setName, then closes the
                        // field; the shown nickname changes only once profile reflects the store.
                        Text(
                            "保存", Modifier.pressable(onClick = { appStore.setName(draftName.value); isEditing.value = false }), text3, 12.sp
                        )
                        Spacer(Modifier.width(16.dp))
                        // Cancel leaves draftName holding the abandoned text; it is overwritten
                        // the next time 改名 copies the nickname in.
                        Text(
                            "取消", Modifier.pressable(onClick = { isEditing.value = false }), MaterialTheme.colorScheme.onSurfaceVariant, 12.sp
                        )
                    }
                } else {
                    // A blank nickname reads 还没起名字 here, while the Avatar gets 万.
                    Text(
                        profile.nickname.ifBlank { "还没起名字" }, fontSize = 16.sp, fontWeight = FontWeight.SemiBold
                    )
                    Text(
                        "点头像换图片，点名字改称呼", Modifier.padding(top = 2.dp), MaterialTheme.colorScheme.onSurfaceVariant, 10.5.sp
                    )
                }
            }
            // The rename link is hidden while editing, so it cannot reset draftName in the middle
            // of an edit.
            if (!isEditing.value) Text(
                "改名", Modifier.pressable(onClick = { draftName.value = profile.nickname; isEditing.value = true }), text3, 11.sp
            )
        }
    }
}
