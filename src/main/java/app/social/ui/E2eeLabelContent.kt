/*
 * Renders one fixed bold label; it takes no parameters and holds no state.
 */
package app.social.ui

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.text.font.FontWeight

// 端到端加密设置页中的“私密会话”粗体文本。
@Composable
internal fun E2eeLabelContent() {
    Text("私密会话", fontWeight = FontWeight.Bold)
}
