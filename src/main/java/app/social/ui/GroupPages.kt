/*
 * GroupInfoPage keeps all page state in remembered holders and passes them to item and button
 * helpers, so a helper can write a dialog flag, a draft, the error or the reloaded detail
 * directly. The detail is loaded once per convId through GroupScreens.loadConversation, which
 * fills info and members, and the owner check is derived from info. Each dialog shows only while
 * its holder is set: a true flag, a non-null member, or a Pair for reports. NewGroupPage collects
 * local friends, tracks selected ids and launches CreateGroupChat from the done button.
 */
package app.social.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.dalvanix.wanxiang.data.social.FriendEntity
import com.dalvanix.wanxiang.data.social.Session
import com.dalvanix.wanxiang.data.social.Social
import com.dalvanix.wanxiang.data.social.SocialDb
import com.dalvanix.wanxiang.data.social.getJsonArrayField
import com.dalvanix.wanxiang.data.social.getStringField
import kotlinx.coroutines.launch
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.jsonObject

// 群聊信息（改名、公告、邀请、移出、转让群主、退群）与发起群聊。

object GroupScreens {
    /** 重新拉取群详情：[info] 为整份详情，[members] 为成员对象列表。 */
    suspend fun loadConversation(groupId: String, info: MutableState<JsonObject?>, members: MutableState<List<JsonObject>>) {
        // The detail is awaited first. If convDetail throws, neither state is changed and the
        // exception reaches the caller.
        val d = Social.convDetail(groupId)
        info.value = d
        // Entries that are not JSON objects make jsonObject throw, and runCatching turns that into
        // null, which mapNotNull drops. An array holding two objects and one string therefore
        // yields two members instead of failing the whole load.
        members.value = getJsonArrayField(d, "members").mapNotNull { runCatching { it.jsonObject }.getOrNull() }
    }
}

/** 点成员：群主点别人时选中该成员，弹出转让 / 移出。 */
class MemberClickAction(
    private val isOwner: Boolean,
    private val selected: Boolean,
    private val user: JsonObject,
    private val target: MutableState<JsonObject?>,
) : () -> Unit {
    override fun invoke() {
        // Three checks apply. Only an owner can pick, a click while selected does nothing, and a
        // row whose id equals Session.userId is never picked. A non-null target is what opens the
        // member dialog when this state is GroupInfoPage's memberTarget.
        if (isOwner && !selected && getStringField(user, "id") != Session.userId) target.value = user
    }
}

/**
 * Page for one group. Server work is launched in the remembered scope, so leaving the page cancels
 * it.
 */
