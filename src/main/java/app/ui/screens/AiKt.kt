/*
 * Renders a chat screen that sends the conversation to a configured model endpoint and shows the
 * replies as bubbles. It also manages several bot configurations, each with its own endpoint, key,
 * model, system prompt and thinking flag. Bots and the active bot id are read once from shared
 * preferences into remembered state; every change goes through saveBots, which updates that state
 * and writes the list back. The visible chat lives in AppData and is rewritten through the store,
 * while saved sessions sit only in remembered state, each tagged with the bot it belongs to. A
 * single coroutine job tracks the pending reply, and every action that switches bot or session
 * cancels it first.
 */
package app.ui.screens

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.imePadding
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.Send
import androidx.compose.material.icons.filled.Close
import androidx.compose.material.icons.filled.Settings
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Switch
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import android.content.Context
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Dialog
import app.ui.actions.ClearDataAction
import app.ui.actions.StoreUpdateAction
import app.ui.avatar.ConfirmDialog
import app.ui.avatar.GlassCard
import app.ui.avatar.LinkText
import app.ui.avatar.OmniField
import app.ui.avatar.pressable
import app.ui.actions.ItemAction
import app.ui.theme.LocalAccentColor
import app.ui.theme.cardSpacing
import com.dalvanix.wanxiang.core.AiClient
import com.dalvanix.wanxiang.core.VaultCrypto
import com.dalvanix.wanxiang.data.AppData
import com.dalvanix.wanxiang.data.ChatMessage
import java.util.UUID
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.json.JSONArray
import org.json.JSONObject

