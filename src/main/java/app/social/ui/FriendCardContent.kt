/*
 * Builds a friend's profile card with an avatar, display name, wxid, optional bio and a row of
 * three actions. The send button clears menuState, then launches FriendConversationSuspend in the
 * supplied scope with onAction. Each of the two text buttons gets a SelectChatAction bound to its
 * own state (firstState or secondState), the shared menuState and an index of 0 or 1.
 */
package app.social.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.foundation.layout.Spacer
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.dalvanix.wanxiang.data.social.FriendEntity
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal class FriendCardContent(
    private val friend: FriendEntity,
    private val scope: CoroutineScope,
    private val menuState: MutableState<Any?>,
    private val onAction: (String, String) -> Unit,
    private val firstState: MutableState<Any?>,
    private val secondState: MutableState<Any?>
) {
    @Composable
    operator fun invoke() {
        // Clip comes before background so the surface color fills only the rounded shape. Padding
        // comes after it so the 20dp inset stays inside the colored area.
        Column(
            modifier = Modifier.fillMaxWidth().clip(RoundedCornerShape(18.dp)).background(MaterialTheme.colorScheme.surface).padding(20.dp),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            avatarThumb(friend.nickname, 72.dp, 0)
            Spacer(Modifier.height(12.dp))
            // A blank remark, including one of only spaces, falls back to the nickname.
            Text(if (friend.remark.isBlank()) friend.nickname else friend.remark, fontSize = 18.sp, fontWeight = FontWeight.Bold)
            Spacer(Modifier.height(4.dp))
            Text("万象号 " + friend.wxid, color = MaterialTheme.colorScheme.onSurfaceVariant, fontSize = 12.sp)
            // The bio and its spacer are skipped together, so an empty bio leaves no extra gap.
            if (!friend.bio.isBlank()) {
                Spacer(Modifier.height(8.dp))
                Text(friend.bio, color = MaterialTheme.colorScheme.onSurfaceVariant, fontSize = 12.sp)
            }
            Spacer(Modifier.height(20.dp))
            Row(Modifier.fillMaxWidth(), Arrangement.SpaceEvenly) {
                // Closes the card, then opens (or creates) the single chat with this friend.
                Button({
                    menuState.value = null
                    // The suspend work runs after the click handler returns, and by then the menu
                    // is already cleared.
                    scope.launch { FriendConversationSuspend(friend, onAction).run() }
                }) { Text("发消息") }
                // remember(friend) keeps one action object across recompositions and builds a new
                // one only when the friend changes.
                TextButton(remember(friend) { SelectChatAction(friend, firstState, menuState, 0) }) { Text("备注") }
                TextButton(remember(friend) { SelectChatAction(friend, secondState, menuState, 1) }) { Text("举报") }
            }
        }
    }
}
