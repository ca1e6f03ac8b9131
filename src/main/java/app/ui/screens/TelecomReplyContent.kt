/*
 * Lays out the body of a card for a newly received reply inside a column. It shows a small label,
 * the result's summary, a shortened preview of its raw text, and a right-aligned row of two link
 * actions. The caller supplies the parsed result, both actions and the confirm link's colour. The
 * class holds no state of its own, so each recomposition reads the result again.
 */
package app.ui.screens

import app.ui.actions.ClearDataAction
import app.ui.actions.SnackbarDismissAction
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.dalvanix.wanxiang.data.ParsedResult
import app.ui.avatar.LinkText
import app.ui.theme.lightBlueAccent

/** Card content shown for a reply that has just been received. */
class TelecomReplyContent(
    val result: ParsedResult,
    val onIgnore: ClearDataAction,
    val confirmColor: Color,
    val onConfirm: SnackbarDismissAction
) {
    @Composable
    operator fun invoke(scope: ColumnScope) {
        Text("刚收到一条回复", color = lightBlueAccent, fontSize = 11.sp, fontWeight = FontWeight.Bold)
        Spacer(Modifier.height(4.dp))
        Text(result.summary(), fontSize = 15.sp, fontWeight = FontWeight.Bold)
        // Preview of the raw reply, limited to 80 characters
        val r = result.raw.take(80)
        // The 80-character cut and maxLines = 2 work together: a long reply is shortened first,
        // and any text that still runs past two lines ends in an ellipsis.
        Text(
            r,
            modifier = Modifier.padding(top = 6.dp),
            color = MaterialTheme.colorScheme.onSurfaceVariant,
            fontSize = 10.5.sp,
            overflow = TextOverflow.Ellipsis,
            maxLines = 2
        )
        // Arrangement.End pushes both links to the right edge, with ignore placed before confirm.
        Row(
            modifier = Modifier.fillMaxWidth().padding(top = 8.dp),
            horizontalArrangement = Arrangement.End
        ) {
            LinkText("忽略", MaterialTheme.colorScheme.onSurfaceVariant, onIgnore)
            Spacer(Modifier.width(14.dp))
            LinkText("确认写入", confirmColor, onConfirm)
        }
    }
}
