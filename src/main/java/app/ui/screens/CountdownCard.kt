/*
 * Draws one countdown entry as a row with an emoji badge, a title and subtitle, the signed day
 * count, and edit and remove buttons. The caller works out the day offset da and the subtitle ai.
 * The buttons only hand the entry back through the two MutableState holders, so whoever observes
 * those holders decides what happens next.
 */
package app.ui.screens

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Delete
import androidx.compose.material.icons.filled.Edit
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.ui.avatar.pressable

import com.dalvanix.wanxiang.core.ToolLinks
import com.dalvanix.wanxiang.data.Countdown

// 倒数日卡
@Composable
fun CountdownCard(
    c: Countdown,
    color: androidx.compose.ui.graphics.Color,
    da: Long,
    ai: String,
    dlgEdit: MutableState<Countdown?>,
    dlgRemove: MutableState<Countdown?>,
) {
    val scheme = MaterialTheme.colorScheme
    Row(verticalAlignment = Alignment.CenterVertically) {
        Box(Modifier.size(36.dp).clip(CircleShape).background(scheme.onSurface.copy(0.06f)), contentAlignment = Alignment.Center) { Text(ToolLinks.countdownEmoji(c.emoji), fontSize = 19.sp) }
        Spacer(Modifier.width(10.dp))
        // weight(1f) lets the text column take all leftover width, which keeps the count and
        // buttons pinned to the right edge; the yearly-repeat suffix is appended only when
        // c.repeat is true.
        Column(Modifier.weight(1f)) { Text(c.title, fontSize = 13.sp, fontWeight = FontWeight.SemiBold); Text(ai + if (c.repeat) " · 每年重复" else "", fontSize = 10.5.sp, color = scheme.onSurfaceVariant) }
        // The sign of da picks the wording. For 0 it shows "今天" at 15sp with no unit line. For 5
        // it shows "5" over "天后" in the accent color. For -3 it shows "3" over "天前" in the muted
        // variant color.
        Column(horizontalAlignment = Alignment.End) { Text(if (da == 0L) "今天" else if (da > 0) "$da" else "${-da}", fontSize = if (da == 0L) 15.sp else 22.sp, color = if (da >= 0) color else scheme.onSurfaceVariant, fontWeight = FontWeight.Bold); if (da != 0L) Text(if (da > 0) "天后" else "天前", fontSize = 10.sp, color = scheme.onSurfaceVariant) }
        // Writes this card's entry into the edit state. A tap on another card overwrites the value
        // rather than queueing it.
        Box(Modifier.size(40.dp).clip(CircleShape).pressable { dlgEdit.value = c }, contentAlignment = Alignment.Center) { Icon(Icons.Filled.Edit, null, Modifier.size(18.dp), tint = scheme.onSurfaceVariant) }
        // Works like the edit button but uses the remove state; its icon is tinted with the
        // theme's error color at 75% alpha.
        Box(Modifier.size(40.dp).clip(CircleShape).pressable { dlgRemove.value = c }, contentAlignment = Alignment.Center) { Icon(Icons.Filled.Delete, null, Modifier.size(18.dp), tint = scheme.error.copy(0.75f)) }
    }
}