@Composable
fun GroupInfoPage(convId: String, onBack: () -> Unit, onLeft: () -> Unit) {
    val context = LocalContext.current
    val scope = rememberCoroutineScope()
    // info stays null until the first load succeeds. Until then owner and name fall back to empty
    // strings and isOwner is false.
    val info = remember { mutableStateOf<JsonObject?>(null) }
    val members = remember { mutableStateOf(emptyList<JsonObject>()) }
    // A null or blank value means no error line is shown.
    val error = remember { mutableStateOf<String?>(null) }
    val nameDraft = remember { mutableStateOf("") }
    val nameDialog = remember { mutableStateOf(false) }
    val noticeDraft = remember { mutableStateOf("") }
    val noticeDialog = remember { mutableStateOf(false) }
    // The state is typed Boolean?, but only true and false are written here. The dialog test is ==
    // true, so null would also mean closed.
    val inviteOpen = remember { mutableStateOf<Boolean?>(false) }
    // Dismissing the invite dialog leaves picked as it was, so a reopened dialog keeps earlier
    // choices. Only the invite button clears it.
    val picked = remember { mutableStateOf(emptySet<String>()) }
    val reportTarget = remember { mutableStateOf<Any?>(null) }
    val memberTarget = remember { mutableStateOf<JsonObject?>(null) }
    val leaveDialog = remember { mutableStateOf(false) }
    // Friends come from the local database and are offered as invitees.
    val friends = remember { SocialDb.get(context).dao().friends() }.collectAsState(emptyList())
    // Keyed on convId, so the detail reloads if the page is shown for another group. A failure
    // becomes an error message through toUserMessage.
    LaunchedEffect(convId) {
        runCatching { GroupScreens.loadConversation(convId, info, members) }.onFailure { error.value = toUserMessage(it) }
    }
    val owner = info.value?.getStringField("owner") ?: ""
    // The isNotEmpty check stops an unloaded detail (owner "") from matching an empty user id.
    val isOwner = owner.isNotEmpty() && owner == Session.userId
    val name = info.value?.getStringField("name") ?: ""
    Column(Modifier.fillMaxSize().statusBarsPadding()) {
        Row(Modifier.fillMaxWidth().padding(horizontal = 4.dp, vertical = 6.dp), verticalAlignment = Alignment.CenterVertically) {
            IconButton(onClick = onBack, content = ArrowBackIconLambda)
            Text("群聊信息", fontSize = 18.sp, fontWeight = FontWeight.SemiBold)
        }
        val err = error.value
        if (!err.isNullOrBlank()) Text(err, Modifier.padding(horizontal = 18.dp), color = MaterialTheme.colorScheme.error, fontSize = 12.sp)
        LazyColumn(Modifier.fillMaxSize()) {
            item(content = GroupInfoItemContent(name, members.value, isOwner, info.value, nameDraft, nameDialog, noticeDraft, noticeDialog))
            item { GroupInviteItem(inviteOpen) }
            val list = members.value
            // Member rows are keyed by id, so ids must be distinct within the list, as LazyColumn
            // requires unique keys.
            items(list.size, key = { getStringField(list[it], "id") }) { index ->
                GroupMemberItem(list, index, owner, reportTarget, isOwner, memberTarget)
            }
            item(content = GroupExitItem(leaveDialog, isOwner))
        }
    }
    // Rename dialog. The final argument to GroupInfoButtons is 0 here and 1 in the notice dialog,
    // while the other holders are the same apart from the dialog flag and draft.
    if (nameDialog.value) {
        AlertDialog(
            onDismissRequest = { nameDialog.value = false },
            title = GroupComposableSingletons.lambda3,
            text = { OutlinedTextField(nameDraft.value, StateUpdater(nameDraft, 11), label = GroupComposableSingletons.lambda2, singleLine = true) },
            confirmButton = { GroupInfoButtons(scope, nameDialog, convId, nameDraft, error, info, members, 0) },
            dismissButton = { TextButton(onClick = { nameDialog.value = false }) { Text("取消") } },
        )
    }
    if (noticeDialog.value) {
        AlertDialog(
            onDismissRequest = { noticeDialog.value = false },
            title = { ComposableLambdaHolder.groupAnnouncementTitle() },
            text = { OutlinedTextField(noticeDraft.value, StateUpdater(noticeDraft, 13), label = { ComposableLambdaHolder.groupAnnouncementHint() }) },
            confirmButton = { GroupInfoButtons(scope, noticeDialog, convId, noticeDraft, error, info, members, 1) },
            dismissButton = { TextButton(onClick = { noticeDialog.value = false }) { Text("取消") } },
        )
    }
    // memberIds is rebuilt on each recomposition, so friends who are already members are left out
    // of the invite list.
    if (inviteOpen.value == true) {
        val memberIds = members.value.map { getStringField(it, "id") }.toSet()
        // The confirm button copies the picked ids, clears the selection and closes the dialog
        // before it launches AddMembersTask. With nothing picked it only closes.
        AlertDialog(
            onDismissRequest = { inviteOpen.value = false },
            title = GroupComposableSingletons.lambda4,
            text = { InviteDialogList(friends.value.filter { it.id !in memberIds }, picked) },
            confirmButton = {
                TextButton(onClick = {
                    inviteOpen.value = false
                    val ids = picked.value.toList()
                    picked.value = emptySet()
                    if (ids.isNotEmpty()) scope.launch { AddMembersTask(convId, ids, info, members, error).run() }
                }) { Text("邀请") }
            },
            dismissButton = { TextButton(onClick = { inviteOpen.value = false }) { Text("取消") } },
        )
    }
    // The member dialog's title uses the nickname and falls back to the wxid when the nickname is
    // blank.
    val target = memberTarget.value
    if (target != null) {
        // uid is read once and handed to both buttons, with 0 for the confirm slot and 1 for the
        // dismiss slot.
        val uid = getStringField(target, "id")
        AlertDialog(
            onDismissRequest = { memberTarget.value = null },
            title = { Text(getStringField(target, "nickname").ifBlank { getStringField(target, "wxid") }) },
            text = GroupComposableSingletons.lambda5,
            confirmButton = { GroupActionLambda3(scope, memberTarget, convId, uid, info, members, error, 0)() },
            dismissButton = { GroupActionLambda3(scope, memberTarget, convId, uid, info, members, error, 1)() },
        )
    }
    // reportTarget holds a Pair whose two parts are each cast to String for ReportDialog.
    val report = reportTarget.value as? Pair<*, *>
    if (report != null) ReportDialog(report.first as String, report.second as String, { reportTarget.value = null }, "用户")
    // The leave dialog's text and confirm handler both depend on isOwner, and onLeft is passed on
    // to that handler.
    if (leaveDialog.value) {
        AlertDialog(
            onDismissRequest = { leaveDialog.value = false },
            title = GroupComposableSingletons.lambda6,
            text = { TextLabelContent(1, isOwner)() },
            confirmButton = { GroupInfoActions(isOwner, leaveDialog, scope, convId, onLeft, error)() },
            dismissButton = { TextButton(onClick = { leaveDialog.value = false }) { Text("取消") } },
        )
    }
}

