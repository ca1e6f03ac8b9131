/*
 * Turns one constructor call into a zero-argument click handler. Most secondary constructors fix a
 * branch number and pack their six arguments into the same six untyped fields. invoke switches on
 * that number and casts the fields back to the types that branch expects. Because a field such as
 * scope or text holds a different kind of value in each branch, each constructor's argument order
 * and the casts in its branch must be kept in step, and a mismatch shows up only at run time. Most
 * branches read Compose state, validate or trim it, hand the result to a callback, store or
 * coroutine job, then reset the state they consumed.
 */
package app.ui.actions

import android.Manifest
import android.content.Context
import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.SnackbarHostState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.activity.result.ActivityResultLauncher
import app.ui.screens.EditActionHandler
import app.ui.screens.OpdsImportTask
import app.ui.screens.WallpaperSetCoroutine
import com.dalvanix.wanxiang.core.OpdsEntry
import com.dalvanix.wanxiang.core.SmsSender
import com.dalvanix.wanxiang.data.AppData
import com.dalvanix.wanxiang.data.AppStore
import com.dalvanix.wanxiang.data.Carrier
import com.dalvanix.wanxiang.data.DayEvent
import com.dalvanix.wanxiang.data.Expense
import com.dalvanix.wanxiang.data.RadioStation
import com.dalvanix.wanxiang.data.social.ConvEntity
import com.dalvanix.wanxiang.data.social.DraftStore
import com.dalvanix.wanxiang.data.social.MsgEntity
import com.dalvanix.wanxiang.data.social.Social
import java.time.LocalDate
import java.util.UUID
import kotlin.jvm.internal.Lambda
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import org.json.JSONObject
import app.social.ui.DeviceListLoader
import app.social.ui.Dial
import app.social.ui.ForwardMessagesJob
import app.social.ui.ReportSubmitJob
import app.social.ui.SendTextAction
import app.social.ui.ToggleReactionAction
import phone.fullNumber
import phone.isRecording
import phone.requestCodeIfIdle
import phone.setSheetVisible
import phone.stopAndSendRecording

