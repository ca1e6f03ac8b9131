/*
 * Shows a message bubble. Mode 0 gives a FileBubble and any other mode a LocationBubble, each with
 * the same text, payload, enabled flag and click handler.
 */
package app.social.ui

import androidx.compose.runtime.Composable
import org.json.JSONObject

class MessageItemComposable(private val mode: Int, private val text: String, private val payload: JSONObject, private val enabled: Boolean, private val onClick: (String) -> Unit) {
    @Composable
    operator fun invoke() {
        when (mode) {
            0 -> FileBubble(text, payload, enabled, onClick)
            else -> LocationBubble(text, payload, enabled, onClick)
        }
    }
}
