/*
 * Chooses between empty and error layouts that share the same text and action.
 */
package app.social.ui

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import app.ui.avatar.EmptyState

/** Variant 0 shows the empty layout, any other variant the error layout; both offer the action. */
@Composable
internal fun ScreenText(title: String, message: String, action: String, onClick: () -> Unit, variant: Int) {
    Column(Modifier.fillMaxWidth(), horizontalAlignment = Alignment.CenterHorizontally) {
        EmptyState(if (variant == 0) "" else "⚠️", title, message)
        // A blank action label shows no button.
        if (action.isNotBlank()) TextButton(onClick = onClick) { Text(action) }
    }
}
