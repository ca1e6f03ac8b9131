/*
 * Draws one conversation screen: a header, an optional pinned-message banner, the message list, a
 * reply strip, a recording bar and an input row, with dialogs and sheets on top for emoji, image
 * preview, forwarding, editing, details, mentions, encryption and reporting. ChatScreen collects
 * the messages and conversation row for convId, the conversation list and the friend list as flows
 * from the local database. It keeps the rest of the screen's state in remembered Compose state,
 * and passes several of those states as MutableState objects into helpers that read and write
 * them. MessageRow draws a single message and turns its long-press menu and reaction chips into
 * callbacks, which ChatScreen turns into state changes or coroutine launches. RecordingBar only
 * displays a voice recording in progress; ChatScreen owns the timer, the recorder calls and the
 * send.
 */
package app.social.ui

import android.Manifest
import android.content.Intent
import android.net.Uri
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.animation.core.RepeatMode
import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.animation.core.tween
import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.combinedClickable
import androidx.compose.foundation.gestures.detectVerticalDragGestures
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.imePadding
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Add
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.material.icons.filled.Close
import androidx.compose.material.icons.filled.Face
import androidx.compose.material.icons.filled.Lock
import androidx.compose.material.icons.filled.PushPin
import androidx.compose.material.icons.filled.Send
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.OutlinedTextFieldDefaults
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.runtime.setValue
import androidx.compose.runtime.snapshotFlow
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalClipboardManager
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import coil.compose.AsyncImage
import com.dalvanix.wanxiang.core.E2eeSession
import com.dalvanix.wanxiang.core.VoiceNote
import com.dalvanix.wanxiang.data.social.Api
import com.dalvanix.wanxiang.data.social.DraftStore
import com.dalvanix.wanxiang.data.social.MsgEntity
import com.dalvanix.wanxiang.data.social.Session
import com.dalvanix.wanxiang.data.social.Social
import com.dalvanix.wanxiang.data.social.SocialDb
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import kotlin.math.abs
import kotlin.math.sin
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import org.json.JSONArray
import org.json.JSONObject
import app.ui.theme.LocalAccentColor
import app.ui.theme.LocalAnimationsEnabled

