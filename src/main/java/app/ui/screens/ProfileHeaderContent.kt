/*
 * Renders a profile summary into the caller's column from one AppData: an identity row, a 14 dp
 * gap, then a row of counts. The class keeps no state of its own. Tapping the avatar runs
 * onAvatarClick. Tapping the nickname writes true into editingNickname, which the caller owns and
 * must reset. StatCell draws each count as a bold number over a small label.
 */
package app.ui.screens

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.width
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.ui.avatar.Avatar
import app.ui.avatar.pressable
import com.dalvanix.wanxiang.data.AppData

/**
 * Profile card content: Avatar and nickname (both tappable) with the carrier
 * line and the 外观 label, then a 4-stat row (待办/便签/账目/账单).
 */
class ProfileHeaderContent(
    val appData: AppData,
    val onAvatarClick: () -> Unit,
    val editingNickname: MutableState<Boolean>
) {
    @Composable
    operator fun invoke(scope: ColumnScope) {
        val data = appData
        val openAvatarPicker = onAvatarClick
        val editing = editingNickname
        val nickname = data.nickname
        val avatarUri = data.avatarUri
        val avatarSource = data.avatarSource
        val avatarPreset = data.avatarPreset
        Row(
            verticalAlignment = Alignment.CenterVertically
        ) {
            // Avatar gets the nickname, the three avatar fields of AppData and a fixed 56 dp size;
            // a press anywhere on it runs the picker callback.
            Avatar(
                name = nickname,
                avatarUrl = avatarUri,
                style = avatarSource,
                presetIndex = avatarPreset,
                size = 56.dp,
                modifier = Modifier.pressable(onClick = openAvatarPicker)
            )
            Spacer(modifier = Modifier.width(14.dp))
            // Weight 1f lets this column take all width left after the avatar and spacer, which
            // pushes the 外观 label to the far end of the row.
            Column(modifier = Modifier.weight(1f)) {
                // A nickname that is empty or only whitespace shows 未命名 instead, so there is
                // always visible text to tap.
                val nickText = if (nickname.isBlank()) "未命名" else nickname
                // Nothing here sets the flag back to false; that is up to whoever reads it.
                Text(
                    text = nickText,
                    fontSize = 16.sp,
                    fontWeight = FontWeight.Bold,
                    modifier = Modifier.pressable { editing.value = true }
                )
                Text(
                    text = "${data.carrier.label} · ${data.carrier.smsNumber}",
                    fontSize = 10.5.sp,
                    color = MaterialTheme.colorScheme.onSurfaceVariant
                )
            }
            Text(
                text = "外观",
                fontSize = 11.sp,
                color = MaterialTheme.colorScheme.onSurfaceVariant
            )
        }
        Spacer(modifier = Modifier.height(14.dp))
        Row {
            val openCount = data.todos.count { !it.done }
            StatCell(
                label = "待办",
                value = openCount.toString(),
                modifier = Modifier.weight(1f)
            )
            StatCell(
                label = "便签",
                value = data.notes.size.toString(),
                modifier = Modifier.weight(1f)
            )
            StatCell(
                label = "账目",
                value = data.expenses.size.toString(),
                modifier = Modifier.weight(1f)
            )
            StatCell(
                label = "账单",
                value = data.bills.size.toString(),
                modifier = Modifier.weight(1f)
            )
        }
    }
}

// 统计格：数字在上，标签在下。
@Composable
fun StatCell(label: String, value: String, modifier: Modifier) {
    // The modifier passed in carries the weight from the calling row.
    Column(modifier, horizontalAlignment = Alignment.CenterHorizontally) {
        Text(value, fontSize = 16.sp, fontWeight = FontWeight.Bold)
        Text(label, fontSize = 10.sp, color = MaterialTheme.colorScheme.onSurfaceVariant)
    }
}
