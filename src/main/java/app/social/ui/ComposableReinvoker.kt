/*
 * Holds MainButton's arguments so that invoking the object later draws that button.
 */
package app.social.ui

import androidx.compose.runtime.Composable

private class ComposableReinvoker(private val text: String, private val enabled: Boolean, private val selected: Boolean, private val content: () -> Unit) {
    @Composable
    operator fun invoke() {
        MainButton(text, enabled, selected, content)
    }
}
