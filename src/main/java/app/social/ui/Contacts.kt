package app.social.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Dialog
import com.dalvanix.wanxiang.data.social.FriendEntity
import com.dalvanix.wanxiang.data.social.SocialDb
import com.dalvanix.wanxiang.data.social.getJsonObjectField
import com.dalvanix.wanxiang.data.social.getStringField
import kotlinx.coroutines.launch
import kotlinx.serialization.json.JsonObject

@Composable
fun addFriendScreen(
    onBack: () -> Unit,
    onOpenChat: (String, String) -> Unit,
) {
    // Typed text, results and the searching flag survive recomposition but reset when the screen
    // leaves the composition.
    // query holds the text typed into the first field, the one next to the search button.
    val query = remember { mutableStateOf("") }
    // message holds the text of the second field, sent along with each request.
    val message = remember { mutableStateOf("") }
    // results holds the users shown by the list below and starts empty.
    val results = remember { mutableStateOf(emptyList<JsonObject>()) }
    // searching drives the progress hint and starts false, so no hint is shown on entry.
    val searching = remember { mutableStateOf(false) }
    // Ids of users a request has been sent to during this visit.
    val requested = remember { mutableStateOf(emptySet<String>()) }
    // Work launched from the search button or the list is cancelled when this screen leaves the
    // composition.
    val scope = rememberCoroutineScope()
    Column(Modifier.fillMaxSize().statusBarsPadding()) {
        Row(Modifier.fillMaxWidth().padding(horizontal = 4.dp, vertical = 6.dp), verticalAlignment = Alignment.CenterVertically) {
            IconButton(onClick = onBack, content = ArrowBackIconLambda)
            Text("添加好友", Modifier.weight(1f), fontSize = 18.sp, fontWeight = FontWeight.SemiBold)
        }
        Row(Modifier.fillMaxWidth().padding(horizontal = 16.dp), verticalAlignment = Alignment.CenterVertically) {
            OutlinedTextField(
                query.value, { query.value = it }, Modifier.weight(1f),
                placeholder = { ComposableLambdaHolder.addContactQueryLabel() },
                singleLine = true, shape = RoundedCornerShape(14.dp),
            )
            Spacer(Modifier.width(8.dp))
            // A blank query launches nothing.
            IconButton(onClick = {
                if (query.value.isNotBlank()) {
                    searching.value = true
                    scope.launch { searchUsersCoroutine(query, results, searching) }
                }
            }) { SearchIconSlot() }
        }
        OutlinedTextField(
            message.value, { message.value = it }, Modifier.fillMaxWidth().padding(horizontal = 16.dp, vertical = 6.dp),
            placeholder = { ComposableLambdaHolder.requestMessageLabel() },
            singleLine = true, shape = RoundedCornerShape(14.dp),
        )
        // Progress hint while a search is running
        if (searching.value) {
            Box(Modifier.fillMaxWidth().padding(30.dp), contentAlignment = Alignment.Center) {
                Text("搜索中…", color = MaterialTheme.colorScheme.onSurfaceVariant, fontSize = 13.sp)
            }
        }
        // The list starts 10dp below the fields and fills the rest of the column.
        LazyColumn(
            Modifier.fillMaxSize().padding(top = 10.dp),
            content = LazyListBuilder(scope, results, searching, query, requested, message),
        )
    }
}

