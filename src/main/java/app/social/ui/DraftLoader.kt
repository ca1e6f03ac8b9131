/*
 * Restores a conversation's saved draft into state, then fetches its messages.
 */
package app.social.ui

import android.content.Context
import androidx.compose.runtime.MutableState
import com.dalvanix.wanxiang.data.social.DraftStore
import com.dalvanix.wanxiang.data.social.Social

/** 加载本地草稿，并拉取最新消息。 */
internal suspend fun loadDraft(
    context: Context,
    conversationId: String,
    draft: MutableState<String>,
) {
    draft.value = DraftStore.load(context, conversationId)
    // A failed fetch is swallowed, leaving the restored draft in place.
    runCatching { Social.loadMessages(conversationId) }
}
