package app.ui.screens

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp

/** 待办编辑的标题文字。 */
@Composable
internal fun TodoTitleText() {
    // The heading takes no parameters, so this text is always the same.
    Text("编辑待办", fontSize = 16.sp, fontWeight = FontWeight.SemiBold)
}