/** Click handlers of several screens; [branch] selects which one runs. */
class ScreenActionLambda private constructor(
    private val branch: Int,
    private val stateHolder: MutableState<Any?>,
    private val primary: Any?,
    private val text: Any?,
    private val secondary: Any?,
    private val scope: Any?,
    private val tertiary: Any?,
) : Lambda<Unit>(0), Function0<Unit> {

    /**
     * Branch 13 puts the busy state in stateHolder, onDone in primary, subject in text, content in
     * secondary and the result state in tertiary, which is the layout the else branch of invoke
     * casts against.
     */
    constructor(
        onDone: Function0<Unit>,
        coroutineScope: CoroutineScope,
        busyState: MutableState<Any?>,
        resultState: MutableState<Any?>,
        subject: String,
        content: String,
    ) : this(13, busyState, onDone, subject, content, coroutineScope, resultState)

    /**
     * Branch 5 keeps the context in primary and the store in text, the reverse of the OPDS
     * constructor below, so the two branches cast these fields differently.
     */
    constructor(
        coroutineScope: CoroutineScope,
        context: Context,
        statusState: MutableState<Any?>,
        errorState: MutableState<Any?>,
        doneState: MutableState<Any?>,
        store: AppStore,
    ) : this(5, statusState, context, store, errorState, coroutineScope, doneState)

    /**
     * Branch 7 keeps the query string in text and the list state in primary, and both are later
     * passed to DeviceListLoader.
     */
    constructor(
        coroutineScope: CoroutineScope,
        resultState: MutableState<Any?>,
        listState: MutableState<Any?>,
        pairState: MutableState<Any?>,
        codeState: MutableState<Any?>,
        query: String,
    ) : this(7, resultState, listState, query, pairState, coroutineScope, codeState)

    /**
     * Branch 9 puts the selected id set in stateHolder and the menu state in tertiary, and both
     * are cleared after forwarding.
     */
    constructor(
        coroutineScope: CoroutineScope,
        convName: String,
        selectionState: MutableState<Any?>,
        messagesState: State<Any?>,
        entity: ConvEntity,
        menuState: MutableState<Any?>,
    ) : this(9, selectionState, messagesState, convName, entity, coroutineScope, menuState)

    /**
     * Branch 12 puts the conversation id in text, where it serves both for clearing that
     * conversation's draft and as the send target.
     */
    constructor(
        context: Context,
        convId: String,
        coroutineScope: CoroutineScope,
        inputState: MutableState<Any?>,
        replyState: MutableState<Any?>,
        mentionsState: MutableState<Any?>,
    ) : this(12, inputState, context, convId, replyState, coroutineScope, mentionsState)

    constructor(
        context: Context,
        content: String,
        carrier: Carrier,
        coroutineScope: CoroutineScope,
        snackbarHostState: SnackbarHostState,
        dialogState: MutableState<Any?>,
    ) : this(0, dialogState, context, content, carrier, coroutineScope, snackbarHostState)

    /**
     * Branch 10 puts the RowScope in primary, where that branch never reads it, and the user id in
     * tertiary.
     */
    constructor(
        scope: RowScope,
        coroutineScope: CoroutineScope,
        entity: MsgEntity,
        emoji: String,
        userId: String,
        menuState: MutableState<Any?>,
    ) : this(10, menuState, scope, emoji, entity, coroutineScope, userId)

    /**
     * In branch 1 the scope field holds the date state rather than a coroutine scope, and text
     * holds the handler, which is invoked as a one-argument function.
     */
    constructor(
        scope: RowScope,
        handler: EditActionHandler,
        event: DayEvent,
        timeState: MutableState<Any?>,
        dateState: MutableState<Any?>,
        noteState: MutableState<Any?>,
    ) : this(1, timeState, scope, handler, event, dateState, noteState)

    constructor(
        clickAction: ActivityResultLauncher<Any?>,
        sheetState: MutableState<Any?>,
        recorderState: MutableState<Any?>,
        coroutineScope: CoroutineScope,
        resultState: MutableState<Any?>,
        convId: String,
    ) : this(11, sheetState, clickAction, convId, recorderState, coroutineScope, resultState)

    constructor(
        entry: OpdsEntry,
        coroutineScope: CoroutineScope,
        statusState: MutableState<Any?>,
        errorState: MutableState<Any?>,
        context: Context,
        store: AppStore,
    ) : this(4, statusState, context, entry, errorState, coroutineScope, store)

    constructor(
        data: AppData,
        store: AppStore,
        nameState: MutableState<Any?>,
        urlState: MutableState<Any?>,
        messageState: MutableState<Any?>,
        dialogState: MutableState<Any?>,
    ) : this(3, nameState, data, store, urlState, messageState, dialogState)

    /**
     * The branch argument is passed through unchanged, so branches 2, 6 and 8 can only be reached
     * through this constructor, since no other constructor selects them. Callback lands in primary
     * and the four field states land in text, secondary, scope and tertiary.
     */
    constructor(
        callback: Lambda<*>,
        inputState: MutableState<Any?>,
        firstFieldState: MutableState<Any?>,
        secondFieldState: MutableState<Any?>,
        thirdFieldState: MutableState<Any?>,
        fourthFieldState: MutableState<Any?>,
        branch: Int,
    ) : this(branch, inputState, callback, firstFieldState, secondFieldState, thirdFieldState, fourthFieldState)

    override fun invoke() {
        when (branch) {
            // Sends the text by SMS to the carrier's number and shows a snackbar message chosen
            // from send's boolean result.
            0 -> {
                val carrier = secondary as Carrier
                val smsNumber = carrier.smsNumber
                val msg = if (SmsSender.send(primary as Context, text as String, smsNumber)) {
                    "已发送「${text as String}」到 ${carrier.smsNumber}"
                } else {
                    "发送失败"
                }
                showSnackbar(scope as CoroutineScope, tertiary as SnackbarHostState, msg)
                // Runs whether or not the send succeeded, so the dialog state is reset in both
                // cases.
                setBooleanState(stateHolder, false)
            }
            // Saves an edited day event only when the time is non-blank and the date text parses
            // as an ISO local date. Otherwise the click does nothing and the edit fields stay as
            // they are.
            1 -> {
                val dateState = scope as MutableState<String>
                if (!(stateHolder.value as String).isBlank()) {
                    // The untrimmed date is parsed here, so surrounding spaces make
                    // LocalDate.parse fail and the save is skipped, even though the trimmed value
                    // is what gets stored.
                    val parsed = runCatching { LocalDate.parse(dateState.value as String) }
                    if (parsed.isFailure) return
                    val time = (stateHolder.value as String).trim()
                    val date = (dateState.value as String).trim()
                    // All three fields are trimmed before copy, and copy keeps every other
                    // property of the original event.
                    val note = ((tertiary as MutableState<String>).value as String).trim()
                    (text as Function1<DayEvent, Unit>).invoke(
                        (secondary as DayEvent).copy(date = date, time = time, note = note)
                    )
                }
            }
            2 -> {
                val amount = (stateHolder.value as String).toDoubleOrNull()
                // Only finite, strictly positive amounts pass: "12.5" yields 12.5 and is saved,
                // while "0", "-3", "NaN" and "Infinity" leave the form untouched.
                if (amount != null && !amount.isInfinite() && !amount.isNaN() && amount > 0.0) {
                    val item = Expense(
                        id = UUID.randomUUID().toString(),
                        amount = amount,
                        isExpense = (text as MutableState<Boolean>).value as Boolean,
                        cat = (secondary as MutableState<String>).value as String,
                        note = ((scope as MutableState<String>).value as String).trim(),
                        date = (tertiary as MutableState<String>).value as String
                    )
                    (primary as Function1<Expense, Unit>).invoke(item)
                    // Only the amount and note are cleared, so the type, category and date stay
                    // selected for the next entry.
                    stateHolder.value = ""
                    (scope as MutableState<String>).value = ""
                }
            }
            // Adds a custom radio station to favorites after checking both fields, the URL scheme
            // and duplicates. Each failed check leaves its reason in the message state.
            3 -> {
                // After trimming, names longer than 24 characters are cut to their first 24.
                val name = (stateHolder.value as String).trim().take(24)
                val streamUrl = ((secondary as MutableState<String>).value as String).trim()
                val message = scope as MutableState<String>
                // Clearing the message first means an earlier validation message disappears once
                // the later checks pass.
                message.value = ""
                if (name.isBlank() || streamUrl.isBlank()) {
                    message.value = "名字和流地址都要填"
                } else if (!streamUrl.startsWith("http://", true) && !streamUrl.startsWith("https://", true)) {
                    message.value = "地址要用 http:// 或 https:// 开头"
                } else {
                    // The id comes from the URL alone, so for an address U the id is "custom:"
                    // followed by U, and two entries with the same address but different names
                    // count as duplicates.
                    val fakeId = "custom:$streamUrl"
                    val favIds = (primary as AppData).radioFav
                    val collection = favIds
                    // An empty favorites list short-circuits to not found. Otherwise the loop
                    // stops at the first favorite with the same id.
                    val exists = collection is Collection && collection.isEmpty()
                    val found = if (exists) {
                        false
                    } else {
                        var hit = false
                        loop@ for (element in collection) {
                            if (element.id == fakeId) {
                                hit = true
                                break@loop
                            }
                        }
                        hit
                    }
                    // A match leaves the inputs in place so the user can change the address.
                    if (found) {
                        message.value = "这个地址已经在收藏里了"
                    } else {
                        val station = RadioStation(fakeId, name, streamUrl, tags = "自定义")
                        (text as AppStore).toggleFavStation(station)
                        // The fields and the dialog state are reset only on the successful path.
                        stateHolder.value = ""
                        (secondary as MutableState<String>).value = ""
                        val flag = false
                        (tertiary as MutableState<Boolean>).value = flag
                    }
                }
            }
            // Starts downloading an OPDS entry's book. Entries without a bookUrl are ignored
            // without any message.
            4 -> {
                val entry = text as OpdsEntry
                val bookUrl = entry.bookUrl
                if (bookUrl != null) {
                    // The status is set and the error cleared before launching, so progress shows
                    // at once. The task receives both states to report its outcome.
                    stateHolder.value = "正在下载《${entry.title}》…"
                    (secondary as MutableState<String>).value = ""
                    (scope as CoroutineScope).launch(
                        block = OpdsImportTask(
                            bookUrl,
                            primary as Context,
                            entry,
                            tertiary as AppStore,
                            secondary as MutableState<String>,
                            stateHolder
                        )
                    )
                }
            }
            // Hands the whole wallpaper operation to a coroutine job, passing it the status, error
            // and done states to update.
            5 -> {
                (scope as CoroutineScope).launch(
                    block = WallpaperSetCoroutine(
                        text as AppStore,
                        stateHolder,
                        secondary as MutableState<String>,
                        primary as Context,
                        tertiary as MutableState<Boolean>
                    )
                )
            }
            // Passes the trimmed input and four more field values to a five-argument callback,
            // then clears only the input.
            6 -> {
                val trimmedInput = (stateHolder.value as String).trim()
                val firstValue = (text as MutableState<String>).value as String
                // The numeric state is narrowed with toInt, which truncates toward zero, so 3.9
                // becomes 3.
                val number = ((secondary as MutableState<Number>).value as Number).toInt()
                val secondValue = (scope as MutableState<String>).value as String
                val thirdValue = (tertiary as MutableState<String>).value as String
                (primary as Function5<String, String, Int, String, String, Unit>)
                    .invoke(trimmedInput, firstValue, number, secondValue, thirdValue)
                stateHolder.value = ""
            }
            // Resets the result state to null before asking for a code, so an earlier result does
            // not linger while requestCodeIfIdle runs.
            7 -> {
                stateHolder.value = null
                requestCodeIfIdle(
                    scope as CoroutineScope,
                    secondary as MutableState<Any?>,
                    tertiary as MutableState<String>,
                    DeviceListLoader(
                        text as String,
                        primary as MutableState<String>
                    )
                )
            }
            // Builds the full number from the typed text and the Dial held in stateHolder, then
            // passes it with three field values to a four-argument callback. Nothing is cleared
            // afterwards.
            8 -> {
                val fullNumber = fullNumber(
                    (text as MutableState<String>).value as String,
                    stateHolder.value as Dial
                )
                val firstValue = (secondary as MutableState<String>).value as String
                val secondValue = (scope as MutableState<String>).value as String
                val thirdValue = (tertiary as MutableState<String>).value as String
                (primary as Function4<String, String, String, String, Unit>)
                    .invoke(fullNumber, firstValue, secondValue, thirdValue)
            }
            // Forwards the selected messages to the chosen conversation, then closes the menu and
            // empties the selection.
            9 -> {
                // The toast's count is the size of the selection set read before clearing, not the
                // number of matched messages.
                val size = (stateHolder.value as Set<*>).size
                val entries = (primary as State<Any>).value as List<MsgEntity>
                val selected = ArrayList<MsgEntity>()
                // Walking the message list rather than the set keeps the forwarded messages in
                // list order.
                for (entry in entries) {
                    if ((stateHolder.value as Set<*>).contains(entry.id)) {
                        selected.add(entry)
                    }
                }
                (scope as CoroutineScope).launch(
                    block = ForwardMessagesJob(selected, secondary as ConvEntity)
                )
                (tertiary as MutableState<Any?>).value = null
                // Safe to clear after launch, because the job was given its own list of selected
                // entities.
                stateHolder.value = emptySet<String>()
                Social.toast("已转发 $size 条到「${text as String}」")
            }
            // Toggles an emoji reaction, first working out whether this user already reacted so
            // the job knows whether to add or remove.
            10 -> {
                val emoji = text as String
                val msg = secondary as MsgEntity
                val username = tertiary as String
                // Missing or malformed JSON in extra falls back to an empty object, which has no
                // reactions and so yields false.
                val obj = runCatching { JSONObject(msg.extra) }
                val reactions = JSONObject()
                val obj2 = obj.getOrDefault(reactions)
                // Reads extra.reactions[emoji] as an array of user ids: for
                // {"reactions":{"👍":["u1"]}} with user "u1" and emoji 👍 it finds a match and
                // returns true. Any exception inside also ends as false.
                val hasMe = runCatching {
                    val reactionsObj = obj2.optJSONObject("reactions")
                    val arr = reactionsObj?.optJSONArray(emoji)
                    var found = false
                    loop@ for (i in 0 until (arr?.length() ?: 0)) {
                        if (arr!!.getString(i) == username) {
                            found = true
                            break@loop
                        }
                    }
                    found
                }
                val alreadyReacted = hasMe.getOrDefault(false)
                (scope as CoroutineScope).launch(
                    block = ToggleReactionAction(emoji, msg, alreadyReacted)
                )
                // Closes the reaction menu right after launching the toggle.
                stateHolder.value = null
            }
            // Hides the sheet first. If a recording is running it is stopped and sent to the
            // conversation, otherwise the audio-recording permission is requested.
            11 -> {
                setSheetVisible(stateHolder, false)
                if (isRecording(secondary as MutableState<Any?>)) {
                    stopAndSendRecording(
                        scope as CoroutineScope,
                        secondary as MutableState<Any?>,
                        tertiary as MutableState<String>,
                        text as String
                    )
                } else {
                    (primary as ActivityResultLauncher<Any?>).request(Manifest.permission.RECORD_AUDIO)
                }
            }
            // Sends the trimmed draft as a text message, capturing the reply target and mentions
            // before the compose state is reset.
            12 -> {
                val text_ = (stateHolder.value as String).trim()
                // Whitespace-only input sends nothing and leaves the reply and mentions intact.
                if (text_.length > 0) {
                    // With no reply target, the reply id becomes an empty string.
                    val replyId = (secondary as MutableState<MsgEntity?>).value?.id ?: ""
                    val currentMentions = (tertiary as MutableState<List<String>>).value
                    // The input, stored draft, reply and mentions are all reset before launching,
                    // so the composer is already empty while sending is in progress.
                    stateHolder.value = ""
                    DraftStore.clear(primary as Context, text as String)
                    (secondary as MutableState<MsgEntity?>).value = null
                    (tertiary as MutableState<List<String>>).value = emptyList()
                    (scope as CoroutineScope).launch(
                        block = SendTextAction(
                            text as String,
                            text_,
                            replyId,
                            currentMentions
                        )
                    )
                }
            }
            else -> {
                // Marks the form busy before launching the report job, which gets the done
                // callback, subject, content and result state. Any unmatched branch number, not
                // just 13, ends up here.
                stateHolder.value = true
                (scope as CoroutineScope).launch(
                    block = ReportSubmitJob(
                        primary as Function0<Unit>,
                        text as String,
                        secondary as String,
                        tertiary as MutableState<Boolean>
                    )
                )
            }
        }
    }
}
