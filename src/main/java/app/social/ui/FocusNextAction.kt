/*
 * Keyboard action that moves focus to the box after idx, capped at index 5; a failed focus request
 * is ignored.
 */
package app.social.ui

import androidx.compose.foundation.text.KeyboardActionScope
import androidx.compose.ui.focus.FocusRequester

class FocusNextAction(
    private val list: List<FocusRequester>,
    private val idx: Int,
) : (KeyboardActionScope) -> Unit {
    override fun invoke(scope: KeyboardActionScope) {
        val nextIdx = (idx + 1).coerceAtMost(5)
        try { list[nextIdx].requestFocus() } catch (e: Throwable) { /* ignore */ }
    }
}