@Composable
fun AiScreen(data: AppData, onUpdate: StoreUpdateAction, onLoad: StoreUpdateAction, onNav: ClearDataAction, onAction: ItemAction) {
    // 会话改动按整份数据改写，三个回调落到同一个 store 上
    fun onUpdate(block: (AppData) -> AppData) = onNav.store.update(block)
    fun onLoad(block: (AppData) -> AppData) = onNav.store.update(block)
    fun onNav(block: (AppData) -> AppData) = onNav.store.update(block)
    val ctx = LocalContext.current
    var input by remember { mutableStateOf("") }
    var sending by remember { mutableStateOf(false) }
    var lastPrompt by remember { mutableStateOf<String?>(null) }
    var genJob by remember { mutableStateOf<Job?>(null) }
    var managing by remember { mutableStateOf(false) }
    // 非空时打开该机器人的编辑对话框
    var mustBot by remember { mutableStateOf<BotConfig?>(null) }
    var confirmDel by remember { mutableStateOf<BotConfig?>(null) }
    var confirmClear by remember { mutableStateOf(false) }
    var sessions by remember { mutableStateOf<List<AiSession>>(emptyList()) }
    var sessionId by remember { mutableStateOf("default") }
    var sessionsOpen by remember { mutableStateOf(false) }

    // Runs once for the composable's lifetime because remember has no keys. It returns the parsed
    // bot list paired with the active id. Because of runCatching, malformed JSON keeps only the
    // entries parsed before the failure and does not crash the screen.
    val init = remember {
        val sp = ctx.applicationContext.getSharedPreferences("wanxiang_bots", 0)
        var aid = sp.getString("active_id", "") ?: ""
        val list = mutableListOf<BotConfig>()
        runCatching {
            val raw = sp.getString("bots_v1", null)
            if (raw != null) {
                val a = JSONArray(raw)
                for (i in 0 until a.length()) {
                    val o = a.optJSONObject(i) ?: continue
                    var k = o.optString("key")
                    // Keys written by saveBots carry an "enc:" prefix and are decrypted here. If
                    // decryption yields null, the bot gets an empty key instead of the stored
                    // ciphertext.
                    if (k.startsWith("enc:")) k = VaultCrypto.decrypt(k.removePrefix("enc:")) ?: ""
                    list += BotConfig(o.optString("id"), o.optString("name"), o.optString("base"), o.optString("model"), k, o.optString("systemPrompt"), o.optBoolean("think"))
                }
            }
        }
        // 还没有机器人时，用旧的模型配置生成第一个机器人
        if (list.isEmpty() && (data.aiBase.isNotBlank() || data.aiKey.isNotBlank())) {
            // This fallback bot is built from the global settings and exists only in memory until
            // some later action calls saveBots.
            list += BotConfig("yai-default", "YAI", data.aiBase, data.aiModel, data.aiKey,
                "你是 YAI，运行在「万象」里的助手。回答简洁、准确、直接，不说客套话。", data.aiThink)
        }
        // If the stored active id matches no bot, the first bot becomes active, or "" when the
        // list is empty. Example: with stored id "x" and bots [a, b], the active id becomes "a".
        if (list.none { it.id == aid }) aid = list.firstOrNull()?.id ?: ""
        Pair(list.toList(), aid)
    }
    // The two states are held as MutableState objects instead of plain delegated variables so that
    // the top-level saveBots can assign to them directly.
    val botsState = remember { mutableStateOf(init.first) }
    val activeIdState = remember { mutableStateOf(init.second) }
    var bots by botsState
    var activeId by activeIdState
    val scope = rememberCoroutineScope()

    // Local shorthand that passes this screen's context and the two state holders into the shared
    // saveBots.
    fun saveBots(next: List<BotConfig>, aid: String) = saveBots(ctx, botsState, activeIdState, next, aid)

    // A pending reply's "▍" placeholder, if it is still the last message, is left out.
    fun List<ChatMessage>.withoutPlaceholder() =
        if (lastOrNull()?.let { m -> m.role == "assistant" && m.content == "▍" } == true) dropLast(1) else this

    // 把当前对话存进会话列表（同 id 的旧记录被替换），标题取首问的前 16 个字
    fun saveSession() {
        // Reads the chat from the data passed into this composition. Removing a trailing
        // placeholder stops a half-finished reply from being saved, and an empty conversation is
        // never stored.
        val msgs = data.chat.filter { it.role != "system" }.withoutPlaceholder()
        if (msgs.isEmpty()) return
        val title = msgs.firstOrNull { it.role == "user" }?.content?.take(16)?.takeIf { it.isNotBlank() } ?: "会话"
        sessions = sessions.filter { it.id != sessionId } + AiSession(sessionId, title, msgs, activeId)
    }

    val listState = rememberLazyListState()
    val accent = LocalAccentColor.current
    // When an active bot exists, its endpoint, key and model are used; only without an active bot
    // do the global AppData values apply.
    val active = bots.firstOrNull { it.id == activeId }
    val endpoint = active?.base ?: data.aiBase
    val apiKey = active?.apiKey ?: data.aiKey
    val model = active?.model ?: data.aiModel
    // 思考开关取当前机器人的设置，没有机器人时用全局设置
    val think = active?.think ?: data.aiThink
    // Whether a bot is configured depends only on the endpoint, so a bot with an empty key still
    // counts as ready.
    val configured = endpoint.isNotBlank()
    // System messages stay in the stored chat but are never displayed or scrolled to.
    val list = data.chat.filter { it.role != "system" }
    // Keying on the last message's length as well as the count makes the list scroll again when
    // the one-character placeholder is replaced by a longer reply of the same count.
    LaunchedEffect(list.size, list.lastOrNull()?.content?.length) { if (list.isNotEmpty()) listState.animateScrollToItem(list.size - 1) }

    Box(Modifier.fillMaxSize()) {
        Column(Modifier.fillMaxSize()) {
            // 机器人条：状态点 + 可点的机器人名（打开管理）
            Row(Modifier.fillMaxWidth().padding(horizontal = cardSpacing, vertical = 4.dp), verticalAlignment = Alignment.CenterVertically) {
                // The dot turns green when an endpoint is configured and amber when it is not.
                Box(Modifier.size(7.dp).clip(CircleShape).background(if (configured) Color(0xFF3DDC97) else Color(0xFFFFC46B)))
                Spacer(Modifier.width(6.dp))
                Text(if (configured) "${active?.name?.takeIf { it.isNotBlank() } ?: "YAI"} · ${AiClient.normalizeBase(endpoint)} ▾" else "还没配置机器人，点这里添加 ▾",
                    color = MaterialTheme.colorScheme.onSurfaceVariant, fontSize = 11.sp, maxLines = 1,
                    modifier = Modifier.weight(1f).pressable(onClick = { managing = true }))
                // Opens the editor for the active bot. With no active bot, mustBot stays null and
                // no dialog appears.
                Icon(Icons.Filled.Settings, "编辑当前机器人", Modifier.size(16.dp).pressable(onClick = { mustBot = active }), tint = MaterialTheme.colorScheme.onSurfaceVariant)
                Spacer(Modifier.width(10.dp))
                LinkText("会话", MaterialTheme.colorScheme.onSurfaceVariant) { sessionsOpen = true }
                Spacer(Modifier.width(10.dp))
                LinkText("清空", MaterialTheme.colorScheme.onSurfaceVariant) { confirmClear = true }
            }
            LazyColumn(Modifier.weight(1f).fillMaxWidth(), state = listState, contentPadding = PaddingValues(horizontal = cardSpacing, vertical = 8.dp), verticalArrangement = Arrangement.spacedBy(10.dp)) {
                if (list.isEmpty()) item {
                    Text(
                        if (configured) "有什么想问 ${active?.name?.takeIf { it.isNotBlank() } ?: "YAI"} 的？\n我就在这里。" else "还没配置机器人。\n点上方的机器人条添加，就能开聊。",
                        color = MaterialTheme.colorScheme.onSurfaceVariant, fontSize = 13.sp, lineHeight = 22.sp, modifier = Modifier.fillMaxWidth().padding(top = 24.dp), textAlign = TextAlign.Center
                    )
                }
                // Blank messages are skipped when drawing but still occupy their index, so idx
                // keeps matching list.lastIndex.
                itemsIndexed(list) { idx, m ->
                    if (m.content.isNotBlank()) {
                        // 最后一条占位气泡在生成中时显示思考提示
                        val streamThink = sending && idx == list.lastIndex && m.role != "user" && m.content == "▍"
                        ChatBubble(m, showReasoning = think, isThinking = streamThink)
                    }
                }
            }
            Row(Modifier.fillMaxWidth().background(MaterialTheme.colorScheme.background.copy(alpha = 0.92f)).imePadding().navigationBarsPadding().padding(horizontal = cardSpacing, vertical = 10.dp), verticalAlignment = Alignment.CenterVertically) {
                OmniField(value = input, onValueChange = { input = it }, hint = "问点什么…", modifier = Modifier.weight(1f), singleLine = false, height = 46.dp)
                Spacer(Modifier.width(8.dp))
                // The send box accepts taps only when no reply is pending and the input has text.
                val canSend = !sending && input.isNotBlank()
                val sendBg = if (sending) SolidColor(MaterialTheme.colorScheme.onSurface.copy(alpha = 0.08f)) else Brush.linearGradient(listOf(accent, accent.copy(alpha = 0.78f)))
                Box(
                    Modifier.size(46.dp).clip(RoundedCornerShape(14.dp)).background(sendBg).pressable(enabled = canSend, onClick = {
                        if (!configured) {
                            managing = true
                        } else {
                            val text = input.trim()
                            input = ""
                            lastPrompt = text
                            sending = true
                            val bot = active
                            // History is built from the chat as it was before this send, so the
                            // new user turn is appended here explicitly. The active bot's system
                            // prompt, if not blank, goes first.
                            val history = buildList {
                                bot?.systemPrompt?.takeIf { it.isNotBlank() }?.let { add(ChatMessage("system", it)) }
                                addAll(data.chat.filter { it.role != "system" })
                                add(ChatMessage("user", text))
                            }
                            // 先放出占位气泡，回复到了再替换
                            onUpdate { st -> st.copy(chat = st.chat + ChatMessage("user", text) + ChatMessage("assistant", "▍")) }
                            genJob = scope.launch {
                                try {
                                    // The network call runs on the IO dispatcher. Endpoint, key,
                                    // model and history are captured at tap time, so switching
                                    // bots later does not change this request.
                                    val reply = withContext(Dispatchers.IO) { AiClient.complete(endpoint, apiKey, model, history, bot?.think ?: data.aiThink) }
                                    // Replaces the last message, the placeholder, with the reply
                                    // text.
                                    onLoad { st -> st.copy(chat = st.chat.dropLast(1) + ChatMessage("assistant", reply)) }
                                } catch (e: CancellationException) {
                                    // On cancellation the placeholder is removed only if it is
                                    // still last. The exception is rethrown so the coroutine ends
                                    // as cancelled.
                                    onUpdate { st -> st.copy(chat = st.chat.withoutPlaceholder()) }
                                    throw e
                                } catch (e: Exception) {
                                    // Any other failure replaces the placeholder with the
                                    // exception message, falling back to its string form, shown as
                                    // an assistant bubble.
                                    onUpdate { st -> st.copy(chat = st.chat.dropLast(1) + ChatMessage("assistant", e.message ?: e.toString())) }
                                } finally {
                                    // Runs on every outcome, which clears the stop button and
                                    // re-enables sending.
                                    sending = false
                                    genJob = null
                                }
                            }
                        }
                    }),
                    contentAlignment = Alignment.Center) {
                    // While sending, the outer box is disabled because canSend is false, so taps
                    // reach only this inner stop button. Cancelling triggers the catch branch
                    // above.
                    if (sending) {
                        // 生成中：点一下停止
                        Box(Modifier.size(46.dp).clip(RoundedCornerShape(14.dp)).background(MaterialTheme.colorScheme.error.copy(alpha = 0.85f))
                            .pressable(onClick = { genJob?.cancel(); genJob = null }),
                            contentAlignment = Alignment.Center) {
                            Icon(Icons.Filled.Close, contentDescription = "停止生成", modifier = Modifier.size(18.dp), tint = Color.White)
                        }
                    } else {
                        Icon(Icons.AutoMirrored.Filled.Send, null, tint = Color.White, modifier = Modifier.size(18.dp))
                    }
                }
            }
        }
    }
    // 清空当前会话：先停掉生成，再清掉消息
    if (confirmClear) ConfirmDialog("清空对话", "将删除当前会话的全部消息，无法撤销。其它已保存的会话不受影响。", "清空", dangerous = true,
        onConfirm = { genJob?.cancel(); genJob = null; sending = false; onNav { s -> s.copy(chat = emptyList()) }; confirmClear = false },
        onDismiss = { confirmClear = false })

    // 会话列表：只列出当前机器人的会话
    if (sessionsOpen) {
        // Only sessions whose botId matches the active bot are listed. Sessions of other bots stay
        // in memory but are hidden.
        val mine = sessions.filter { it.botId == activeId }
        Dialog(onDismissRequest = { sessionsOpen = false }) {
            Column(Modifier.fillMaxWidth().clip(RoundedCornerShape(28.dp)).background(MaterialTheme.colorScheme.surface).padding(8.dp)) {
                Text("会话", color = MaterialTheme.colorScheme.onSurface, fontWeight = FontWeight.Bold, fontSize = 13.sp, modifier = Modifier.padding(12.dp, 10.dp))
                if (mine.isEmpty()) Text("${active?.name?.takeIf { it.isNotBlank() } ?: "这个机器人"} 还没有会话", color = MaterialTheme.colorScheme.onSurfaceVariant, fontSize = 12.sp, lineHeight = 20.sp, modifier = Modifier.fillMaxWidth().padding(top = 16.dp), textAlign = TextAlign.Center)
                // saveSession runs while sessionId still names the current session, so the old
                // conversation is stored under its own id before the selected one's id takes over.
                mine.forEach { s ->
                    Row(Modifier.fillMaxWidth().pressable(onClick = {
                        // 先存下当前会话，再切到选中的会话
                        genJob?.cancel(); genJob = null; sending = false
                        saveSession()
                        onUpdate { st -> st.copy(chat = s.chat) }
                        sessionId = s.id
                        sessionsOpen = false
                    }).padding(horizontal = 10.dp, vertical = 7.dp), verticalAlignment = Alignment.CenterVertically) {
                        Text(s.title.orEmpty(), color = MaterialTheme.colorScheme.onSurface, fontSize = 12.sp, maxLines = 1, modifier = Modifier.weight(1f))
                        if (s.id == sessionId) Text("● 当前", color = accent, fontSize = 10.sp)
                    }
                }
                Row(Modifier.fillMaxWidth().padding(12.dp), verticalAlignment = Alignment.CenterVertically) {
                    LinkText("＋ 新会话", accent) {
                        genJob?.cancel(); genJob = null; sending = false
                        saveSession()
                        onNav { st -> st.copy(chat = emptyList()) }
                        // A fresh random id ensures the next saveSession adds a new entry instead
                        // of overwriting the one just saved.
                        sessionId = UUID.randomUUID().toString()
                        sessionsOpen = false
                    }
                    Spacer(Modifier.weight(1f))
                    LinkText("关闭", MaterialTheme.colorScheme.primary) { sessionsOpen = false }
                }
            }
        }
    }

    if (managing) {
        // Choosing the bot that is already active skips the reset and only persists the selection
        // again.
        BotManagerDialog(bots, activeId,
            onDismiss = { managing = false },
            onSelect = { id ->
                if (id != activeId) {
                    // 换机器人前先存下当前会话，再从空会话开始
                    genJob?.cancel(); genJob = null; sending = false
                    saveSession()
                    onNav { s -> s.copy(chat = emptyList()) }
                    sessionId = UUID.randomUUID().toString()
                }
                saveBots(bots, id)
                managing = false
            },
            onAdd = { mustBot = BotConfig(UUID.randomUUID().toString(), ""); managing = false },
            onEdit = { mustBot = it; managing = false },
            onDelete = { confirmDel = it })
    }

    confirmDel?.let { b ->
        ConfirmDialog("删除机器人", "将删除「${b.name.ifBlank { "未命名" }}」的配置和它在本次打开中的会话，无法撤销。", "删除", dangerous = true,
            onConfirm = { val next = bots.filter { it.id != b.id }; val aid = activeId.takeIf { a -> next.any { it.id == a } } ?: next.firstOrNull()?.id ?: ""
                // 会话绑定机器人，一并清掉该机器人的会话
                sessions = sessions.filter { it.botId != b.id }
                if (b.id == activeId) {
                    // The chat is cleared only when the deleted bot was the active one; deleting
                    // another bot leaves the current conversation untouched.
                    genJob?.cancel(); genJob = null; sending = false
                    onNav { s -> s.copy(chat = emptyList()) }
                    sessionId = UUID.randomUUID().toString()
                }
                saveBots(next, aid); confirmDel = null },
            onDismiss = { confirmDel = null })
    }
    // An id already in the list is replaced in place and the active bot stays the same. A new id
    // is appended and becomes the active bot.
    mustBot?.let { b ->
        BotEditDialog(b, onDismiss = { mustBot = null },
            onSave = { nb -> val exists = bots.any { it.id == nb.id }
                saveBots(if (exists) bots.map { if (it.id == nb.id) nb else it } else bots + nb, if (exists) activeId else nb.id); mustBot = null })
    }
}

