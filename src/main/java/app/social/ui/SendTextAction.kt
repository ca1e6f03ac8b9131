package app.social.ui

import com.dalvanix.wanxiang.data.social.Social

/**
 * Sends a text message built from the values captured at construction time.
 */
class SendTextAction(
    private val targetId: String,
    private val kind: String,
    private val text: String,
    private val attachments: List<String>,
) {
    /**
     * Exceptions from sendText are not caught here and propagate to whoever invokes this action.
     */
    suspend operator fun invoke() {
        Social.sendText(targetId, kind, text, attachments)
    }
}
