/*
 * Holds a stored composable lambda that draws a fixed text label at 16 sp in semi-bold, ready to
 * pass wherever a composable slot is expected.
 */
package app.social.ui

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp

val CancelAccountLabel: @Composable () -> Unit = {
    Text(
        text = "注销账号",
        fontSize = 16.sp,
        fontWeight = FontWeight.SemiBold,
    )
}
