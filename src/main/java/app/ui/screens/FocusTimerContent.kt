/*
 * Builds the body of a home card as a function value over a ColumnScope: a header row with a timer
 * icon in a faint circle beside a bold caption, then a full-width accent-tinted button. Pressing
 * the button goes through a remembered HomeCardClick built from the injected
 * RouteNavigationAction, never calling that action directly. The icon tint and the button's fill
 * and border all read LocalAccentColor during composition, so they follow the accent the
 * surrounding tree provides.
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
import androidx.compose.material.icons.outlined.Timer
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
import app.ui.actions.RouteNavigationAction
import app.ui.avatar.pressable
import app.ui.screens.HomeCardClick
import app.ui.theme.LocalAccentColor

// 专注计时卡
class FocusTimerContent(
    private val onClick: RouteNavigationAction,
) : @Composable (ColumnScope) -> Unit {
    @Composable
    override fun invoke(
      `$this$GlassCard`: ColumnScope,
    ) {
      Row(verticalAlignment = Alignment.CenterVertically) {
        // A 46dp circle filled with onSurface at 5% alpha gives the icon a faint backdrop that
        // adapts to light and dark schemes.
        Box(
          modifier = Modifier.size(46.dp).clip(CircleShape)
              .background(MaterialTheme.colorScheme.onSurface.copy(alpha = 0.05f)),
          contentAlignment = Alignment.Center,
        ) {
          // The content description is null because the caption next to it already labels the row.
          Icon(Icons.Outlined.Timer, null, modifier = Modifier.size(22.dp),
              tint = LocalAccentColor.current)
        }
        Spacer(modifier = Modifier.width(10.dp))
        Text(text = "专注计时", fontSize = 12.sp, fontWeight = FontWeight.Bold)
      }
      Spacer(modifier = Modifier.height(8.dp))
      // Keyed on onClick so the same HomeCardClick is kept across recompositions and rebuilt only
      // when the action changes.
      val a = remember(onClick) { HomeCardClick(onClick, 3) }
      // Clip comes before background so the fill follows the 9dp corners, and pressable comes
      // before padding so the touch area includes the 7dp vertical padding.
      Box(
        modifier = Modifier.fillMaxWidth()
            .clip(RoundedCornerShape(9.dp))
            .background(LocalAccentColor.current.copy(alpha = 0.18f))
            .border(0.75.dp, LocalAccentColor.current.copy(alpha = 0.45f), RoundedCornerShape(9.dp))
            .pressable(onClick = a).padding(vertical = 7.dp),
        contentAlignment = Alignment.Center,
      ) {
        Text(
          text = "开始专注",
          fontSize = 11.sp,
          color = MaterialTheme.colorScheme.onSurface,
          fontWeight = FontWeight.SemiBold,
        )
      }
    }

}
