/*
 * Renders one row of a lazy list in one of three layouts, picked by the integer kind: a selectable
 * message row, a friend row with a separate edit icon, or a request row with two action buttons.
 * The untyped items list and the context value are cast per kind at render time, so each kind has
 * its own contract for both. Selection lives in the shared selectedIds state, which every row
 * reads or hands to its click handlers. Building a handler only wraps the row's data, its state
 * and a numeric flag; no work runs until the user clicks.
 */
package app.social.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Check
import androidx.compose.material.icons.filled.Edit
import androidx.compose.material3.Button
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.dalvanix.wanxiang.data.social.FriendEntity
import com.dalvanix.wanxiang.data.social.MsgEntity
import com.dalvanix.wanxiang.data.social.getJsonObjectField
import com.dalvanix.wanxiang.data.social.getStringField
import kotlinx.coroutines.CoroutineScope
import kotlinx.serialization.json.JsonObject

/**
 * Item content for a lazy list, choosing the row layout by [kind].
 *
 * items: List<Any> —
 *   - kind 0: List<MsgEntity>
 *   - kind 1: List<FriendEntity>
 *   - kind 2: List<JsonObject> (social request JSONs)
 */
@Suppress("UNCHECKED_CAST")
class ListItemContent(
    private val items: List<Any>,
    private val selectedIds: MutableState<*>,  // Set<String> for kind 0, FriendEntity? for kind 1, List<JsonObject> for kind 2
    private val context: Any,  // current user wxid string for kind 0, second state for kind 1, CoroutineScope for kind 2
    private val kind: Int,     // row kind: 0, 1, or 2
) {

    /**
     * Fixes kind to 2 and passes the scope through as the context, so this form always builds
     * request rows. Its parameter order differs from the primary constructor, with scope before
     * selectedIds.
     */
    constructor(
        items: List<Any>,
        scope: CoroutineScope,
        selectedIds: MutableState<List<JsonObject>>,
    ) : this(items, selectedIds, scope, 2)

    /**
     * Lets callers use the instance as a function for each lazy item. Index must be a valid
     * position in items, and the element there must match the type cast for the current kind, or
     * the cast throws.
     */
    @Composable
    operator fun invoke(item: LazyItemScope, index: Int) {
        // Any kind other than 0 or 1 falls through to the request row.
        when (kind) {
            0 -> { // message row
                val msg = items[index] as MsgEntity
                // Reading selectedIds.value during composition makes this row recompose when the
                // selection set changes.
                val selected = msg.id in (selectedIds.value as Set<*>)
                // The same handler serves the whole row, so a tap anywhere on it uses the selected
                // flag captured in this composition.
                val selectCallback: () -> Unit = SelectionToggle(selected, msg, selectedIds as MutableState<Any?>, 0)
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .clickable(onClick = selectCallback)
                        .padding(vertical = 8.dp),
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    // An 18dp rounded checkbox: primary colour when selected, a 10% onSurface tint
                    // otherwise.
                    Box(
                        modifier = Modifier
                            .size(18.dp)
                            .clip(RoundedCornerShape(5.dp))
                            .background(
                                if (selected) MaterialTheme.colorScheme.primary
                                else MaterialTheme.colorScheme.onSurface.copy(alpha = 0.1f)
                            ),
                        contentAlignment = Alignment.Center,
                    ) {
                        if (selected) {
                            Icon(
                                Icons.Filled.Check, contentDescription = "已选",
                                modifier = Modifier.size(13.dp),
                                tint = MaterialTheme.colorScheme.onPrimary,
                            )
                        }
                    }
                    Spacer(Modifier.width(10.dp))
                    Column(Modifier.weight(1f)) {
                        // Image, audio, file and location types show a bracketed label instead of
                        // the body. Any other type, such as "text", shows msg.body.
                        val previewText = when (msg.type) {
                            "image" -> "[图片]"
                            "audio" -> "[语音]"
                            "file" -> "[文件]"
                            "location" -> "[位置]"
                            else -> msg.body
                        }
                        // Preview is cut to at most 50 characters
                        Text(
                            previewText.ifBlank { "[空消息]" }.take(50),
                            color = MaterialTheme.colorScheme.onSurface, fontSize = 12.5.sp,
                            maxLines = 1,
                        )
                        // For kind 0, context must be the current user's id as a String. A sender
                        // equal to it gets the first label, and any other sender gets the second.
                        Text(
                            if (msg.sender == context as String) "我" else "对方",
                            color = MaterialTheme.colorScheme.onSurfaceVariant, fontSize = 9.5.sp,
                        )
                    }
                }
            }
            1 -> { // friend row
                val friend = items[index] as FriendEntity
                // The row click uses selectedIds with flag 0. The edit icon below uses the context
                // state with flag 1, so the two click targets drive different state.
                val selectCallback: () -> Unit = SelectFriendAction(friend, selectedIds as MutableState<in FriendEntity?>, 0)
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .clickable(onClick = selectCallback)
                        .padding(horizontal = 18.dp, vertical = 11.dp),
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    // The avatar is built from the nickname even when a remark is shown as the
                    // name.
                    avatarThumb(friend.nickname, 46.dp, 0)
                    Spacer(Modifier.width(13.dp))
                    Column(Modifier.weight(1f)) {
                        // A non-blank remark takes priority over the nickname.
                        Text(
                            friend.remark.ifBlank { friend.nickname },
                            color = MaterialTheme.colorScheme.onSurface,
                            fontSize = 15.sp, fontWeight = FontWeight.Medium,
                        )
                        Text(
                            friend.wxid,
                            color = MaterialTheme.colorScheme.onSurfaceVariant, fontSize = 12.sp,
                        )
                    }
                    Spacer(Modifier.width(8.dp))
                    Icon(
                        Icons.Filled.Edit, contentDescription = "编辑备注",
                        modifier = Modifier
                            .size(18.dp)
                            .clickable(onClick = SelectFriendAction(friend, context as MutableState<in FriendEntity?>, 1)),
                        tint = MaterialTheme.colorScheme.onSurfaceVariant.copy(alpha = 0.6f),
                    )
                }
            }
            else -> { // social request row
                val req = items[index] as JsonObject
                // Sender may be null when the request has no "user" object, and both uses below
                // handle that.
                val sender = getJsonObjectField(req, "user")
                val scope = context as CoroutineScope
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(horizontal = 18.dp, vertical = 10.dp),
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    // A missing sender gives the avatar "?" while the name line below falls back
                    // to an empty string.
                    avatarThumb(sender?.let { getStringField(it, "nickname") } ?: "?", 44.dp, 0)
                    Spacer(Modifier.width(12.dp))
                    Column(Modifier.weight(1f)) {
                        Text(
                            sender?.let { user -> getStringField(user, "nickname") } ?: "",
                            fontSize = 15.sp, fontWeight = FontWeight.Medium,
                        )
                        Text(
                            getStringField(req, "message").let { msg -> if (msg.isBlank()) "请求加你为好友" else msg },
                            color = MaterialTheme.colorScheme.onSurfaceVariant, fontSize = 12.sp,
                        )
                    }
                    // The TextButton gets flag 0 and the filled Button gets flag 1. Both share the
                    // same scope, request object and selection state. Their button content comes
                    // are fixed labels.
                    val requests = selectedIds as MutableState<List<JsonObject>>
                    val rejectCallback: () -> Unit = RequestActionLauncher(0, scope, req, requests)
                    TextButton(onClick = rejectCallback) { Text("拒绝") }
                    val approveCallback: () -> Unit = RequestActionLauncher(1, scope, req, requests)
                    Button(onClick = approveCallback, shape = RoundedCornerShape(10.dp)) { Text("同意") }
                }
            }
        }
    }
}
