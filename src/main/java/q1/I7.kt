/*
 * Lays out the inside of a card for one one-time-code entry: a header row with a letter badge,
 * issuer, account, a period or "HOTP" label and a delete icon, then a tappable code row, then a
 * progress bar for time-based entries only. The caller supplies the current code, progress
 * fraction, period seconds and error flag, and this composable only renders them. The delete icon
 * only sets the shared confirmDelete state to true. Tapping the code row copies the code, and
 * entries with period 0 also get a link that calls advanceHotpCounter.
 */
package q1

import android.content.Context
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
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
import androidx.compose.material.icons.filled.Delete
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.ui.avatar.pressable
import com.dalvanix.wanxiang.core.Totp
import com.dalvanix.wanxiang.data.TotpEntry
import java.util.Locale

// Content of the glass card that shows one TOTP/HOTP entry.
@Composable
internal fun ColumnScope.TotpCardContent(
    entry: TotpEntry,
    accentColor: Color,
    periodSeconds: Int,
    hasError: Boolean,
    confirmDelete: MutableState<Boolean>,
    context: Context,
    code: String,
    progress: Float
) {
    // The badge letter comes from the issuer, falling back to the account when the issuer is
    // blank. For example, issuer "github" gives "G", and if both are empty the badge shows an
    // empty string.
    val initial = (if (entry.issuer.isNotBlank()) entry.issuer else entry.account).take(1).uppercase(Locale.ROOT)
    Row(verticalAlignment = Alignment.CenterVertically) {
        Box(
            modifier = Modifier
                .size(34.dp)
                .clip(RoundedCornerShape(11.dp))
                .background(accentColor.copy(alpha = 0.13f)),
            contentAlignment = Alignment.Center
        ) {
            Text(initial, color = accentColor, fontSize = 15.sp, fontWeight = FontWeight.Bold)
        }
        Spacer(Modifier.width(10.dp))
        // Weight 1f gives this column all leftover width, so the label and the delete icon stay at
        // the row's end.
        Column(modifier = Modifier.weight(1f), verticalArrangement = Arrangement.Top) {
            Text(
                if (entry.issuer.isBlank()) "验证码" else entry.issuer,
                fontSize = 12.5.sp, fontWeight = FontWeight.Medium, maxLines = 1
            )
            if (entry.account.isNotBlank()) {
                Text(
                    entry.account,
                    color = MaterialTheme.colorScheme.onSurfaceVariant, fontSize = 11.sp, maxLines = 1
                )
            }
        }
        // The label shows the caller's periodSeconds followed by "s" whenever entry.period is
        // positive, and "HOTP" otherwise.
        Text(
            if (entry.period > 0) "${periodSeconds}s" else "HOTP",
            color = if (hasError) MaterialTheme.colorScheme.error else MaterialTheme.colorScheme.onSurfaceVariant,
            fontSize = 10.sp, fontWeight = FontWeight.Medium
        )
        Spacer(Modifier.width(6.dp))
        // remember keeps one lambda instance across recompositions. It only raises the
        // confirmDelete flag, and the actual deletion is left to whatever reads that state.
        val onDelete = remember { { confirmDelete.value = true } }
        Icon(
            Icons.Filled.Delete, "删除",
            modifier = Modifier.size(15.dp).pressable(onClick = onDelete),
            tint = MaterialTheme.colorScheme.onSurfaceVariant.copy(alpha = 0.55f)
        )
    }
    Spacer(Modifier.height(8.dp))
    // The whole row is clipped to the rounded shape before pressable, and a tap copies the raw
    // code string, not the spaced display form.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .clip(RoundedCornerShape(10.dp))
            .pressable { copyToClipboard(context, code) }
            .padding(vertical = 2.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // Totp.spaced changes only what is shown, and the error flag turns the digits to the
        // theme's error colour.
        Text(
            Totp.spaced(code),
            fontSize = 26.sp,
            fontWeight = FontWeight.Bold,
            letterSpacing = 1.5.sp,
            color = if (hasError) MaterialTheme.colorScheme.error else MaterialTheme.colorScheme.onSurface
        )
        // The weighted spacer pushes the action labels to the right edge.
        Spacer(Modifier.weight(1f))
        // The extra action is shown only for period 0, matching the "HOTP" label above.
        if (entry.period == 0) {
            Text(
                "生成下一码",
                modifier = Modifier.pressable { advanceHotpCounter(context, entry) },
                color = accentColor,
                fontSize = 11.sp
            )
            Spacer(Modifier.width(8.dp))
        }
        Text(
            "点击复制",
            color = MaterialTheme.colorScheme.onSurfaceVariant.copy(alpha = 0.7f),
            fontSize = 11.sp
        )
    }
    // A track of 3 dp is drawn only for positive periods, with the filled bar inside it.
    if (entry.period > 0) {
        Spacer(Modifier.height(7.dp))
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .height(3.dp)
                .clip(CircleShape)
                .background(MaterialTheme.colorScheme.onSurface.copy(alpha = 0.07f))
        ) {
            // The fill width is progress clamped to 0..1. For example, 0.4 fills 40% of the track,
            // 1.2 fills it fully and -0.1 gives zero width.
            Box(
                modifier = Modifier
                    .fillMaxWidth(progress.coerceIn(0f, 1f))
                    .height(3.dp)
                    .clip(CircleShape)
                    .background(if (hasError) MaterialTheme.colorScheme.error else accentColor.copy(alpha = 0.75f))
            )
        }
    }
}
