/*
 * Shows LegalScreen when selector is 0 and InfoRow for any other selector value, passing title and
 * text to both.
 */
package app.ui.screens

import androidx.compose.runtime.Composable

class ComposableRouter(
    private val selector: Int,
    private val title: String,
    private val text: String,
) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        when (selector) {
            0 -> LegalScreen(title, text)
            else -> InfoRow(title, text)
        }
    }
}
