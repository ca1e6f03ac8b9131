/*
 * Draws a water check-in card inside a column. A header row holds a drink icon in a tinted circle
 * next to a bold title. Below it is a full-width pressable button labelled +250ml. Tapping the
 * button runs a NavigationAction built from the wrapped StoreUpdateAction with argument 1. The
 * button's fill and border are tints of LocalAccentColor, read during composition.
 */
package app.ui.screens

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.LocalDrink
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.ui.actions.StoreUpdateAction
import app.ui.avatar.pressable
import app.ui.theme.LocalAccentColor
import app.ui.theme.deepGrayAccent

private class WaterCheckInCard(private val content: StoreUpdateAction) {
    @Composable
    fun ColumnScope.invoke() {
        Row(verticalAlignment = Alignment.CenterVertically) {
            // A 22dp icon centred in a 46dp circle leaves a 12dp margin on every side, since (46 -
            // 22) / 2 = 12.
            Box(
                modifier = Modifier
                    .size(46.dp)
                    .clip(CircleShape)
                    .background(deepGrayAccent.copy(alpha = 0.16f)),
                contentAlignment = Alignment.Center
            ) {
                // The content description is null because the bold title next to the icon already
                // names the card.
                Icon(
                    imageVector = Icons.Outlined.LocalDrink,
                    contentDescription = null,
                    modifier = Modifier.size(22.dp),
                    tint = deepGrayAccent
                )
            }
            Spacer(Modifier.width(10.dp))
            Text("喝水打卡", fontSize = 12.sp, fontWeight = FontWeight.Bold)
        }
        Spacer(Modifier.height(8.dp))
        // Keying remember on content keeps one click action across recompositions and builds a new
        // one only when a different StoreUpdateAction is passed in.
        val onClick = remember(content) { NavigationAction(content, 1) }
        // The clip, background and border come before the padding, so the 7dp vertical padding
        // sits inside the tinted rounded shape. The border and the clip both use a 9dp corner
        // radius, so their edges line up.
        Box(
            modifier = pressable(
                Modifier
                    .fillMaxWidth()
                    .clip(RoundedCornerShape(9.dp))
                    .background(LocalAccentColor.current.copy(alpha = 0.18f))
                    .border(
                        0.75.dp,
                        LocalAccentColor.current.copy(alpha = 0.45f),
                        RoundedCornerShape(9.dp)
                    ),
                onClick = onClick
            ).padding(vertical = 7.dp),
            contentAlignment = Alignment.Center
        ) {
            Text(
                "+250ml",
                fontSize = 11.sp,
                fontWeight = FontWeight.SemiBold,
                color = MaterialTheme.colorScheme.onSurface
            )
        }
    }
}