/**
 * Composes the whole chat for convId. title is the header fallback for a one-to-one chat whose
 * peer name is blank and is also passed to E2eeDialog. onBack runs from the back arrow, and
 * onOpenInfo from a tap on the header name block.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun ChatScreen(
    convId: String,
    title: String,
    onBack: () -> Unit,
    onOpenInfo: () -> Unit,
) {
    val ctx = LocalContext.current
    // Remembered without a key, so the database handle is looked up once while the screen stays in
    // composition and is reused on every recomposition.
    val db = remember { SocialDb.get(ctx) }
    val scope = rememberCoroutineScope()
    // Keyed on convId so the same Flow is kept across recompositions and collection restarts only
    // when the conversation changes. The initial empty list means the first frame shows the
    // empty-state text until the DAO emits. msgsState is kept as a State object so helpers such as
    // scrollAndMarkRead and ForwardDialogContent read the current list rather than a copy taken at
    // call time.
    val msgsState = remember(convId) { db.dao().messages(convId) }.collectAsState(initial = emptyList())
    val msgs by msgsState
    // conv stays null until the first emission, so every use below goes through ?. and falls back:
    // the header shows title and the pinned banner is hidden.
    val conv by remember(convId) { db.dao().conv(convId) }.collectAsState(initial = null)
    // The saved draft is read synchronously as the field's starting text and reloaded when convId
    // changes. The state object itself is handed to loadDraft and EmojiPickerSheet so they can
    // write into the field.
    val inputState = remember(convId) { mutableStateOf(DraftStore.load(ctx, convId)) }
    var input by inputState
    val showEmojiState = remember { mutableStateOf(false) }
    var showEmoji by showEmojiState
    var showPrivacy by remember { mutableStateOf(false) }
    // Both privacy values are read once per convId and read again after the privacy dialog enables
    // or disables encryption.
    var privateMode by remember(convId) { mutableStateOf(E2eeSession.isPrivate(ctx, convId)) }
    var fingerprint by remember(convId) { mutableStateOf(E2eeSession.fingerprint(ctx, convId)) }
    val listState = rememberLazyListState()
    // Read on every recomposition; compared against each message's sender to decide which messages
    // are mine and which menu items they get.
    val myId = Session.userId
    var replyTo by remember { mutableStateOf<MsgEntity?>(null) }
    val previewImageState = remember { mutableStateOf("") }
    var previewImage by previewImageState
    val clipboard = LocalClipboardManager.current
    var recording by remember { mutableStateOf(false) }
    // Gives DraftSaveEffect a State that always holds the latest recording flag, even though the
    // effect itself is created only once per convId.
    val recordingNow = rememberUpdatedState(recording)
    // Held as a MutableState so that scrollAndMarkRead can read and change it as well as the
    // pinned banner; while it is non-null the row with the matching id draws a tinted background.
    val highlightState = remember { mutableStateOf<String?>(null) }
    var highlightId by highlightState
    val forwardMsgState = remember { mutableStateOf<MsgEntity?>(null) }
    var forwardMsg by forwardMsgState
    // Bodies of my messages revoked here, by id; a revoked row's own body is cleared, so
    // re-editing reads the text from this map
    val revokedBodies = remember(convId) { mutableMapOf<String, String>() }
    // Quoted messages already looked up, by id
    val quoteCache = remember { LinkedHashMap<String, MsgEntity>() }
    // Every conversation, used only by the forward dialog to offer target chats; remembered
    // without a key, so it survives conversation switches.
    val convsState = remember { db.dao().convs() }.collectAsState(initial = emptyList())
    val editMsgState = remember { mutableStateOf<MsgEntity?>(null) }
    var editMsg by editMsgState
    val editTextState = remember { mutableStateOf("") }
    var editText by editTextState
    var detailMsg by remember { mutableStateOf<MsgEntity?>(null) }
    var showMentions by remember { mutableStateOf(false) }
    var mentions by remember { mutableStateOf(emptyList<String>()) }
    // A Set, so ticking the same message twice in the forward dialog cannot add it twice.
    val selectedIdsState = remember { mutableStateOf(emptySet<String>()) }
    var selectedIds by selectedIdsState
    // Message id and sender id of the message being reported; any non-null value shows the report
    // dialog at the bottom of this function.
    var reportTarget by remember { mutableStateOf<Pair<String, String>?>(null) }
    val friends by remember { db.dao().friends() }.collectAsState(initial = emptyList())

    // pinnedMsg is JSON text. A null, blank or malformed value makes JSONObject throw, and
    // runCatching turns that into "", which no message id matches. For example,
    // {"id":"m7","type":"text","body":"hi"} yields "m7", and the row with id m7 then gets the
    // unpin label in its menu.
    val pinnedId = runCatching { JSONObject(conv?.pinnedMsg ?: "").optString("id") }.getOrDefault("")
    // snapshotFlow emits the current input first and then each later change that is observed, so
    // the draft is saved as the user types; the effect restarts, and saves into the new
    // conversation, when convId changes.
    LaunchedEffect(convId) { snapshotFlow { input }.collect { DraftStore.save(ctx, convId, it) } }
    // Lets DraftSaveEffect read the last typed text when the screen is disposed, rather than the
    // text at the time the effect was created.
    val curInput = rememberUpdatedState(input)
    // Leaving the screen mid-recording stops the recorder. The bytes it returns are dropped, not
    // sent. A pending search jump into this conversation is dropped as well.
    DisposableEffect(convId) { DraftSaveEffect(ctx, convId, curInput, recordingNow) }
    // Restores the draft and fetches the latest messages from the server.
    LaunchedEffect(convId) { loadDraft(ctx, convId, inputState) }

    // Jumps to the newest message whenever the count changes. This is skipped while highlightId is
    // set: the pinned banner sets it for good, a search jump for two seconds. Then scrolls to a
    // pending search hit and marks the conversation read.
    LaunchedEffect(msgs.size) {
        // Example: when the count goes from 11 to 12 the list jumps to index 11. The effect is
        // keyed on the count only, so edits, revokes or reactions that change a row but not the
        // count do not scroll.
        if (msgs.isNotEmpty() && highlightId == null) listState.scrollToItem(msgs.size - 1)
        // Runs after the jump to the newest message, so a pending jump it performs lands last; the
        // states are passed as objects so it reads their current values.
        scrollAndMarkRead(scope, listState, msgsState, highlightState, convId)
    }

    // The result is ignored; this launcher only starts outside viewers for file and link bodies
    // through ACTION_VIEW.
    val openLauncher = rememberLauncherForActivityResult(ActivityResultContracts.StartActivityForResult()) { }
    // GetContent gives null when the user backs out, and then nothing is sent. The send runs in
    // the screen's scope, so it is cancelled if the screen leaves composition.
    val imagePicker = rememberLauncherForActivityResult(ActivityResultContracts.GetContent()) { uri ->
        if (uri != null) scope.launch { sendImageCoroutine(ctx, uri, convId) }
    }
    val filePicker = rememberLauncherForActivityResult(ActivityResultContracts.GetContent()) { uri ->
        if (uri != null) scope.launch { SendFileAction(ctx, uri, convId) }
    }
    // Wall-clock start of the current recording in milliseconds; recordSeconds is the elapsed
    // whole seconds that the timer loop below refreshes for RecordingBar.
    var recordStart by remember { mutableStateOf(0L) }
    var recordSeconds by remember { mutableStateOf(0) }

    // Stops the recorder and sends the clip, clamping its length to 1..60 seconds
    fun stopRecordingAndSend() {
        // recording is set to false below before anything is sent, so a second call in the same
        // frame, for example the 60-second timer and the stop button, returns here instead of
        // reading the recorder twice.
        if (!recording) return
        val bytes = VoiceNote.stopAndRead()
        // Integer division floors the time: 0.4 s gives 0, raised to 1; 75 s gives 75, capped to
        // 60.
        val seconds = ((System.currentTimeMillis() - recordStart) / 1000).toInt().coerceIn(1, 60)
        // Cleared before the send is launched, so the timer effect ends and the recording bar
        // disappears at once.
        recording = false
        // A null or empty result from the recorder shows a toast instead of sending anything.
        if (bytes != null && bytes.isNotEmpty()) {
            scope.launch { SendVoiceMessageJob(convId, bytes, seconds) }
        } else {
            Social.toast("录音太短，未发送")
        }
    }

    // Keyed on recording: setting it to true starts this loop, and setting it to false restarts
    // the effect with false, so the loop ends. Polling every 200 ms keeps the displayed seconds at
    // most 200 ms behind. At 60 s it stops and sends, then breaks, because stopRecordingAndSend
    // has already cleared recording.
    LaunchedEffect(recording) {
        while (recording) {
            recordSeconds = ((System.currentTimeMillis() - recordStart) / 1000).toInt()
            if (recordSeconds >= 60) {
                stopRecordingAndSend()
                break
            }
            delay(200)
        }
    }
    // Recording starts only from the grant callback; a denial does nothing. If the permission is
    // already held, the request returns granted without showing a prompt, so each press of the
    // voice item goes through this path.
    val micPermission = rememberLauncherForActivityResult(ActivityResultContracts.RequestPermission()) { granted ->
        if (granted) {
            // recordStart is taken right after the recorder starts, so any startup delay is not
            // counted in the clip length.
            VoiceNote.start(ctx, VoiceNote.recordFile(ctx))
            recordStart = System.currentTimeMillis()
            recordSeconds = 0
            recording = true
        }
    }
    // The grant result, denial included, is passed straight to the callback that
    // LocationPermissionCallback builds.
    val locationPermission = rememberLauncherForActivityResult(ActivityResultContracts.RequestPermission()) { granted ->
        LocationPermissionCallback(1, ctx, scope, convId)(granted)
    }

    // imePadding lifts the whole column above the keyboard; the weighted message area then shrinks
    // while the header and input row keep their size.
    Column(modifier = Modifier.fillMaxSize().statusBarsPadding().imePadding()) {
        Row(
            modifier = Modifier.fillMaxWidth().padding(horizontal = 4.dp, vertical = 6.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            IconButton(onClick = onBack) { Icon(Icons.Filled.ArrowBack, null) }
            Column(modifier = Modifier.weight(1f).clickable { onOpenInfo() }) {
                // Groups show the group name, or a fixed fallback when it is blank; other chats
                // show peerName, or title when it is blank. While conv is null its type is null,
                // so title is shown.
                val typName = if (conv?.type == "group") (conv?.name?.takeIf { it.isNotBlank() } ?: "群聊") else (conv?.peerName?.takeIf { it.isNotBlank() } ?: title)
                Text(typName, fontSize = 16.sp, fontWeight = FontWeight.SemiBold, color = MaterialTheme.colorScheme.onSurface)
                // memberJson is parsed only to count its entries. A null value parses as "[]", a
                // malformed one is caught and gives 0, and a count of 0 hides the member line.
                val memCount = try { JSONArray(conv?.memberJson ?: "[]").length() } catch (_: Throwable) { 0 }
                if (conv?.type == "group" && memCount > 0) {
                    Text("$memCount 人", fontSize = 11.sp, color = MaterialTheme.colorScheme.onSurfaceVariant)
                }
            }
            // The lock is tinted with the primary colour while privateMode is on; tapping it opens
            // E2eeDialog.
            IconButton(onClick = { showPrivacy = true }) {
                Icon(
                    Icons.Filled.Lock,
                    null,
                    tint = if (privateMode) MaterialTheme.colorScheme.primary else MaterialTheme.colorScheme.onSurfaceVariant,
                )
            }
            Spacer(Modifier.width(6.dp))
        }

        // weight(1f) gives the banner and list all the height not taken by the header, reply
        // strip, recording bar and input row.
        Box(modifier = Modifier.fillMaxWidth().weight(1f)) {
            Column(modifier = Modifier.fillMaxSize()) {
                // Parsed again here to get the whole object, with the same fallback as pinnedId;
                // the banner appears only when the object has a non-blank id.
                val pinned = runCatching { JSONObject(conv?.pinnedMsg ?: "") }.getOrNull()
                if (pinned != null && pinned.optString("id").isNotBlank()) {
                    val pinId = pinned.optString("id")
                    Row(
                        modifier = Modifier
                            .fillMaxWidth()
                            .padding(horizontal = 14.dp, vertical = 4.dp)
                            .clip(RoundedCornerShape(10.dp))
                            .background(MaterialTheme.colorScheme.primary.copy(alpha = 0.1f))
                            .clickable {
                                // The scroll happens only if the pinned message is among the
                                // loaded messages; otherwise the tap does nothing. highlightId is
                                // set before the animated scroll, so the row is already tinted
                                // when it comes into view.
                                val index = msgs.indexOfFirst { it.id == pinId }
                                if (index >= 0) {
                                    highlightId = pinId
                                    scope.launch { listState.animateScrollToItem(index) }
                                }
                            }
                            .padding(horizontal = 10.dp, vertical = 8.dp),
                        verticalAlignment = Alignment.CenterVertically,
                    ) {
                        Icon(Icons.Filled.PushPin, "置顶消息", Modifier.size(15.dp), tint = MaterialTheme.colorScheme.primary)
                        Spacer(Modifier.width(8.dp))
                        // Media types get a fixed placeholder, and any other type shows its body,
                        // cut to 48 characters below.
                        val preview = when (pinned.optString("type")) {
                            "file" -> "[文件]"
                            "audio" -> "[语音]"
                            "image" -> "[图片]"
                            "location" -> "[位置]"
                            else -> pinned.optString("body")
                        }
                        Text(
                            "置顶：" + preview.take(48),
                            modifier = Modifier.weight(1f),
                            color = MaterialTheme.colorScheme.onSurface,
                            fontSize = 11.5.sp,
                            maxLines = 1,
                        )
                        // Passes the loaded message if it is present; otherwise a MsgEntity built
                        // from pinId, convId and an empty third argument. The action object is
                        // invoked at once inside the launched coroutine.
                        IconButton(
                            onClick = { scope.launch { PinMessageAction(convId, msgs.firstOrNull { it.id == pinId } ?: MsgEntity(pinId, convId, ""))() } },
                            modifier = Modifier.size(28.dp),
                        ) { Icon(Icons.Filled.Close, null, Modifier.size(16.dp)) }
                    }
                }

                // The empty-state text replaces the LazyColumn entirely, so listState is attached
                // to no list until the first message arrives.
                if (msgs.isEmpty()) {
                    Column(modifier = Modifier.fillMaxSize(), horizontalAlignment = Alignment.CenterHorizontally, verticalArrangement = Arrangement.Center) {
                        Text("还没有消息", fontSize = 14.sp, color = MaterialTheme.colorScheme.onSurfaceVariant)
                        Spacer(Modifier.height(6.dp))
                        Text("说点什么吧", fontSize = 12.sp, color = MaterialTheme.colorScheme.onSurfaceVariant.copy(alpha = 0.7f))
                    }
                } else {
                    LazyColumn(
                        modifier = Modifier.fillMaxSize(),
                        state = listState,
                        contentPadding = PaddingValues(horizontal = 14.dp, vertical = 10.dp),
                        verticalArrangement = Arrangement.spacedBy(6.dp),
                    ) {
                        // Keys by message id, so per-row remembered state such as MessageRow's
                        // open menu follows its message when rows are inserted. A time label is
                        // drawn on the first row and whenever the gap to the previous row is over
                        // five minutes: previous at 10:00:00 and this at 10:05:01 is 301000 ms,
                        // over 300000, so it shows; exactly 10:05:00 does not.
                        itemsIndexed(msgs, key = { _, m -> m.id }) { index, m ->
                            val showTime = index == 0 || m.at - msgs[index - 1].at > 5 * 60 * 1000
                            // A blank replyTo gives no quote.
                            val replyId = m.replyTo
                            // The cache is checked first and filled from the loaded messages on a
                            // miss, so once cached, a quote is served from the map rather than
                            // from the current list. If the quoted message is not loaded, quoted
                            // is null and no quote box is drawn.
                            val quoted = replyId.takeIf { it.isNotBlank() }?.let { id ->
                                quoteCache[id] ?: msgs.firstOrNull { it.id == id }?.also { quoteCache[id] = it }
                            }
                            // Each callback captures m. Re-edit replaces the input rather than
                            // appending, and the draft effect then saves it. Forward resets the
                            // selection to just this message. Revoke stores the body in
                            // revokedBodies before the launch, so the map already holds the text
                            // when the revoked row comes back through the flow. Pin passes the
                            // current pinnedId along with the message. canReedit uses the same
                            // sender check as mine inside MessageRow.
                            MessageRow(
                                msg = m,
                                myId = myId,
                                showTime = showTime,
                                quoted = quoted,
                                highlighted = highlightId == m.id,
                                canReedit = m.sender == myId,
                                onRetry = { scope.launch { RetrySendMessage(m, convId)() } },
                                onImageClick = { previewImage = m.body },
                                onOpenUrl = { body -> openLauncher.launch(Intent(Intent.ACTION_VIEW, Uri.parse(Api.imgUrl(body)))) },
                                onCopy = { clipboard.setText(AnnotatedString(m.body)); Social.toast("已复制") },
                                onReply = { replyTo = m },
                                onForward = { forwardMsg = m; selectedIds = setOf(m.id) },
                                onReedit = { input = revokedBodies[m.id] ?: m.body },
                                onPin = { scope.launch { pinMessageCoroutine(convId, m, pinnedId) } },
                                isPinned = m.id == pinnedId,
                                onEdit = { editMsg = m; editText = m.body },
                                onRevoke = { revokedBodies[m.id] = m.body; scope.launch { Social.revoke(m.id) } },
                                onToggleReaction = { msg, emoji, mine -> scope.launch { toggleReactionCoroutine(emoji, msg, mine) } },
                                onShowDetail = { detailMsg = m },
                                onReport = { reportTarget = m.id to m.sender },
                            )
                        }
                    }
                }
            }
        }

        // Shown only while a reply target is set. Images show a placeholder and other types show
        // the first 48 characters of the body, even when a file or location body is not readable
        // text.
        replyTo?.let { reply ->
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(horizontal = 10.dp, vertical = 2.dp)
                    .clip(RoundedCornerShape(10.dp))
                    .background(MaterialTheme.colorScheme.onSurface.copy(alpha = 0.05f))
                    .padding(horizontal = 10.dp, vertical = 7.dp),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                Box(
                    Modifier
                        .width(2.dp)
                        .height(26.dp)
                        .background(MaterialTheme.colorScheme.primary, RoundedCornerShape(1.dp)),
                )
                Spacer(Modifier.width(8.dp))
                Text(
                    if (reply.type == "image") "[图片]" else reply.body.take(48),
                    modifier = Modifier.weight(1f),
                    color = MaterialTheme.colorScheme.onSurfaceVariant,
                    fontSize = 11.5.sp,
                    maxLines = 1,
                )
                // Clears only the reply target; the typed text stays.
                IconButton(onClick = { replyTo = null }, modifier = Modifier.size(26.dp)) {
                    Icon(Icons.Filled.Close, null, Modifier.size(16.dp))
                }
            }
        }

        // Cancel also stops the recorder, but ignores the returned bytes and sends nothing;
        // clearing recording ends the timer loop.
        if (recording) {
            RecordingBar(
                seconds = recordSeconds,
                onStop = { stopRecordingAndSend() },
                onCancel = { VoiceNote.stopAndRead(); recording = false },
            )
        }

        Row(
            modifier = Modifier.fillMaxWidth().navigationBarsPadding().padding(horizontal = 10.dp, vertical = 8.dp),
            verticalAlignment = Alignment.Bottom,
        ) {
            // Remembered inside the row, so the attachment menu's open state is local to this
            // input area.
            var showMore by remember { mutableStateOf(false) }
            Box {
                IconButton(onClick = { showMore = true }) { Icon(Icons.Filled.Add, null) }
                DropdownMenu(expanded = showMore, onDismissRequest = { showMore = false }) {
                    DropdownMenuItem(text = { Text("图片") }, onClick = { showMore = false; imagePicker.launch("image/*") })
                    DropdownMenuItem(text = { Text("文件") }, onClick = { showMore = false; filePicker.launch("*/*") })
                    // The same item doubles as a stop: while recording it stops and sends;
                    // otherwise it requests the microphone, and the grant callback starts the
                    // recording.
                    DropdownMenuItem(
                        text = { Text("语音") },
                        onClick = {
                            showMore = false
                            if (recording) stopRecordingAndSend() else micPermission.launch(Manifest.permission.RECORD_AUDIO)
                        },
                    )
                    // The permission result goes to locationPermission's callback, which handles
                    // both outcomes.
                    DropdownMenuItem(
                        text = { Text("位置") },
                        onClick = { showMore = false; locationPermission.launch(Manifest.permission.ACCESS_FINE_LOCATION) },
                    )
                }
            }
            IconButton(onClick = { showEmoji = true }) { Icon(Icons.Filled.Face, null) }
            // The mention picker opens only when the text grew and now ends with "@": going from
            // "hi" to "hi@" opens it, but deleting from "hi@x" back to "hi@" does not, because the
            // length shrank. The draft is saved here on every change as well.
            OutlinedTextField(
                value = input,
                onValueChange = { text ->
                    if (text.length > input.length && text.endsWith("@")) showMentions = true
                    input = text
                    DraftStore.save(ctx, convId, text)
                },
                modifier = Modifier.weight(1f).heightIn(min = 46.dp, max = 130.dp),
                placeholder = { Text(if (replyTo != null) "回复" else "消息") },
                keyboardOptions = KeyboardOptions(imeAction = ImeAction.Default),
                maxLines = 5,
                shape = RoundedCornerShape(18.dp),
                colors = OutlinedTextFieldDefaults.colors(
                    unfocusedBorderColor = MaterialTheme.colorScheme.outline.copy(alpha = 0.4f),
                ),
            )
            Spacer(Modifier.width(6.dp))
            // Whitespace-only input counts as empty, so the button stays greyed out and its click
            // is disabled.
            val canSend = input.isNotBlank()
            Box(
                modifier = Modifier
                    .size(44.dp)
                    .clip(CircleShape)
                    .background(
                        if (canSend) MaterialTheme.colorScheme.primary
                        else MaterialTheme.colorScheme.onSurface.copy(alpha = 0.08f),
                    )
                    .clickable(enabled = canSend) {
                        // The text, reply target and mentions are copied into locals before the
                        // state is cleared, so the coroutine sends what was on screen at the tap.
                        // The text is trimmed, and a missing reply target becomes an empty reply
                        // id.
                        val text = input.trim()
                        val reply = replyTo
                        // mentions holds every friend id picked from the mention dialog since the
                        // last send, even if the inserted name was later deleted from the text.
                        val ats = mentions
                        // The field, reply strip and mention list are cleared at once, before the
                        // send finishes, and the saved draft is blanked too, so the text does not
                        // come back from the draft when the screen reopens.
                        input = ""
                        replyTo = null
                        mentions = emptyList()
                        DraftStore.save(ctx, convId, "")
                        scope.launch { Social.sendText(convId, text, reply?.id ?: "", ats) }
                    },
                contentAlignment = Alignment.Center,
            ) {
                Icon(
                    Icons.Filled.Send,
                    "发送",
                    Modifier.size(20.dp),
                    tint = if (canSend) MaterialTheme.colorScheme.onPrimary
                    else MaterialTheme.colorScheme.onSurfaceVariant.copy(alpha = 0.5f),
                )
            }
        }
    }

    // The sheet receives the input and visibility states themselves, so it can change the text and
    // close itself; the built object is invoked at once to draw its content.
    if (showEmoji) {
        ModalBottomSheet(onDismissRequest = { showEmoji = false }) {
            EmojiPickerSheet(ctx, convId, inputState, showEmojiState)()
        }
    }
    // A blank previewImage means no preview. Pinch zooms; swiping down or the corner button
    // clears the value and closes it.
    if (previewImage.isNotBlank()) {
        // usePlatformDefaultWidth = false lets the preview use the full screen width instead of
        // the platform dialog width.
        Dialog(
            onDismissRequest = { previewImage = "" },
            properties = DialogProperties(usePlatformDefaultWidth = false),
        ) { ImagePreviewContent(previewImageState) }
    }
    // Messages are ticked in the dialog (the long-pressed one starts ticked), then a target
    // conversation other than this one is picked.
    forwardMsg?.let {
        // The dialog receives the message list, selection, conversation list and forwardMsgState
        // as State objects; clearing forwardMsg, here on dismiss, removes it.
        Dialog(onDismissRequest = { forwardMsg = null }) {
            ForwardDialogContent(msgsState, selectedIdsState, myId, convsState, convId, scope, forwardMsgState)
        }
    }
    // editText was filled with the message body when Edit was chosen, so the dialog opens on the
    // current text.
    editMsg?.let { target ->
        Dialog(onDismissRequest = { editMsg = null }) { EditMessageContent(editTextState, editMsgState, scope, target) }
    }
    detailMsg?.let { target ->
        Dialog(onDismissRequest = { detailMsg = null }) {
            Surface(shape = RoundedCornerShape(16.dp)) {
                Column(Modifier.padding(16.dp)) {
                    // Shows the message time with seconds in the device locale; dismissing or
                    // pressing the button clears detailMsg.
                    Text(SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(Date(target.at)))
                    TextButton(onClick = { detailMsg = null }) { Text("关闭") }
                }
            }
        }
    }
    // The picker lists every friend from the DAO, not the members of this conversation. Picking
    // the same friend twice adds the id twice, because mentions is a List.
    if (showMentions) {
        Dialog(onDismissRequest = { showMentions = false }) {
            Surface(shape = RoundedCornerShape(16.dp)) {
                LazyColumn {
                    items(friends) { friend ->
                        Text(
                            friend.displayName(),
                            modifier = Modifier
                                .fillMaxWidth()
                                .clickable {
                                    // The name is appended after the "@" that opened the picker.
                                    // This path does not go through onValueChange, so the draft is
                                    // saved explicitly here.
                                    input += friend.displayName() + " "
                                    mentions = mentions + friend.id
                                    DraftStore.save(ctx, convId, input)
                                    showMentions = false
                                }
                                .padding(16.dp),
                        )
                    }
                }
            }
        }
    }
    // The enable and disable callbacks change the encryption setting in E2eeSession and then read
    // privateMode and fingerprint back from it, so the lock tint follows the stored state.
    if (showPrivacy) {
        E2eeDialog(
            convId,
            title,
            privateMode,
            fingerprint,
            { secret ->
                E2eeSession.enable(ctx, convId, secret)
                privateMode = E2eeSession.isPrivate(ctx, convId)
                fingerprint = E2eeSession.fingerprint(ctx, convId)
            },
            {
                // After closing both values are re-read from E2eeSession rather than assumed.
                E2eeSession.disable(ctx, convId)
                privateMode = E2eeSession.isPrivate(ctx, convId)
                fingerprint = E2eeSession.fingerprint(ctx, convId)
            },
            { showPrivacy = false },
        )
    }
    // Non-null reportTarget shows the dialog; dismissing clears it.
    reportTarget?.let { (targetId, targetName) ->
        ReportDialog("message", targetId, { reportTarget = null }, "举报消息")
    }
}