/**
 * Each field is copied from the given bot into local state, so edits touch nothing until save.
 * Save builds a new config that keeps the original id, which is how the caller tells an edit from
 * an addition.
 */
@Composable
fun BotEditDialog(bot: BotConfig, onDismiss: () -> Unit, onSave: (BotConfig) -> Unit) {
    var name by remember { mutableStateOf(bot.name) }
    var base by remember { mutableStateOf(bot.base) }
    var apiKey by remember { mutableStateOf(bot.apiKey) }
    var model by remember { mutableStateOf(bot.model) }
    var systemPrompt by remember { mutableStateOf(bot.systemPrompt) }
    var think by remember { mutableStateOf(bot.think) }
    Dialog(onDismissRequest = onDismiss) {
        Column(Modifier.fillMaxWidth().clip(RoundedCornerShape(28.dp)).background(MaterialTheme.colorScheme.surface).padding(16.dp), verticalArrangement = Arrangement.spacedBy(8.dp)) {
            Text(if (bot.name.isBlank()) "新建机器人" else "编辑机器人", color = MaterialTheme.colorScheme.onSurface, fontWeight = FontWeight.Bold, fontSize = 13.sp)
            OmniField(value = name, onValueChange = { name = it }, hint = "名称", modifier = Modifier.fillMaxWidth())
            OmniField(value = base, onValueChange = { base = it }, hint = "Base", modifier = Modifier.fillMaxWidth())
            OmniField(value = apiKey, onValueChange = { apiKey = it }, hint = "Key", modifier = Modifier.fillMaxWidth())
            OmniField(value = model, onValueChange = { model = it }, hint = "模型", modifier = Modifier.fillMaxWidth())
            OmniField(value = systemPrompt, onValueChange = { systemPrompt = it }, hint = "系统提示词", modifier = Modifier.fillMaxWidth(), singleLine = false)
            Row(Modifier.fillMaxWidth(), verticalAlignment = Alignment.CenterVertically) {
                Text("深度思考", color = MaterialTheme.colorScheme.onSurface, fontSize = 12.sp, modifier = Modifier.weight(1f))
                Switch(checked = think, onCheckedChange = { think = it })
            }
            Row(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.End, verticalAlignment = Alignment.CenterVertically) {
                LinkText("取消", MaterialTheme.colorScheme.onSurfaceVariant) { onDismiss() }
                Spacer(Modifier.width(16.dp))
                // The argument order is id, name, base, model, key, system prompt, think, the same
                // order the preference loader uses.
                LinkText("保存", MaterialTheme.colorScheme.primary) { onSave(BotConfig(bot.id, name, base, model, apiKey, systemPrompt, think)) }
            }
        }
    }
}

