/*
 * Shows a fixed Chinese caption for the change-email entry as Compose text.
 */
package app.social.ui

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp

object ChangeEmailLabel {
    @Composable
    operator fun invoke() {
        // Uses the same 16sp SemiBold styling as the password and phone labels.
        Text(
            text = "更换邮箱",
            fontSize = 16.sp,
            fontWeight = FontWeight.SemiBold,
        )
    }
}