/**
 * Draws a single message: a centred note for system messages, otherwise a time label, a
 * type-specific bubble with a long-press menu, a send-state marker for own messages and a row of
 * reaction chips. Every action is handed back through a callback; the only state kept here is
 * whether the menu is open.
 */
@OptIn(ExperimentalFoundationApi::class)
@Composable
fun MessageRow(
    msg: MsgEntity,
    myId: String,
    showTime: Boolean,
    quoted: MsgEntity?,
    highlighted: Boolean,
    canReedit: Boolean,
    onRetry: () -> Unit,
    onImageClick: () -> Unit,
    onOpenUrl: (String) -> Unit,
    onCopy: () -> Unit,
    onReply: () -> Unit,
    onForward: () -> Unit,
    onReedit: () -> Unit,
    onPin: () -> Unit,
    isPinned: Boolean,
    onEdit: () -> Unit,
    onRevoke: () -> Unit,
    onToggleReaction: (MsgEntity, String, Boolean) -> Unit,
    onShowDetail: () -> Unit,
    onReport: () -> Unit,
) {
    // The alignment, colours, menu items and send-state column all depend on this single
    // comparison.
    val mine = msg.sender == myId
    // Keyed on the message id, so a recycled row for another message starts with its menu closed.
    var menuOpen by remember(msg.id) { mutableStateOf(false) }
    // A malformed or empty extra falls back to an empty object, so edited is false and no mentions
    // or reactions are shown. It is parsed again on every recomposition.
    val extra = runCatching { JSONObject(msg.extra) }.getOrDefault(JSONObject())
    val edited = extra.optBoolean("edited", false)
    // True only if the mentions array holds myId exactly; a missing array gives an empty range,
    // and a non-string entry throws and gives false.
    val mentionsMe = runCatching {
        val arr = extra.optJSONArray("mentions")
        (0 until (arr?.length() ?: 0)).any { arr!!.getString(it) == myId }
    }.getOrDefault(false)

    // System messages get only the centred text: no time label, highlight, menu, reactions or send
    // state, because the early return skips the rest.
    if (msg.type == "system") {
        Box(modifier = Modifier.fillMaxWidth(), contentAlignment = Alignment.Center) {
            Text(
                msg.body,
                modifier = Modifier
                    .clip(RoundedCornerShape(8.dp))
                    .background(MaterialTheme.colorScheme.onSurface.copy(alpha = 0.05f))
                    .padding(horizontal = 10.dp, vertical = 4.dp),
                color = MaterialTheme.colorScheme.onSurfaceVariant,
                fontSize = 11.sp,
            )
        }
        return
    }

    // Tinted when the row is highlighted or mentions me; otherwise no background is added.
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .clip(RoundedCornerShape(10.dp))
            .then(
                if (!highlighted && !mentionsMe) Modifier
                else Modifier.background(MaterialTheme.colorScheme.primary.copy(alpha = 0.12f)),
            ),
    ) {
        if (showTime) {
            Box(modifier = Modifier.fillMaxWidth(), contentAlignment = Alignment.Center) {
                // Short date and time in the device locale; a new formatter is built each time a
                // label is shown.
                val time = SimpleDateFormat("M月d日 HH:mm", Locale.getDefault()).format(Date(msg.at))
                Text(
                    time,
                    modifier = Modifier.padding(vertical = 8.dp),
                    color = MaterialTheme.colorScheme.onSurfaceVariant.copy(alpha = 0.6f),
                    fontSize = 10.sp,
                )
            }
        }
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = if (mine) Arrangement.End else Arrangement.Start,
        ) {
            Box {
                // Each media branch requires a non-blank body, so an image, audio, file or
                // location message with a blank body falls to the text branch, which is where the
                // revoked label is drawn.
                when {
                    msg.type == "image" && msg.body.isNotBlank() -> {
                        // Fixed 190 dp square cropped image with no ripple; a tap opens the
                        // preview and a long press opens the menu.
                        Box(
                            modifier = Modifier
                                .width(190.dp)
                                .height(190.dp)
                                .clip(RoundedCornerShape(14.dp))
                                .background(MaterialTheme.colorScheme.onSurface.copy(alpha = 0.06f))
                                .combinedClickable(
                                    interactionSource = remember { MutableInteractionSource() },
                                    indication = null,
                                    onLongClick = { menuOpen = true },
                                    onClick = onImageClick,
                                ),
                        ) {
                            AsyncImage(
                                model = Api.imgUrl(msg.body),
                                contentDescription = "图片",
                                modifier = Modifier.fillMaxSize(),
                                contentScale = ContentScale.Crop,
                            )
                        }
                    }
                    // A tap on the outer box does nothing here; only a long press is handled, to
                    // open the menu.
                    msg.type == "audio" && msg.body.isNotBlank() -> {
                        Box(
                            modifier = Modifier.combinedClickable(
                                interactionSource = remember { MutableInteractionSource() },
                                indication = null,
                                onLongClick = { menuOpen = true },
                                onClick = { },
                            ),
                        ) {
                            VoiceBubble(msg.body, extra, mine)
                        }
                    }
                    msg.type == "file" && msg.body.isNotBlank() -> {
                        Box(
                            modifier = Modifier.combinedClickable(
                                interactionSource = remember { MutableInteractionSource() },
                                indication = null,
                                onLongClick = { menuOpen = true },
                                onClick = { onOpenUrl(msg.body) },
                            ),
                        ) {
                            FileBubble(msg.body, extra, mine, onOpenUrl)
                        }
                    }
                    msg.type == "location" && msg.body.isNotBlank() -> {
                        Box(
                            modifier = Modifier.combinedClickable(
                                interactionSource = remember { MutableInteractionSource() },
                                indication = null,
                                onLongClick = { menuOpen = true },
                                onClick = { },
                            ),
                        ) {
                            // LocationBubble receives onOpenUrl; the outer box handles only the
                            // long press.
                            LocationBubble(msg.body, extra, mine, onOpenUrl)
                        }
                    }
                    else -> {
                        // The corner at the bottom on the sender's side is 5 dp instead of 16 dp,
                        // so own bubbles point right and others' point left.
                        Box(
                            modifier = Modifier
                                .clip(
                                    RoundedCornerShape(
                                        topStart = 16.dp,
                                        topEnd = 16.dp,
                                        bottomEnd = if (mine) 5.dp else 16.dp,
                                        bottomStart = if (mine) 16.dp else 5.dp,
                                    ),
                                )
                                .background(
                                    if (mine) MaterialTheme.colorScheme.primary
                                    else MaterialTheme.colorScheme.onSurface.copy(alpha = 0.06f),
                                )
                                .combinedClickable(
                                    interactionSource = remember { MutableInteractionSource() },
                                    indication = null,
                                    onLongClick = { menuOpen = true },
                                    onClick = { },
                                )
                                .padding(horizontal = 13.dp, vertical = 9.dp),
                        ) {
                            Column {
                                // The quote box is drawn only for a message that is not revoked,
                                // so a revoked reply shows just the revoked label.
                                if (quoted != null && msg.revoked == 0L) {
                                    Row(
                                        modifier = Modifier
                                            .fillMaxWidth()
                                            .padding(bottom = 5.dp)
                                            .clip(RoundedCornerShape(6.dp))
                                            .background(
                                                if (mine) MaterialTheme.colorScheme.onPrimary.copy(alpha = 0.14f)
                                                else MaterialTheme.colorScheme.onSurface.copy(alpha = 0.06f),
                                            )
                                            .padding(horizontal = 7.dp, vertical = 5.dp),
                                        verticalAlignment = Alignment.CenterVertically,
                                    ) {
                                        Box(
                                            Modifier
                                                .width(2.dp)
                                                .height(22.dp)
                                                .background(
                                                    if (mine) MaterialTheme.colorScheme.onPrimary.copy(alpha = 0.8f)
                                                    else MaterialTheme.colorScheme.primary,
                                                    RoundedCornerShape(1.dp),
                                                ),
                                        )
                                        Spacer(Modifier.width(6.dp))
                                        // A quoted image shows a placeholder; other quotes show up
                                        // to 40 characters over at most two lines.
                                        Text(
                                            if (quoted.type == "image") "[图片]" else quoted.body.take(40),
                                            color = if (mine) MaterialTheme.colorScheme.onPrimary.copy(alpha = 0.85f)
                                            else MaterialTheme.colorScheme.onSurfaceVariant,
                                            fontSize = 11.sp,
                                            maxLines = 2,
                                        )
                                    }
                                }
                                // Any positive revoked value replaces the body with the revoked
                                // label.
                                if (msg.revoked > 0L) {
                                    Text(
                                        "消息已撤回",
                                        color = if (mine) MaterialTheme.colorScheme.onPrimary.copy(alpha = 0.7f)
                                        else MaterialTheme.colorScheme.onSurfaceVariant,
                                        fontSize = 13.sp,
                                    )
                                    // canReedit is true for own messages, so only their revoked
                                    // rows get the re-edit link.
                                    if (canReedit) {
                                        Spacer(Modifier.height(4.dp))
                                        Text(
                                            "重新编辑",
                                            modifier = Modifier.clickable { onReedit() },
                                            color = if (mine) MaterialTheme.colorScheme.onPrimary
                                            else MaterialTheme.colorScheme.primary,
                                            fontSize = 11.5.sp,
                                        )
                                    }
                                } else {
                                    // The mention badge and the body are shown only for messages
                                    // that are not revoked.
                                    if (mentionsMe) {
                                        Text(
                                            "@你",
                                            color = if (mine) MaterialTheme.colorScheme.onPrimary
                                            else MaterialTheme.colorScheme.primary,
                                            fontSize = 10.5.sp,
                                            fontWeight = FontWeight.SemiBold,
                                        )
                                        Spacer(Modifier.height(2.dp))
                                    }
                                    Text(
                                        msg.body,
                                        color = if (mine) MaterialTheme.colorScheme.onPrimary
                                        else MaterialTheme.colorScheme.onSurface,
                                        fontSize = 15.sp,
                                    )
                                    if (edited) {
                                        Spacer(Modifier.height(2.dp))
                                        Text(
                                            "已编辑",
                                            color = if (mine) MaterialTheme.colorScheme.onPrimary.copy(alpha = 0.7f)
                                            else MaterialTheme.colorScheme.onSurfaceVariant,
                                            fontSize = 9.5.sp,
                                        )
                                    }
                                }
                            }
                        }
                    }
                }
                // Anchored to the bubble's box, so the menu opens next to the long-pressed
                // message.
                DropdownMenu(expanded = menuOpen, onDismissRequest = { menuOpen = false }) {
                    // 表情回应：点一个加上，已回应过的再点取消，随即关菜单
                    Row(Modifier.padding(horizontal = 6.dp)) {
                        // Only the first eight emojis are offered. For each one, reactedByMe
                        // checks whether myId appears in that emoji's user array, so the callback
                        // knows whether to add or remove.
                        for (emoji in EmojiPickerSheet.emojis.take(8)) {
                            val users = extra.optJSONObject("reactions")?.optJSONArray(emoji)
                            // A missing reactions object or emoji key gives a null array, a range
                            // of 0 and false.
                            val reactedByMe = (0 until (users?.length() ?: 0)).any { users!!.optString(it) == myId }
                            Text(emoji, Modifier.clickable { menuOpen = false; onToggleReaction(msg, emoji, reactedByMe) }.padding(5.dp), fontSize = 20.sp)
                        }
                    }
                    DropdownMenuItem(text = { Text("复制") }, onClick = { menuOpen = false; onCopy() })
                    DropdownMenuItem(text = { Text("回复") }, onClick = { menuOpen = false; onReply() })
                    DropdownMenuItem(text = { Text("转发") }, onClick = { menuOpen = false; onForward() })
                    DropdownMenuItem(
                        text = { Text(if (isPinned) "取消置顶" else "置顶") },
                        onClick = { menuOpen = false; onPin() },
                    )
                    // Edit and revoke are offered only on own messages, and report only on other
                    // people's, so a message never shows both.
                    if (mine) {
                        DropdownMenuItem(text = { Text("编辑") }, onClick = { menuOpen = false; onEdit() })
                        DropdownMenuItem(text = { Text("撤回") }, onClick = { menuOpen = false; onRevoke() })
                    }
                    DropdownMenuItem(text = { Text("详情") }, onClick = { menuOpen = false; onShowDetail() })
                    if (!mine) {
                        DropdownMenuItem(text = { Text("举报") }, onClick = { menuOpen = false; onReport() })
                    }
                }
            }
            if (mine) {
                Spacer(Modifier.width(5.dp))
                Column(modifier = Modifier.width(26.dp), horizontalAlignment = Alignment.CenterHorizontally) {
                    // State 1 shows a spinner and 2 a red retry dot; any other state draws
                    // nothing, but the 26 dp column is still reserved, so own bubbles keep their
                    // position.
                    when (msg.state) {
                        1 -> CircularProgressIndicator(
                            modifier = Modifier.size(20.dp),
                            color = MaterialTheme.colorScheme.onSurfaceVariant,
                            strokeWidth = 2.dp,
                        )
                        2 -> Box(
                            modifier = Modifier
                                .size(22.dp)
                                .clip(CircleShape)
                                .background(MaterialTheme.colorScheme.error)
                                .clickable(onClick = onRetry),
                            contentAlignment = Alignment.Center,
                        ) {
                            Text("!", color = MaterialTheme.colorScheme.onError, fontSize = 13.sp, fontWeight = FontWeight.Bold)
                        }
                    }
                }
            }
        }
        // Chips are drawn only when the reactions object has at least one key; a missing object
        // gives null.
        val reactions = runCatching { extra.optJSONObject("reactions") }.getOrNull()
        if (reactions != null && reactions.length() > 0) {
            Row(
                modifier = Modifier.fillMaxWidth().padding(top = 4.dp),
                horizontalArrangement = if (mine) Arrangement.End else Arrangement.Start,
            ) {
                for (emoji in reactions.keys().asSequence().toList()) {
                    // A key whose value is not an array makes getJSONArray throw; that becomes
                    // null and a count of 0, so the chip is skipped, as is an empty array.
                    val users = runCatching { reactions.getJSONArray(emoji) }.getOrNull()
                    val count = users?.length() ?: 0
                    if (count > 0) {
                        // A non-string entry makes getString throw, which is treated as not
                        // reacted by me.
                        val reactedByMe = runCatching { (0 until count).any { users!!.getString(it) == myId } }.getOrDefault(false)
                        // A tap toggles this emoji with the same add-or-remove flag that sets the
                        // chip's tint.
                        Row(
                            modifier = Modifier
                                .clip(RoundedCornerShape(99.dp))
                                .background(
                                    if (reactedByMe) MaterialTheme.colorScheme.primary.copy(alpha = 0.18f)
                                    else MaterialTheme.colorScheme.onSurface.copy(alpha = 0.07f),
                                )
                                .clickable { onToggleReaction(msg, emoji, reactedByMe) }
                                .padding(horizontal = 8.dp, vertical = 3.dp),
                            verticalAlignment = Alignment.CenterVertically,
                        ) {
                            Text(emoji, fontSize = 12.sp)
                            Spacer(Modifier.width(3.dp))
                            Text(
                                count.toString(),
                                color = if (reactedByMe) MaterialTheme.colorScheme.primary
                                else MaterialTheme.colorScheme.onSurfaceVariant,
                                fontSize = 10.5.sp,
                            )
                        }
                        Spacer(Modifier.width(4.dp))
                    }
                }
            }
        }
    }
}