/**
 * Holds no state of its own and reports every tap through its callbacks. The active bot is marked
 * only by the primary color on its name.
 */
@Composable
fun BotManagerDialog(bots: List<BotConfig>, activeId: String, onDismiss: () -> Unit, onSelect: (String) -> Unit, onAdd: () -> Unit, onEdit: (BotConfig) -> Unit, onDelete: (BotConfig) -> Unit) {
    Dialog(onDismissRequest = onDismiss) {
        Column(Modifier.fillMaxWidth().clip(RoundedCornerShape(28.dp)).background(MaterialTheme.colorScheme.surface).padding(8.dp)) {
            Text("机器人", color = MaterialTheme.colorScheme.onSurface, fontWeight = FontWeight.Bold, fontSize = 13.sp, modifier = Modifier.padding(12.dp, 10.dp))
            bots.forEach { b ->
                Row(Modifier.fillMaxWidth().pressable(onClick = { onSelect(b.id) }).padding(horizontal = 10.dp, vertical = 7.dp), verticalAlignment = Alignment.CenterVertically) {
                    Text(b.name.ifBlank { "未命名" }, color = if (b.id == activeId) MaterialTheme.colorScheme.primary else MaterialTheme.colorScheme.onSurface, fontSize = 12.sp, maxLines = 1, modifier = Modifier.weight(1f))
                    LinkText("编辑", MaterialTheme.colorScheme.onSurfaceVariant) { onEdit(b) }
                    Spacer(Modifier.width(10.dp))
                    LinkText("删除", MaterialTheme.colorScheme.error) { onDelete(b) }
                }
            }
            Row(Modifier.fillMaxWidth().padding(12.dp), verticalAlignment = Alignment.CenterVertically) {
                LinkText("＋ 添加", MaterialTheme.colorScheme.primary) { onAdd() }
                Spacer(Modifier.weight(1f))
                LinkText("关闭", MaterialTheme.colorScheme.onSurfaceVariant) { onDismiss() }
            }
        }
    }
}

