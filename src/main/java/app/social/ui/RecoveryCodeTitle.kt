/*
 * Holds a single stateless composable lambda, shared by every caller, that renders a fixed
 * semibold 16sp title.
 */
package app.social.ui

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp

class RecoveryCodeTitle {
    companion object {
        val instance: @Composable () -> Unit = {
            Text(
                text = "新的恢复码",
                fontSize = 16.sp,
                fontWeight = FontWeight.SemiBold
            )
        }
    }
}
