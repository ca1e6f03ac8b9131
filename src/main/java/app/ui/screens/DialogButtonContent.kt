/*
 * Draws one of nine dialog button bodies chosen by an integer kind, all calling the same onClick.
 * Kind 0 draws a link-styled text, while kinds 1 to 7 and the fallback wrap a shared composable
 * lambda in a TextButton.
 */
package app.ui.screens

import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import app.social.ui.AccountSecurityComposables
import app.social.ui.E2eeSettingsComposables
import app.social.ui.RichBubblesComposables
import app.social.ui.StringResources
import app.ui.avatar.LinkText

class DialogButtonContent(
    private val kind: Int,
    private val onClick: () -> Unit
) : @Composable () -> Unit {

    @Composable
    override fun invoke() {
        // Any kind outside 0 to 7, negatives included, falls through to the report button.
        when (kind) {
            0 -> {
                // Keying remember on onClick keeps one wrapper lambda across recompositions until
                // a different onClick arrives, so LinkText sees a stable callback.
                val openAction = remember(onClick) { { onClick() } }
                LinkText(text = "打开", onClick = openAction)
            }
            // The lambdas passed as content hold the label, so this class only decides which label
            // and forwards the click.
            1 -> TextButton(onClick = onClick, content = SettingsLambdas.settingsSection4)
            2 -> TextButton(onClick = onClick, content = AccountSecurityComposables.deleteDialogButton)
            3 -> TextButton(onClick = onClick, content = AccountSecurityComposables.emailDialogButton)
            4 -> TextButton(onClick = onClick, content = AccountSecurityComposables.passwordDialogButton)
            5 -> TextButton(onClick = onClick, content = AccountSecurityComposables.phoneDialogButton)
            6 -> TextButton(onClick = onClick, content = E2eeSettingsComposables.dialogButton)
            7 -> TextButton(onClick = onClick, content = StringResources.inviteDialogButton)
            else -> TextButton(onClick = onClick, content = RichBubblesComposables.reportDialogButton)
        }
    }
}
