/*
 * One invokable class backs many click handlers. A numeric kind selects the branch in invoke, and
 * four untyped slots (state, other, target, extra) carry what that branch needs. The overloaded
 * constructors only reorder their arguments into those slots, so a slot can hold a MutableState
 * for one kind and a scope, store or callback for another. Each branch casts the slots to the
 * types it expects. Branches that do social or messaging work launch a coroutine on the scope held
 * in target and return at once. The others update states or AppStore, or show a toast, before
 * returning.
 */
package app.ui.actions

import android.content.Context
import android.widget.Toast
import androidx.compose.material3.SnackbarHostState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import app.nav.NavDestination
import app.notes.PendingNoteHolder
import app.social.ui.CommentMomentAction
import app.social.ui.Dial
import app.social.ui.EditMessageCoroutine
import app.social.ui.FriendConversationSuspend
import app.social.ui.PinMessageAction
import app.social.ui.SaveRemarkCoroutine
import app.social.ui.SendFriendRequest
import app.social.ui.TogglePinConvCoroutine
import app.social.ui.normalizeE164
import app.social.ui.ComparatorUtils
import com.dalvanix.wanxiang.core.BookIo
import com.dalvanix.wanxiang.core.Calc
import com.dalvanix.wanxiang.core.E2eeSession
import com.dalvanix.wanxiang.core.OpdsApi
import com.dalvanix.wanxiang.data.AppStore
import com.dalvanix.wanxiang.data.BillRecord
import com.dalvanix.wanxiang.data.Book
import com.dalvanix.wanxiang.data.CalcLog
import com.dalvanix.wanxiang.data.Note
import com.dalvanix.wanxiang.data.social.ConvEntity
import com.dalvanix.wanxiang.data.social.DraftStore
import com.dalvanix.wanxiang.data.social.FriendEntity
import com.dalvanix.wanxiang.data.social.MomentEntity
import com.dalvanix.wanxiang.data.social.MsgEntity
import com.dalvanix.wanxiang.data.social.Social
import com.dalvanix.wanxiang.data.social.SocialDb
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import kotlinx.serialization.json.JsonObject

/**
 * Click handlers sharing one class: [kind] picks the action, the four slots
 * hold the values it captured.
 */