/**
 * User messages sit on the right in an accent gradient at 82% width. All other roles sit on the
 * left in a glass card at 90% width. The corner radius is smaller on the side nearest the sender.
 */
@Composable
fun ChatBubble(message: ChatMessage, showReasoning: Boolean, isThinking: Boolean) {
    val mine = message.role == "user"
    Row(Modifier.fillMaxWidth(), horizontalArrangement = if (mine) Arrangement.End else Arrangement.Start) {
        if (mine) {
            // 用户气泡：强调色渐变
            val accent = LocalAccentColor.current
            Box(Modifier.fillMaxWidth(0.82f).clip(RoundedCornerShape(18.dp, 18.dp, 4.dp, 18.dp))
                .background(Brush.linearGradient(listOf(accent, accent.copy(alpha = 0.8f)))).padding(horizontal = 14.dp, vertical = 11.dp)) {
                Text(message.content, color = Color.White, fontSize = 13.sp, lineHeight = 20.sp)
            }
        } else {
            GlassCard(Modifier.fillMaxWidth(0.9f), shape = RoundedCornerShape(18.dp, 18.dp, 18.dp, 4.dp), padding = PaddingValues(14.dp)) {
                Column {
                    // The thinking label appears only when the bot's thinking flag is on and this
                    // bubble is the pending placeholder.
                    if (showReasoning && isThinking) Text("思考中…", color = MaterialTheme.colorScheme.onSurfaceVariant, fontSize = 11.sp)
                    Text(message.content, color = MaterialTheme.colorScheme.onSurface, fontSize = 13.sp, lineHeight = 20.sp)
                }
            }
        }
    }
}

