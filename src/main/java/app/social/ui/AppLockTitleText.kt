/*
 * Renders the fixed title of the app-lock verification screen in 16sp semi-bold text.
 */
package app.social.ui

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp

/** 应用锁验证页标题「验证应用锁」。 */
@Composable
fun AppLockTitleText() {
    Text("验证应用锁", fontSize = 16.sp, fontWeight = FontWeight.SemiBold)
}
