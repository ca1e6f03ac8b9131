/*
 * Draws the body of a countdown card: an emoji, a one-line title, and then either an invalid-date
 * notice or a day count. The caller supplies days already computed, where null selects the error
 * branch and the sign of a non-null value picks the wording and colour.
 */
package app.ui.screens

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.ui.theme.LocalAccentColor
import com.dalvanix.wanxiang.core.ToolLinks
import com.dalvanix.wanxiang.data.Countdown

@Composable
fun ColumnScope.CountdownCardContent(
    countdown: Countdown,
    days: Long?,
) {
    Text(
        ToolLinks.countdownEmoji(countdown.emoji), fontSize = 19.sp)
    Spacer(Modifier.height(6.dp))
    Text(
        countdown.title,
        fontSize = 11.sp,
        fontWeight = FontWeight.SemiBold,
        maxLines = 1,
        overflow = TextOverflow.Ellipsis,
    )
    Spacer(Modifier.height(4.dp))
    val d = days
    // A null days value shows a red error line followed by a muted hint asking the user to tap and
    // edit.
    if (d == null) {
        Text(
            "日期无效",
            fontSize = 12.sp,
            fontWeight = FontWeight.Bold,
            color = MaterialTheme.colorScheme.error,
        )
        Text(
            "点击去修改",
            fontSize = 11.sp,
            color = MaterialTheme.colorScheme.onSurfaceVariant,
            modifier = Modifier.padding(top = 2.dp),
        )
    } else {
        // Positive: days remaining, negative: days passed
        val big = when {
            // Zero shows 今天 with no unit, and otherwise only the magnitude is shown, so 5 and -5
            // both display 5.
            d == 0L -> "今天"
            d > 0 -> "${d}"
            else -> "${-d}"
        }
        val num = when {
            // Today and future dates use the accent colour, while past dates are muted.
            d >= 0 -> LocalAccentColor.current
            else -> MaterialTheme.colorScheme.onSurfaceVariant
        }
        Row(verticalAlignment = Alignment.Bottom) {
            // Bottom alignment plus the unit's 4dp bottom padding lines the small unit text up
            // near the base of the larger number, and today's label uses 18sp instead of 24sp.
            Text(big, fontSize = if (d == 0L) 18.sp else 24.sp, fontWeight = FontWeight.Bold, color = num)
            if (d != 0L) {
                // For d = 3 the row reads 3 天后 (in 3 days), and for d = -3 it reads 3 天前 (3 days
                // ago).
                val unit = if (d > 0) " 天后" else " 天前"
                Text(
                    unit,
                    fontSize = 11.sp,
                    color = MaterialTheme.colorScheme.onSurfaceVariant,
                    modifier = Modifier.padding(bottom = 4.dp),
                )
            }
        }
    }
}
