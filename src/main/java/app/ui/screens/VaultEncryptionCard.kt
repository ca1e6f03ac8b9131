/*
 * Returns a ColumnScope content lambda instead of composing directly, so the caller places the
 * card inside its own Column. The lambda lays out one row: a tinted lock tile, two lines of text
 * that take the leftover width, and an accent-colored button whose press runs a StateResetAction
 * built from the given state holder and 26. The accent color is read from LocalAccentColor at
 * composition, so the button follows whatever theme provides it.
 */
package app.ui.screens

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Add
import androidx.compose.material.icons.filled.Lock
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.ui.avatar.pressable
import app.ui.theme.LocalAccentColor

/**
 * 保险箱页的「AES-256-GCM 加密」说明卡，右侧带「新增」按钮。
 */
fun VaultEncryptionCard(
    stateHolder: MutableState<*>,
): @Composable ColumnScope.() -> Unit = {
    Row(verticalAlignment = Alignment.CenterVertically) {
        // The tile is clipped to 13dp corners before the gradient is drawn, so the fill from 35%
        // to 10% alpha of the same teal keeps the rounded shape.
        Box(
            modifier =
                Modifier
                    .size(40.dp)
                    .clip(RoundedCornerShape(13.dp))
                    .background(
                        brush =
                            Brush.linearGradient(
                                listOf(
                                    Color(0xFF4ECDC4).copy(alpha = 0.35f),
                                    Color(0xFF4ECDC4).copy(alpha = 0.1f),
                                ),
                            ),
                    ),
            contentAlignment = Alignment.Center,
        ) {
            // A null contentDescription marks the icon as decorative for accessibility services.
            Icon(
                imageVector = Icons.Filled.Lock,
                contentDescription = null,
                modifier = Modifier.size(19.dp),
                tint = Color(0xFF4ECDC4),
            )
        }
        Spacer(Modifier.width(11.dp))
        // weight(1f) gives the texts all the width not used by the tile, spacer and button, which
        // keeps the button pinned to the right edge of the row.
        Column(modifier = Modifier.weight(1f)) {
            Text(text = "AES-256-GCM 加密", fontSize = 12.5.sp, fontWeight = FontWeight.Bold)
            // The secondary line uses the theme's onSurfaceVariant color and a smaller size than
            // the title.
            Text(
                text = "密钥由系统 Keystore 保管，备份文件里也是密文",
                color = MaterialTheme.colorScheme.onSurfaceVariant,
                fontSize = 11.sp,
            )
        }
        // clip comes before background so the tint follows the rounded corners. Padding comes
        // after pressable so the padded area is tinted and clickable.
        Box(
            modifier =
                Modifier
                    .clip(RoundedCornerShape(10.dp))
                    .background(LocalAccentColor.current.copy(alpha = 0.16f))
                    .pressable(onClick = remember { StateResetAction(stateHolder as MutableState<Any?>, 26) })
                    .padding(horizontal = 11.dp, vertical = 7.dp),
        ) {
            Row(verticalAlignment = Alignment.CenterVertically) {
                // Icon, text and background all derive from the same accent color, with the
                // background at 16% alpha.
                Icon(
                    imageVector = Icons.Filled.Add,
                    contentDescription = null,
                    modifier = Modifier.size(13.dp),
                    tint = LocalAccentColor.current,
                )
                Spacer(Modifier.width(3.dp))
                Text(text = "新增", color = LocalAccentColor.current, fontSize = 10.sp, fontWeight = FontWeight.Bold)
            }
        }
    }
}
