/*
 * Sends recorded voice bytes to a conversation as an audio message: an m4a file with MIME
 * audio/mp4 and the duration in extra.
 */
package app.social.ui

import com.dalvanix.wanxiang.data.social.Social
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.put

suspend fun SendVoiceMessageJob(conversationId: String, bytes: ByteArray, duration: Int) {
    // No exception is caught here, so anything thrown reaches the caller.
    Social.sendMedia(
        convId = conversationId,
        bytes = bytes,
        mime = "audio/mp4",
        type = "audio",
        filename = "voice.m4a",
        extra = buildJsonObject { put("duration", duration) }
    )
}