/**
 * A read-only alias for the stored key; saveBots and the edit dialog go through this name.
 */
internal val BotConfig.apiKey: String get() = key

// 新建机器人：只有 id 与名称，其余留空
fun BotConfig(id: String, name: String) = BotConfig(id, name, "", "", "", "", false)

/**
 * A missing message list becomes empty. The unchecked cast assumes the elements are ChatMessage.
 */
@Suppress("UNCHECKED_CAST")
private val AiSession.chat: List<ChatMessage> get() = messages.orEmpty() as List<ChatMessage>

// 保存机器人列表与当前机器人（AI 页与机器人编辑共用）；Key 加密成功时带 enc: 前缀存储
fun saveBots(ctx: Context, botsState: MutableState<List<BotConfig>>, activeIdState: MutableState<String>, next: List<BotConfig>, aid: String) {
    // State is updated before serializing, so the UI reflects the change even though the
    // preference write happens later.
    botsState.value = next; activeIdState.value = aid
    val a = JSONArray()
    for (b in next) {
        // An empty key is stored as is. If encryption returns an empty string, the key is written
        // in plain form without the "enc:" prefix, and the loader then reads it back unchanged.
        val enc = if (b.apiKey.isEmpty()) "" else VaultCrypto.encrypt(b.apiKey)
        a.put(JSONObject().apply {
            put("id", b.id); put("name", b.name); put("base", b.base); put("model", b.model)
            put("key", if (enc.isEmpty()) b.apiKey else "enc:$enc"); put("systemPrompt", b.systemPrompt); put("think", b.think)
        })
    }
    // This uses the same preference file and keys the screen reads at startup. apply() commits the
    // write asynchronously.
    ctx.applicationContext.getSharedPreferences("wanxiang_bots", 0).edit().putString("bots_v1", a.toString()).putString("active_id", aid).apply()
}
