/*
 * Renders the conversation list from the local SocialDb flow, gated by whether the user counts as
 * logged in. A long press stores the row's conversation in pending, which drives an AlertDialog.
 * Swipe handlers and dialog buttons come from ConvActionLambda. The search dialog shares query and
 * hits with a LaunchedEffect that runs SearchMessagesTask for each query. TogglePinConvCoroutine,
 * ToggleUnreadConvCoroutine and DeleteConvAction return suspend blocks that write to the DAO and
 * then toast. Marking read also calls Social.markRead, while delete clears the messages before
 * removing the conversation.
 */
package app.social.ui

import android.content.Context
import android.widget.Toast
import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.background
import androidx.compose.foundation.combinedClickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Add
import androidx.compose.material.icons.filled.NotificationsOff
import androidx.compose.material.icons.filled.Search
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.SwipeToDismissBox
import androidx.compose.material3.SwipeToDismissBoxValue
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.rememberSwipeToDismissBoxState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.window.Dialog
import app.ui.avatar.Avatar
import app.ui.avatar.EmptyState
import com.dalvanix.wanxiang.data.social.ConvEntity
import com.dalvanix.wanxiang.data.social.MsgEntity
import com.dalvanix.wanxiang.data.social.Session
import com.dalvanix.wanxiang.data.social.Social
import com.dalvanix.wanxiang.data.social.SocialDb
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import kotlinx.coroutines.CoroutineScope

// 消息页：会话列表（左滑删除、右滑置顶、长按菜单）、搜索聊天记录、右上角发起群聊/添加朋友/通讯录；未登录时给登录入口。

/** 会话显示名：群取群名，单聊取对方昵称。 */
fun convTitle(c: ConvEntity): String =
    if (c.type == "group") c.name.ifBlank { "群聊" } else c.peerName.ifBlank { "好友" }

/** 名字首字头像。 */
@Composable
fun avatarThumb(name: String, size: Dp, style: Int = 0) {
    Avatar(name, "", style, 0, size)
}

/** 今天的显示时分，更早的显示月/日。 */
private fun convTime(at: Long): String {
    // Zero or negative times show nothing instead of a date near the epoch.
    if (at <= 0) return ""
    val now = Calendar.getInstance()
    val then = Calendar.getInstance().apply { timeInMillis = at }
    // Both year and day-of-year must match in the default time zone. The year check stops the same
    // day-of-year in an earlier year from counting as today. A message from late yesterday already
    // shows as month/day.
    val sameDay = now.get(Calendar.YEAR) == then.get(Calendar.YEAR) && now.get(Calendar.DAY_OF_YEAR) == then.get(Calendar.DAY_OF_YEAR)
    // HH is the 24-hour clock, and M/d has no leading zeros. A new formatter is built on every
    // call.
    return SimpleDateFormat(if (sameDay) "HH:mm" else "M/d", Locale.getDefault()).format(Date(at))
}