/**
 * Shows a recording in progress: elapsed seconds out of 60, a moving bar wave, a swipe-up gesture
 * that cancels and a button that stops and sends. It keeps only the drag offset; the time and both
 * actions come from the caller.
 */
@Composable
fun RecordingBar(
    seconds: Int,
    onStop: () -> Unit,
    onCancel: () -> Unit,
) {
    val animate = LocalAnimationsEnabled.current
    val accent = LocalAccentColor.current
    // phase runs from 0 to 1 over 620 ms and back again, for as long as the bar is shown.
    val phase by rememberInfiniteTransition(label = "recWave").animateFloat(
        initialValue = 0f,
        targetValue = 1f,
        animationSpec = infiniteRepeatable(tween(620), RepeatMode.Reverse),
        label = "recPhase",
    )
    // Vertical drag offset in pixels, always 0 or less; it moves the bar up with the finger.
    var dragY by remember { mutableStateOf(0f) }
    // The drag total is capped at 0, so dragging down never moves the bar below its place.
    // Example: a 48 px tall bar dragged to -60 cancels on release, while -30 just springs back;
    // dragY is reset to 0 either way.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = 10.dp, vertical = 4.dp)
            .clip(RoundedCornerShape(14.dp))
            .background(MaterialTheme.colorScheme.surface)
            .pointerInput(Unit) {
                // Swiping the bar up past its own height cancels the recording
                detectVerticalDragGestures(
                    onDragEnd = {
                        if (dragY < -size.height) onCancel()
                        dragY = 0f
                    },
                    onDragCancel = { dragY = 0f },
                ) { _, dragAmount -> dragY = (dragY + dragAmount).coerceAtMost(0f) }
            }
            .graphicsLayer(translationY = dragY),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Box(
            Modifier
                .size(10.dp)
                .clip(CircleShape)
                .background(MaterialTheme.colorScheme.error),
        )
        Spacer(Modifier.width(10.dp))
        // seconds comes from the caller's timer; the caller stops the recording at 60.
        Text("录音中 ${seconds}s / 60s", color = MaterialTheme.colorScheme.error, fontSize = 11.5.sp)
        Spacer(Modifier.width(10.dp))
        Row(modifier = Modifier.weight(1f), verticalAlignment = Alignment.CenterVertically) {
            for (i in 0 until 14) {
                // With animations on, the height is |sin(i·0.6 + phase·6.28)|·10 + 4 dp, between 4
                // and 14. Neighbouring bars are 0.6 rad apart, so the peaks travel along the row:
                // at phase 0, bar 0 is 4 dp and bar 2 is about 13.3 dp. With animations off every
                // bar is a fixed 7 dp.
                val barHeight = if (animate) (abs(sin(i * 0.6f + phase * 6.28f)) * 10.0f + 4.0f).dp else 7.dp
                Spacer(
                    Modifier
                        .padding(end = 2.dp)
                        .width(2.dp)
                        .height(barHeight)
                        .clip(RoundedCornerShape(1.dp))
                        .background(accent.copy(alpha = 0.7f)),
                )
            }
        }
        Text("上滑取消", color = MaterialTheme.colorScheme.onSurfaceVariant, fontSize = 10.sp)
        Spacer(Modifier.width(8.dp))
        // Calls onStop, which in ChatScreen is the same stop-and-send used by the 60-second timer.
        Box(
            modifier = Modifier
                .clip(RoundedCornerShape(10.dp))
                .background(accent)
                .clickable(onClick = onStop)
                .padding(horizontal = 10.dp, vertical = 7.dp),
        ) {
            Text("停止并发送", color = MaterialTheme.colorScheme.onPrimary, fontSize = 11.sp)
        }
    }
}
