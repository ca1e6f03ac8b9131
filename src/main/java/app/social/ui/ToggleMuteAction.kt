/*
 * Flips a conversation's muted flag by writing a copy of it through the dao, then shows a toast.
 */
package app.social.ui

import android.content.Context
import android.widget.Toast
import com.dalvanix.wanxiang.data.social.ConvEntity
import com.dalvanix.wanxiang.data.social.SocialDb
import kotlinx.coroutines.CoroutineScope

/**
 * If putConv throws, no toast is shown.
 */
fun ToggleMuteAction(
    context: Context,
    conversation: ConvEntity,
    db: SocialDb,
): suspend CoroutineScope.() -> Unit = {
    db.dao().putConv(conversation.copy(muted = !conversation.muted))
    // The message reflects the state before the toggle.
    Toast.makeText(context, if (conversation.muted) "已取消免打扰" else "已免打扰", 0).show()
}