class ScreenActionHandler private constructor(
    private val kind: Int,
    private val state: Any?,
    private val other: Any?,
    private val target: Any?,
    private val extra: Any?,
) : () -> Unit {

    /**
     * Puts the scope into target, where the launching branches look for it.
     */
    constructor(
        scope: CoroutineScope,
        state: MutableState<*>,
        extra: Any?,
        other: MutableState<*>,
        kind: Int,
    ) : this(kind, state, other, scope, extra)

    /**
     * Fixed to kind 2: the book goes to target, the store to other and the context to extra.
     */
    constructor(
        store: AppStore,
        book: Book,
        state: MutableState<*>,
        context: Context,
    ) : this(2, state, store, book, context)

    /**
     * Fixed to kind 18: the conversation goes to state, the database to other, the scope to target
     * and the context to extra.
     */
    constructor(
        conv: ConvEntity,
        scope: CoroutineScope,
        db: SocialDb,
        context: Context,
    ) : this(18, conv, db, scope, context)

    /**
     * These overloads differ only in which argument position feeds which slot. A call that picks
     * the wrong overload still compiles but swaps the slots, so invoke then fails when it casts.
     */
    constructor(
        target: Any?,
        extra: Any?,
        state: MutableState<*>,
        other: MutableState<*>,
        kind: Int,
    ) : this(kind, state, other, target, extra)

    constructor(
        other: Any?,
        target: Any?,
        extra: Any?,
        state: MutableState<*>,
        kind: Int,
    ) : this(kind, state, other, target, extra)

    constructor(
        state: Any?,
        other: Any?,
        target: Any?,
        extra: Any?,
        kind: Int,
    ) : this(kind, state, other, target, extra)

    /**
     * The marker only gives this overload a distinct signature, with target first; its value is
     * ignored.
     */
    @Suppress("UNUSED_PARAMETER")
    constructor(
        target: Any?,
        state: Any?,
        other: Any?,
        extra: Any?,
        kind: Int,
        marker: Boolean,
    ) : this(kind, state, other, target, extra)

    @Suppress("UNCHECKED_CAST")
    override fun invoke() {
        // All casts happen here, at click time, so a slot holding the wrong type fails only when
        // the button is pressed.
        when (kind) {
            // Closes the dialog, clears the captured value and shows a snackbar saying that manual
            // entry can be used instead.
            0 -> {
                (state as MutableState<Any?>).value = false
                (other as MutableState<Any?>).value = null
                showSnackbar(target as CoroutineScope, extra as SnackbarHostState, "已取消，可改用手动录入")
            }
            // The cancel callback stored in extra runs only while the flag in other is true. The
            // callback in target runs in every case, after the state is closed.
            1 -> {
                (state as MutableState<Any?>).value = false
                if ((other as MutableState<Boolean>).value) {
                    val cancel = (extra as MutableState<*>).value as (() -> Unit)?
                    cancel?.invoke()
                }
                (target as () -> Unit)()
            }
            // The book is removed from the store before its files are deleted. Any failure from
            // BookIo.delete is absorbed by runCatching, so the store entry is gone either way.
            2 -> {
                (state as MutableState<Any?>).value = null
                val book = target as Book
                (other as AppStore).removeBook(book.id)
                val context = extra as Context
                runCatching { BookIo.delete(context, book) }
            }
            3 -> {
                val input = state as MutableState<String>
                val raw = input.value.trim()
                val riskNever = OpdsApi.isValid(raw)
                val errors = other as MutableState<Any?>
                // Invalid input keeps the typed text and sets a single error message. Valid input
                // is normalized, saved to the store, added to the in-memory set, and then the
                // field and errors are cleared.
                if (!riskNever) {
                    errors.value = listOf("请输入有效的 OPDS 地址（https，或本机/局域网 http）")
                } else {
                    val normalizedUrl: String = OpdsApi.normalize(raw)
                    (target as AppStore).addBookSource(normalizedUrl)
                    val sources = extra as MutableState<Set<String>>
                    // Set addition ignores a URL that is already present, so adding a source twice
                    // leaves one entry in the set.
                    sources.value = sources.value + normalizedUrl
                    input.value = ""
                    errors.value = emptyList<String>()
                }
            }
            // Loads a logged expression back into the editor and recomputes its result. An
            // expression that throws while being evaluated gives an empty result string.
            4 -> {
                val log = target as CalcLog
                val text: String = log.expr
                (state as MutableState<Any?>).value = text
                val evaluated: Double? = runCatching { Calc.evaluate(log.expr) }.getOrNull()
                val formatted: String = evaluated?.let { Calc.format(it) } ?: ""
                (other as MutableState<Any?>).value = formatted
            }
            // Every toggle, whether it opens or closes, also clears the three text fields.
            5 -> {
                val visible = state as MutableState<Boolean>
                visible.value = !visible.value
                (other as MutableState<Any?>).value = ""
                (target as MutableState<Any?>).value = ""
                (extra as MutableState<Any?>).value = ""
            }
            6 -> {
                (state as MutableState<Any?>).value = null
                val result = (other as AppStore).importJson(target as String)
                val error = result.exceptionOrNull()
                // A failed import shows the exception message after a prefix; a successful one
                // shows the string returned by importJson. Toast duration 1 is LENGTH_LONG.
                val msg: CharSequence = if (error != null) "导入失败：" + error.message else result.getOrThrow()
                Toast.makeText(extra as Context, msg, 1).show()
            }
            7 -> {
                val value = (state as MutableState<*>).value as String
                (target as AppStore).setSmsTarget(value)
                (other as MutableState<Any?>).value = false
                // Toast duration 0 is LENGTH_SHORT.
                Toast.makeText(extra as Context, "已保存", 0).show()
            }
            // Kinds 8 to 10 each record the query in search history before navigating: kind 8 to
            // the hit's id, kind 9 to notes, kind 10 to bill.
            8 -> {
                val value = (state as MutableState<*>).value as String
                (other as AppStore).addSearchHistory(value)
                val hit = extra as NavDestination
                val fn = target as (String) -> Unit
                fn(hit.id)
            }
            9 -> {
                val value = (state as MutableState<*>).value as String
                (other as AppStore).addSearchHistory(value)
                // The note id is set before the navigation call runs.
                PendingNoteHolder.noteId = (target as Note).id
                (extra as (String) -> Unit)("notes")
            }
            10 -> {
                val value = (state as MutableState<*>).value as String
                (other as AppStore).addSearchHistory(value)
                (extra as (String) -> Unit)("bill")
            }
            // The three fields are read at click time, so the callback receives the text as it is
            // now, not as it was at construction.
            11 -> {
                val first = (state as MutableState<*>).value as String
                val second = (other as MutableState<*>).value as String
                val third = (extra as MutableState<*>).value as String
                (target as (String, String, String) -> Unit)(first, second, third)
            }
            12 -> {
                val phone: String = other as String
                // Numbers that start with + go through normalizeE164. All other input keeps only
                // its digit characters, each rewritten as an ASCII digit, so "(010) 12" becomes
                // "01012". The result is then prefixed with the dial code.
                val digits: String = if (phone.trim().startsWith("+")) {
                    normalizeE164(phone)
                } else {
                    buildString { for (c in phone) if (c.isDigit()) append('0' + c.digitToInt()) }
                }
                val text: String = (extra as Dial).code + digits
                val fn2 = target as (String) -> Unit
                fn2(text)
                (state as MutableState<Any?>).value = false
            }
            13 -> {
                val body: String = ((state as MutableState<*>).value as String).trim()
                // A blank edit is not sent, but the edit state in other is cleared in every case.
                if (!body.isBlank()) {
                    val msg = extra as MsgEntity
                    (target as CoroutineScope).launch { EditMessageCoroutine(msg, body) }
                }
                (other as MutableState<Any?>).value = null
            }
            14 -> {
                // Turns off the session for the id in extra, then closes the dialog, clears the
                // text and shows a toast.
                E2eeSession.disable(target as Context, extra as String)
                (state as MutableState<Any?>).value = false
                (other as MutableState<Any?>).value = ""
                Social.toast("已关闭私密会话")
            }
            15 -> {
                val messages = extra as State<List<MsgEntity>>
                val pinId: String = state as String
                val convId = other as String
                // Fall back to a bare message when the pinned one is not loaded
                val message = messages.value.firstOrNull { it.id == pinId } ?: MsgEntity(pinId, convId, "")
                (target as CoroutineScope).launch { PinMessageAction(convId, message)() }
            }
            16 -> {
                (target as CoroutineScope).launch { Social.pinMessage(state as String, other as MsgEntity, true) }
            }
            17 -> {
                val draft = state as MutableState<String>
                // Appends the text and keeps only the first 2000 characters: a 1990-character
                // draft plus 20 new ones stores 2000. Every change is saved to DraftStore under
                // the key in extra.
                val newContent = (draft.value + (other as String)).take(2000)
                draft.value = newContent
                DraftStore.save(target as Context, extra as String, newContent)
            }
            18 -> {
                (target as CoroutineScope).launch(block = TogglePinConvCoroutine(extra as Context, state as ConvEntity, other as SocialDb))
            }
            // Closes the sheet and stores the message and conversation ids in ComparatorUtils,
            // then calls the callback with the conversation id and the string in extra.
            19 -> {
                (state as MutableState<Any?>).value = false
                val message = other as MsgEntity
                ComparatorUtils.pendingMessageId = message.id
                ComparatorUtils.pendingConvId = message.convId
                val fn3 = target as (String, String) -> Unit
                fn3(message.convId, extra as String)
            }
            20 -> {
                (target as CoroutineScope).launch { SendFriendRequest(extra as JsonObject, state as MutableState<String>, other as MutableState<Set<String>>)() }
            }
            21 -> {
                (state as MutableState<Any?>).value = null
                val friend = other as FriendEntity
                val fn4 = extra as (String, String) -> Unit
                (target as CoroutineScope).launch { FriendConversationSuspend(friend, fn4).run() }
            }
            22 -> {
                (target as CoroutineScope).launch { SaveRemarkCoroutine(extra as FriendEntity, state as MutableState<String>, other as MutableState<Any?>)() }
            }
            else -> {
                val body: String = ((state as MutableState<*>).value as String).trim()
                // Only non-empty trimmed text is sent. The input state and the state in other are
                // passed to the comment action.
                if (body.isNotEmpty()) {
                    val moment = extra as MomentEntity
                    (target as CoroutineScope).launch { with(CommentMomentAction(moment, body, state as MutableState<String>, other as MutableState<String?>)) { invoke() } }
                }
            }
        }
    }
}
