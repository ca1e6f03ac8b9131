package app.social.ui

import androidx.compose.runtime.Composable
import org.json.JSONObject

class MessageItemComposable(private val mode: Int, private val text: String, private val payload: JSONObject, private val enabled: Boolean, private val onClick: Function1<Any?, Unit>) {
    @Composable
    operator fun invoke() {
        // Mode 0 draws a file bubble. Every other mode draws a location bubble from the same
        // payload.
        when (mode) {
            0 -> RichBubbles.fileBubble(text, payload, enabled, onClick)
            else -> RichBubbles.locationBubble(text, payload, enabled, onClick)
        }
    }
}
