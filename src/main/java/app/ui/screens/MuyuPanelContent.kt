/*
 * Renders a tap counter whose only state is the caller's count, a MutableState<Int> that the large
 * number reads and that three tap handlers write. The round wooden target adds one and fires a
 * long-press haptic. The reset chip sets the count to zero, and the tinted chip adds three. The
 * count is passed in rather than remembered here, so the total outlives this panel only if the
 * caller keeps it.
 */
package app.ui.screens

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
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
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.hapticfeedback.HapticFeedback
import androidx.compose.ui.hapticfeedback.HapticFeedbackType
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.ui.avatar.pressable
import app.ui.screens.toolPressable

/** 木鱼面板内容（GlassCard 内的 ColumnScope 内容）。 */
@Composable
fun ColumnScope.MuyuPanelContent(
    color: Color,
    haptics: HapticFeedback,
    count: MutableState<Int>,
) {
    // A full-width column with centered alignment centers the circle, the texts and the chip row,
    // whatever alignment the parent ColumnScope uses.
    Column(Modifier.fillMaxWidth(), horizontalAlignment = Alignment.CenterHorizontally) {
        // 木鱼本体：点击 = 触觉反馈 + 计数加一
        Box(
            modifier = Modifier.size(190.dp)
                .clip(CircleShape)
                .background(Brush.radialGradient(listOf(Color(0xFF8B5E3C).copy(alpha = 0.55f), Color(0xFF5A3825).copy(alpha = 0.35f))))
                .toolPressable(onTap = { haptics.performHapticFeedback(HapticFeedbackType.LongPress); count.value += 1 }),
            contentAlignment = Alignment.Center,
        ) {
            // Both labels use the same warm light color, and the hint drops to 75% alpha so it
            // reads as secondary to the glyph.
            Column(horizontalAlignment = Alignment.CenterHorizontally) {
                Text("木", fontSize = 54.sp, fontWeight = FontWeight.Bold, color = Color(0xFFFFE9D0))
                Text("轻点一下", fontSize = 10.5.sp, color = Color(0xFFFFE9D0).copy(alpha = 0.75f))
            }
        }
        Spacer(Modifier.height(18.dp))
        // The count is read during composition, so this text recomposes on every write. For
        // example, two taps on the circle and one on the add-three chip show 5, and the reset chip
        // brings it back to 0.
        Text("${count.value}", fontSize = 38.sp, fontWeight = FontWeight.Bold, color = color)
        Text("功德 +1 累计次数", fontSize = 11.sp, color = MaterialTheme.colorScheme.onSurfaceVariant)
        Spacer(Modifier.height(14.dp))
        // Both chips have a 44 dp minimum height and 10 dp spacing. The reset chip has a faint
        // neutral background, while the add-three chip is tinted with the caller's color at 14%
        // alpha.
        Row(verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.spacedBy(10.dp)) {
            // 归零：计数清零
            Box(
                modifier = Modifier.heightIn(min = 44.dp).clip(RoundedCornerShape(11.dp))
                    .background(MaterialTheme.colorScheme.onSurface.copy(alpha = 0.05f)).toolPressable(onTap = { count.value = 0 }).padding(horizontal = 16.dp, vertical = 8.dp),
                contentAlignment = Alignment.Center,
            ) { Text("归零", fontSize = 12.sp, color = Color.Unspecified) }
            // 连敲三下：计数加三
            Box(
                modifier = Modifier.heightIn(min = 44.dp).clip(RoundedCornerShape(11.dp))
                    .background(color.copy(alpha = 0.14f)).toolPressable(onTap = { count.value += 3 }).padding(horizontal = 16.dp, vertical = 8.dp),
                contentAlignment = Alignment.Center,
            ) { Text("连敲三下", fontSize = 12.sp, color = color, fontWeight = FontWeight.SemiBold) }
        }
    }
}