@Composable
fun contactsScreen(
    onBack: () -> Unit,
    onAddFriend: () -> Unit,
    onOpenRequests: () -> Unit,
    onOpenChat: (String, String) -> Unit,
    statusBarPadding: Boolean = true,
    onOpenDetail: () -> Unit,
) {
    val context = LocalContext.current
    // SocialDb and its friends flow are fetched once per visit; collectAsState would resubscribe
    // if it got a new Flow on every pass.
    val socialDb = remember { SocialDb.get(context) }
    val friendsFlow = remember { socialDb.dao().friends() }
    // Until the first emission arrives the list is empty.
    val friends = friendsFlow.collectAsState(emptyList())
    val scope = rememberCoroutineScope()
    // The three dialog states start null, so no dialog shows on entry. The query starts empty, so
    // the full list shows.
    val editing = remember { mutableStateOf<Any?>(null) }
    val card = remember { mutableStateOf<Any?>(null) }
    val reportTarget = remember { mutableStateOf<Any?>(null) }
    val query = remember { mutableStateOf("") }
    // The filtered list is recomputed only when the friend list or the query text changes. The
    // query is trimmed and compared ignoring case; a blank query keeps the collected list.
    val shown = remember(friends.value, query.value) {
        val q = query.value.trim()
        // Filters the friends by nickname, remark or wxid
        if (q.isBlank()) friends.value
        else friends.value.filter { it.nickname.contains(q, true) || it.remark.contains(q, true) || it.wxid.contains(q, true) }
    }
    var modifier = Modifier.fillMaxSize()
    if (statusBarPadding) modifier = modifier.statusBarsPadding()
    Column(modifier) {
        Row(Modifier.fillMaxWidth().padding(horizontal = 4.dp, vertical = 6.dp), verticalAlignment = Alignment.CenterVertically) {
            // As a tab the screen has no back button, only a 14dp spacer.
            if (statusBarPadding) IconButton(onClick = onBack, content = BackIconLambda)
            else Spacer(Modifier.width(14.dp))
            Text("通讯录", Modifier.weight(1f), fontSize = 18.sp, fontWeight = FontWeight.SemiBold)
            IconButton(onClick = onAddFriend, content = AddFriendIcon.ADD_FRIEND_ICON)
        }
        LazyColumn(
            Modifier.fillMaxSize(),
            content = FriendListContent2(shown, onOpenDetail, onOpenRequests, query, onAddFriend, card, editing),
        )
    }
    // The card dialog shows while card holds a friend.
    val cardFriend = card.value as? FriendEntity
    if (cardFriend != null) {
        Dialog(onDismissRequest = { card.value = null }) {
            FriendCardContent(cardFriend, scope, card, onOpenChat, editing, reportTarget)()
        }
    }
    // The remark draft is remembered under the friend's id, so opening the editor for another
    // friend reseeds it while recompositions for the same friend keep the unsaved edits.
    val editFriend = editing.value as? FriendEntity
    if (editFriend != null) {
        val remark = remember(editFriend.id) { mutableStateOf(editFriend.remark) }
        Dialog(onDismissRequest = { editing.value = null }) {
            FriendEditContent(remark, editing, scope, editFriend)
        }
    }
    // The report dialog shows while reportTarget holds a (type, id) pair.
    val target = reportTarget.value as? Pair<*, *>
    if (target != null) {
        ReportDialog(target.first as String, target.second as String, { reportTarget.value = null }, "用户")
    }
}

@Composable
fun friendRequestsScreen(onBack: () -> Unit) {
    val incoming = remember { mutableStateOf(emptyList<JsonObject>()) }
    val outgoing = remember { mutableStateOf(emptyList<JsonObject>()) }
    val loaded = remember { mutableStateOf(false) }
    val scope = rememberCoroutineScope()
    // The request lists are loaded once per visit.
    launchedOnce(loaded.value) { scope.launch { FriendRequestsLoader(incoming, outgoing, loaded) } }
    Column(Modifier.fillMaxSize().statusBarsPadding()) {
        Row(Modifier.fillMaxWidth().padding(horizontal = 4.dp, vertical = 6.dp), verticalAlignment = Alignment.CenterVertically) {
            IconButton(onClick = onBack, content = MomentsArrowBackIconLambda)
            Text("新朋友", fontSize = 18.sp, fontWeight = FontWeight.SemiBold)
        }
        // Sections render in a fixed order: received header and placeholder, received requests,
        // sent header and placeholder, sent requests, footer.
        LazyColumn(Modifier.fillMaxSize()) {
            item(content = ReceivedRequestsHeader)
            val received = incoming.value
            if (received.isEmpty()) item(content = ContactsEmptyItem)
            items(received.size, ItemKeySelector(received, 8) as (Int) -> Any, ItemKeySelector(received, 9)) { index ->
                ListItemContent(received, scope, incoming)(this, index)
            }
            item(content = SentHeaderItem.instance)
            val sent = outgoing.value
            if (sent.isEmpty()) item(content = EmptyStateHeader)
            items(sent.size, ItemKeySelector(sent, 10) as (Int) -> Any, ItemKeySelector(sent, 11)) { index ->
                SentRequestRow(sent[index])
            }
            item(content = BottomSpacerItem)
        }
    }
}

/** One sent request: the addressee and a waiting label at the row's end. */
@Composable
private fun SentRequestRow(el: JsonObject) {
    val u = el.getJsonObjectField("user")
    Row(Modifier.fillMaxWidth().padding(horizontal = 18.dp, vertical = 10.dp), verticalAlignment = Alignment.CenterVertically) {
        // When the user or nickname is missing, the avatar gets "?" but the name text stays empty.
        avatarThumb(u?.getStringField("nickname") ?: "?", 40.dp, 0)
        Spacer(Modifier.width(12.dp))
        Text(u?.getStringField("nickname") ?: "", fontSize = 14.sp, modifier = Modifier.weight(1f))
        Text("等待验证", fontSize = 12.sp, color = MaterialTheme.colorScheme.onSurfaceVariant)
    }
}

/**
 * Starts [action] once while this call stays in the composition, unless [flag] already says it
 * ran.
 */
@Composable
fun launchedOnce(flag: Boolean, action: () -> Unit) {
    // Keyed on Unit, so the effect starts only once while this stays in the composition
    LaunchedEffect(Unit) { if (!flag) action() }
}
