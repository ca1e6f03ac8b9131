/*
 * Renders one chat message inside a column: an optional dimmed reasoning block, then either the
 * message body or a placeholder when the body is blank. The three constructor values decide what
 * is shown. invoke must run inside a ColumnScope so the texts stack vertically.
 */
package app.ui.screens

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.dalvanix.wanxiang.data.ChatMessage

class ChatBubbleContent(
    private val showReasoning: Boolean,
    private val message: ChatMessage,
    private val streaming: Boolean
) {
    @Composable
    operator fun ColumnScope.invoke() {
        // Reasoning appears only when the flag is set and the text has non-whitespace content.
        // Otherwise the spacer below is skipped as well.
        if (showReasoning && !message.reasoning.isBlank()) {
            val rText = message.reasoning
            Text(
                text = rText,
                color = MaterialTheme.colorScheme.onSurfaceVariant.copy(
                    alpha = 0.7f
                ),
                fontSize = 11.sp,
                lineHeight = 14.sp
            )
            Spacer(
                modifier = Modifier.height(8.dp)
            )
        }

        // A blank body shows a placeholder, and its wording depends on whether the message is
        // still streaming.
        if (message.content.isBlank()) {
            val sText: String = if (streaming) "正在思考…" else "…"
            Text(
                text = sText,
                color = MaterialTheme.colorScheme.onSurfaceVariant,
                fontSize = 13.sp
            )
        } else {
            val contentText = message.content
            Text(
                text = contentText,
                fontSize = 13.sp,
                lineHeight = 21.sp
            )
        }
    }
}
