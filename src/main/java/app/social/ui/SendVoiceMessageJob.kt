package app.social.ui

import com.dalvanix.wanxiang.data.social.Social
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.put

suspend fun SendVoiceMessageJob(conversationId: String, bytes: ByteArray, duration: Int) {
    // Sent as audio/mp4 with an .m4a name. Duration goes in extraJson in whatever unit the caller
    // passed.
    Social.sendMedia(
        conversationId = conversationId,
        bytes = bytes,
        mimeType = "audio/mp4",
        kind = "audio",
        fileName = "voice.m4a",
        extraJson = buildJsonObject { put("duration", duration) }
    )
}