/** 一行会话：头像、名称、最近消息、时间、未读数；置顶行带底色。 */
@OptIn(ExperimentalFoundationApi::class)
@Composable
fun convRow(c: ConvEntity, onClick: () -> Unit, onLongClick: () -> Unit) {
    // The title is computed once and used both for the avatar initial and for the name text.
    val title = convTitle(c)
    // Pinned rows get onSurface at 5% alpha instead of the plain surface colour. combinedClickable
    // sends a long press to onLongClick and a tap to onClick.
    Row(
        Modifier.fillMaxWidth()
            .background(if (c.pinned) MaterialTheme.colorScheme.onSurface.copy(alpha = 0.05f) else MaterialTheme.colorScheme.surface)
            .combinedClickable(onLongClick = onLongClick, onClick = onClick)
            .padding(horizontal = 16.dp, vertical = 11.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Box {
            avatarThumb(title, 46.dp)
            // 免打扰会话只显示小红点，不显示数字
            if (c.unread > 0) {
                // The 99dp corner radius rounds any small box into a pill. For a muted
                // conversation the padding is 4dp on every side and there is no child, which gives
                // an 8dp circle.
                Box(
                    Modifier.align(Alignment.TopEnd).clip(RoundedCornerShape(99.dp))
                        .background(MaterialTheme.colorScheme.error)
                        .padding(horizontal = if (c.muted) 4.dp else 5.dp, vertical = if (c.muted) 4.dp else 1.dp),
                ) {
                    // Counts above 99 are capped, so 150 shows as 99+ and 99 shows as 99.
                    if (!c.muted) Text(if (c.unread > 99) "99+" else c.unread.toString(), color = MaterialTheme.colorScheme.onError, fontSize = 9.5.sp)
                }
            }
        }
        Spacer(Modifier.width(12.dp))
        // weight(1f) gives this column the width left after the avatar and spacer. Long titles and
        // previews then ellipsize instead of pushing the time out of the row.
        Column(Modifier.weight(1f)) {
            Row(verticalAlignment = Alignment.CenterVertically) {
                Text(title, Modifier.weight(1f), fontSize = 15.sp, fontWeight = FontWeight.Medium, maxLines = 1, overflow = TextOverflow.Ellipsis)
                // convTime is evaluated only on recomposition, so a row from earlier today
                // switches to month/day only when it next recomposes after midnight.
                Text(convTime(c.lastAt), color = MaterialTheme.colorScheme.onSurfaceVariant, fontSize = 10.5.sp)
            }
            Row(verticalAlignment = Alignment.CenterVertically) {
                Text(
                    c.lastMsg, Modifier.weight(1f), color = MaterialTheme.colorScheme.onSurfaceVariant,
                    fontSize = 12.5.sp, maxLines = 1, overflow = TextOverflow.Ellipsis,
                )
                // Muted conversations also get a bell-off icon after the preview.
                if (c.muted) Icon(Icons.Filled.NotificationsOff, "免打扰", Modifier.size(14.dp), tint = MaterialTheme.colorScheme.onSurfaceVariant)
            }
        }
    }
}

/** 可滑动的会话行：向左滑删除，向右滑置顶/取消置顶（不真正移走该行）。 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun swipeConvRow(c: ConvEntity, onClick: () -> Unit, onLongClick: () -> Unit, onDelete: () -> Unit, onPin: () -> Unit) {
    // confirmValueChange decides whether a swipe settles. Returning false snaps the row back to
    // its rest position.
    val state = rememberSwipeToDismissBoxState(confirmValueChange = { v ->
        when (v) {
            // A left swipe (EndToStart) runs onDelete and returns true, letting the box settle in
            // the dismissed position.
            SwipeToDismissBoxValue.EndToStart -> { onDelete(); true }
            // A right swipe runs onPin but returns false, so the row springs back while the pin
            // change is applied.
            SwipeToDismissBoxValue.StartToEnd -> { onPin(); false }
            else -> false
        }
    })
    SwipeToDismissBox(state, backgroundContent = { SwipeConvRowBackground(state) }) {
        // SocialMenuOrSwipeContent returns a composable value, and the trailing () calls it at
        // once. The conversation, both click handlers and 1 are passed through.
        SocialMenuOrSwipeContent(c, onClick, onLongClick, 1)()
    }
}

/** 置顶/取消置顶（本机）。 */
fun TogglePinConvCoroutine(context: Context, conversation: ConvEntity, db: SocialDb): suspend CoroutineScope.() -> Unit = {
    db.dao().putConv(conversation.copy(pinned = !conversation.pinned))
    Toast.makeText(context, if (conversation.pinned) "已取消置顶" else "已置顶", Toast.LENGTH_SHORT).show()
}

/** 标为已读（同时告知服务端）/标为未读（本机）。 */
fun ToggleUnreadConvCoroutine(context: Context, conversation: ConvEntity, db: SocialDb): suspend CoroutineScope.() -> Unit = {
    val read = conversation.unread > 0
    db.dao().putConv(conversation.copy(unread = if (read) 0 else 1))
    if (read) Social.markRead(conversation.id)
    Toast.makeText(context, if (read) "已标为已读" else "已标为未读", Toast.LENGTH_SHORT).show()
}

/** 删除会话及其本机消息。 */
fun DeleteConvAction(context: Context, conversation: ConvEntity, db: SocialDb): suspend CoroutineScope.() -> Unit = {
    db.dao().clearMessages(conversation.id)
    db.dao().deleteConv(conversation.id)
    Toast.makeText(context, "已删除会话", Toast.LENGTH_SHORT).show()
}

/**
 * 消息页。[onOpenChat] 打开聊天 (会话 id, 标题)；右上角菜单里的添加朋友、通讯录、发起群聊；
 * [onLogin] 未登录时的登录入口。
 */
@Composable
fun chatsScreen(
    onOpenChat: (String, String) -> Unit,
    onAddFriend: () -> Unit,
    onOpenContacts: () -> Unit,
    onNewGroup: () -> Unit,
    onLogin: () -> Unit,
) {
    val ctx = LocalContext.current
    // remember keeps a single SocialDb handle across recompositions instead of calling get on
    // every pass.
    val db = remember { SocialDb.get(ctx) }
    val scope = rememberCoroutineScope()
    val me by Social.me.collectAsState()
    // The DAO flow is remembered so collectAsState keeps one subscription. Until the flow first
    // emits, convs is empty, so a logged-in user briefly sees the no-conversations state.
    val convs by remember { db.dao().convs() }.collectAsState(initial = emptyList())
    // 长按选中的会话，非空时弹出操作菜单
    val pending = remember { mutableStateOf<Any?>(null) }
    val showSearch = remember { mutableStateOf(false) }
    val query = remember { mutableStateOf("") }
    // Search results, shared with SearchMessagesTask and ChatsSearchContent.
    val hits = remember { mutableStateOf<List<MsgEntity>>(emptyList()) }
    var showMenu by remember { mutableStateOf(false) }
    // Either a loaded profile or the session flag counts as logged in, so the list can show before
    // me arrives.
    val loggedIn = me != null || Session.loggedIn

    // Keyed on loggedIn, so this runs on entry and again each time the flag flips. The refresh
    // runs only when logged in, and runCatching keeps a failed refresh from reaching the UI, so
    // the local list stays as it is.
    LaunchedEffect(loggedIn) { if (loggedIn) runCatching { Social.refreshConvs() } }
    // Keyed on the query text. Each change cancels the previous effect's coroutine and starts a
    // new one for the latest text.
    LaunchedEffect(query.value) { SearchMessagesTask(db, query, hits).run() }

    Column(Modifier.fillMaxSize()) {
        Row(Modifier.fillMaxWidth().padding(start = 18.dp, end = 6.dp, top = 8.dp, bottom = 4.dp), verticalAlignment = Alignment.CenterVertically) {
            Text("消息", Modifier.weight(1f), fontSize = 22.sp, fontWeight = FontWeight.SemiBold)
            // Search stays disabled until the user is logged in, while the add menu is always
            // enabled.
            IconButton(onClick = { showSearch.value = true }, enabled = loggedIn) { Icon(Icons.Filled.Search, "搜索聊天记录") }
            Box {
                IconButton(onClick = { showMenu = true }) { Icon(Icons.Filled.Add, "更多") }
                // Each item closes the menu before it calls its navigation callback.
                DropdownMenu(expanded = showMenu, onDismissRequest = { showMenu = false }) {
                    DropdownMenuItem(text = { Text("发起群聊") }, onClick = { showMenu = false; onNewGroup() })
                    DropdownMenuItem(text = { Text("添加朋友") }, onClick = { showMenu = false; onAddFriend() })
                    DropdownMenuItem(text = { Text("通讯录") }, onClick = { showMenu = false; onOpenContacts() })
                }
            }
        }
        // There are three branches: not logged in shows a login prompt, logged in with no
        // conversations shows an empty hint, and otherwise the list is shown.
        if (!loggedIn) {
            EmptyState("💬", "登录后查看消息", "与好友聊天、建群、发朋友圈")
            Button(onClick = onLogin, Modifier.align(Alignment.CenterHorizontally)) { Text("登录 / 注册") }
        } else if (convs.isEmpty()) {
            EmptyState("💬", "还没有会话", "添加好友或发起群聊，开始聊天")
        } else {
            LazyColumn(Modifier.fillMaxSize()) {
                // Keying items by conversation id keeps each row's swipe state attached to its
                // conversation when the list reorders, for example after a pin moves a row.
                items(convs, key = { it.id }) { c ->
                    swipeConvRow(
                        c,
                        onClick = { onOpenChat(c.id, convTitle(c)) },
                        onLongClick = { pending.value = c },
                        onDelete = ConvActionLambda(scope, db, c, ctx, pending),
                        onPin = ConvActionLambda(c, scope, db, ctx, pending, 0),
                    )
                }
            }
        }
    }

    (pending.value as? ConvEntity)?.let { c ->
        AlertDialog(
            onDismissRequest = { pending.value = null },
            title = { Text(convTitle(c)) },
            text = {
                Column {
                    // The last argument selects the handler: 0 for the pin button, which the right
                    // swipe also uses, 1 for mute and 2 for read state. Delete uses the overload
                    // that takes no code.
                    TextButton(onClick = ConvActionLambda(c, scope, db, ctx, pending, 0)) { Text(if (c.pinned) "取消置顶" else "置顶") }
                    TextButton(onClick = ConvActionLambda(c, scope, db, ctx, pending, 1)) { Text(if (c.muted) "取消免打扰" else "消息免打扰") }
                    TextButton(onClick = ConvActionLambda(c, scope, db, ctx, pending, 2)) { Text(if (c.unread > 0) "标为已读" else "标为未读") }
                    TextButton(onClick = ConvActionLambda(scope, db, c, ctx, pending)) { Text("删除会话", color = MaterialTheme.colorScheme.error) }
                }
            },
            confirmButton = { TextButton(onClick = { pending.value = null }) { Text("取消") } },
        )
    }
    if (showSearch.value) {
        Dialog(onDismissRequest = { showSearch.value = false }) {
            Surface(shape = RoundedCornerShape(16.dp)) {
                // associateBy rebuilds an id-to-conversation map on every recomposition while the
                // dialog is open. The trailing () calls the composable that ChatsSearchContent
                // returns.
                ChatsSearchContent(query, hits, convs.associateBy { it.id }, onOpenChat, showSearch)()
            }
        }
    }
}