/** 可多选的好友行：勾选框、头像、显示名。 */
@Composable
fun LazyItemScope.FriendRowContent(friends: List<FriendEntity>, selectedIds: MutableState<Set<String>>, index: Int) {
    val f = friends[index]
    // The current checked state is computed at composition and passed into the click handler
    // together with the friend and the selected set.
    val picked = f.id in selectedIds.value
    Row(
        Modifier.fillMaxWidth().clickable(onClick = FriendSelectionLambda(picked, f, selectedIds, 0)).padding(horizontal = 18.dp, vertical = 10.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // An 18dp rounded square acts as the check box, filled with primary when picked and with
        // faint onSurface otherwise.
        Box(
            Modifier.size(18.dp).clip(RoundedCornerShape(5.dp))
                .background(if (picked) MaterialTheme.colorScheme.primary else MaterialTheme.colorScheme.onSurface.copy(alpha = 0.1f)),
        )
        Spacer(Modifier.width(12.dp))
        // The avatar initial always comes from the nickname, while the text beside it comes from
        // FriendNameSelector.
        avatarThumb(f.nickname, 40.dp, 0)
        Spacer(Modifier.width(12.dp))
        Text(FriendNameSelector.DISPLAY_NAME_MAPPER(f) as String, fontSize = 15.sp)
    }
}

/**
 * Screen for choosing friends and a group name. Creation runs in the remembered scope, and loading
 * blocks the done button while it runs.
 */
@Composable
fun NewGroupPage(onBack: () -> Unit, onCreated: (String, String) -> Unit) {
    val context = LocalContext.current
    val scope = rememberCoroutineScope()
    val friends: State<List<FriendEntity>> = remember { SocialDb.get(context).dao().friends() }.collectAsState(emptyList())
    val selected = remember { mutableStateOf(emptySet<String>()) }
    val name = remember { mutableStateOf("") }
    val loading = remember { mutableStateOf(false) }
    val error = remember { mutableStateOf("") }
    Column(Modifier.fillMaxSize().statusBarsPadding()) {
        Row(Modifier.fillMaxWidth().padding(horizontal = 4.dp, vertical = 6.dp), verticalAlignment = Alignment.CenterVertically) {
            IconButton(onClick = onBack, content = BackIconComposable2)
            Text("发起群聊", Modifier.weight(1f), fontSize = 18.sp, fontWeight = FontWeight.SemiBold)
            // Done is enabled only when at least one friend is selected and no creation is
            // running. The label adds the count, so three picks read 完成(3).
            TextButton(
                onClick = { scope.launch { CreateGroupChat(name, friends, selected, loading, error, onCreated)() } },
                enabled = selected.value.isNotEmpty() && !loading.value,
            ) { Text(if (selected.value.isEmpty()) "完成" else "完成(${selected.value.size})") }
        }
        OutlinedTextField(
            name.value, StateUpdater(name, 9), Modifier.fillMaxWidth().padding(horizontal = 16.dp),
            placeholder = GroupComposableSingletons.lambda1, singleLine = true, shape = RoundedCornerShape(12.dp),
        )
        // error is a String here, and blank means no error.
        if (error.value.isNotBlank()) Text(error.value, Modifier.padding(horizontal = 18.dp, vertical = 4.dp), color = MaterialTheme.colorScheme.error, fontSize = 12.sp)
        // This hint also shows briefly on entry, before the friend flow first emits.
        if (friends.value.isEmpty()) Text("还没有好友，先去添加好友吧", Modifier.padding(20.dp), color = MaterialTheme.colorScheme.onSurfaceVariant, fontSize = 13.sp)
        // FriendListContent receives the State objects themselves, not snapshots of their values.
        LazyColumn(Modifier.fillMaxSize()) { FriendListContent(friends, selected) }
    }
}
