/*
 * Renders a dialog's confirm action. When danger is set, it is a filled button tinted with
 * confirmColor; otherwise it is a plain text button. Both label it with confirmText and call
 * onConfirm.
 */
package app.ui.avatar

import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color

@Composable
fun ConfirmButtonLambda(danger: Boolean, onConfirm: () -> Unit, confirmColor: Color, confirmText: String) {
    // Only the danger branch uses confirmColor; the text button keeps the theme's default colors.
    if (danger) {
        // Filled button with white content for destructive confirmations
        Button(
            onClick = onConfirm,
            colors = ButtonDefaults.buttonColors(containerColor = confirmColor, contentColor = Color.White)
        ) {
            Text(confirmText)
        }
    } else {
        TextButton(onClick = onConfirm) {
            Text(confirmText)
        }
    }
}
