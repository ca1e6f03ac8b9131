/*
 * Shows a rounded card for editing a profile: a text field for the nickname, a row of tappable
 * circles for the entries of tabs, and cancel and save links. The caller owns both MutableState
 * holders, and every edit is written straight into them, so the caller's state already holds the
 * typed text and the picked index before either link is pressed. Save passes those current values
 * to onSave, while cancel only calls onCancel and does not reset them.
 */
package app.ui.screens

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.ui.avatar.LinkText
import app.ui.avatar.OmniField
import app.ui.avatar.pressable
import app.ui.theme.LocalAccentColor

@Composable
fun ProfileEditDialog(
    nickname: MutableState<String>,
    tabs: List<String>,
    selectedIndex: MutableState<Int>,
    onCancel: () -> Unit,
    onSave: (String, Int) -> Unit
) {
    Column(
        modifier = Modifier
            .clip(RoundedCornerShape(24.dp))
            .background(MaterialTheme.colorScheme.surface)
            .padding(20.dp),
        verticalArrangement = Arrangement.Top
    ) {
        Text("编辑档案", style = MaterialTheme.typography.titleLarge)
        Spacer(Modifier.height(14.dp))
        // Each keystroke replaces nickname.value, and the field redraws from that same state.
        OmniField(nickname.value, { nickname.value = it }, Modifier.fillMaxWidth(), "昵称")
        Spacer(Modifier.height(10.dp))
        Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
            // The stored selection is the tab's position, not its text. With three tabs and
            // selectedIndex 1, the second circle gets the accent at alpha 0.2 and the others
            // onSurface at 0.05. An index outside 0..2 highlights no circle.
            tabs.forEachIndexed { i, emoji ->
                Box(
                    modifier = Modifier
                        .size(38.dp)
                        .clip(CircleShape)
                        .background(
                            if (selectedIndex.value == i) LocalAccentColor.current.copy(alpha = 0.2f)
                            else MaterialTheme.colorScheme.onSurface.copy(alpha = 0.05f)
                        )
                        .pressable { selectedIndex.value = i },
                    contentAlignment = Alignment.Center
                ) { Text(emoji, fontSize = 16.sp) }
            }
        }
        Spacer(Modifier.height(16.dp))
        // Arrangement.End pushes both links to the right edge, with cancel placed before save.
        Row(modifier = Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.End) {
            LinkText("取消", MaterialTheme.colorScheme.onSurfaceVariant, onCancel)
            Spacer(Modifier.width(16.dp))
            // The values are read at click time, so the latest edits are passed on.
            LinkText("保存", MaterialTheme.colorScheme.primary) {
                onSave(nickname.value, selectedIndex.value)
            }
        }
    }
}
