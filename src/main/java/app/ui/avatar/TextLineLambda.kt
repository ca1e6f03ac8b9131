/*
 * Chooses a text style by kind. Kinds 0 and 1 use the theme's onSurfaceVariant color with fixed
 * line heights. Kinds 2 and 3 embed text in fixed Chinese sentences. The rest vary only font size.
 */
package app.ui.avatar

import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.unit.sp

@Composable
fun TextLineLambda(kind: Int, text: String) {
    // Kinds 4, 5 and any unlisted value render identically at 13sp.
    when (kind) {
        0 -> Text(text, color = MaterialTheme.colorScheme.onSurfaceVariant, fontSize = 14.sp, lineHeight = 21.sp)
        1 -> Text(text, color = MaterialTheme.colorScheme.onSurfaceVariant, fontSize = 13.sp, lineHeight = 19.sp)
        2 -> Text(
            "确定让「$text」下线吗？该设备需要重新登录才能继续使用。",
            color = MaterialTheme.colorScheme.onSurfaceVariant,
            fontSize = 12.5.sp
        )
        3 -> Text("输入万象号 $text 确认", fontSize = 12.sp)
        4 -> Text(text, fontSize = 13.sp)
        5 -> Text(text, fontSize = 13.sp)
        6 -> Text(text, fontSize = 16.sp)
        else -> Text(text, fontSize = 13.sp)
    }
}
