/*
 * Composable that shows the logout label in 17 sp semibold text.
 */
package app.ui.screens

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp

@Composable
internal fun LogoutLabel() {
    Text("退出登录", fontSize = 17.sp, fontWeight = FontWeight.SemiBold)
}
