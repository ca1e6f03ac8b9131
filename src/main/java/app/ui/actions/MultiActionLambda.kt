/*
 * Zero-argument action class whose kind selects one of eleven UI handlers, such as sending an SMS
 * command, validating a month and amount, starting a book download or handling a calculator key.
 * Every value travels in five untyped slots: payload, extra, text, scope and state. The secondary
 * constructors place their arguments into those slots in fixed orders, and all but the first also
 * fix the kind. Each handler then casts the slots back to the types it needs. Kinds 0, 1, 4, 7, 8
 * and 10 are reachable only through the primary or first secondary constructor, so callers must
 * fill the slots exactly as those handlers cast them.
 */
package app.ui.actions

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.widget.Toast

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.material3.SnackbarHostState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State

import com.dalvanix.wanxiang.core.Calc
import com.dalvanix.wanxiang.core.OpdsEntry
import com.dalvanix.wanxiang.core.SmsSender
import com.dalvanix.wanxiang.data.AppStore
import com.dalvanix.wanxiang.data.Book
import com.dalvanix.wanxiang.data.Bookmark
import com.dalvanix.wanxiang.data.CalcLog
import com.dalvanix.wanxiang.data.Chapter
import com.dalvanix.wanxiang.data.Note
import com.dalvanix.wanxiang.data.social.DraftStore
import com.dalvanix.wanxiang.data.social.MsgEntity
import com.dalvanix.wanxiang.data.social.Social

import java.time.YearMonth
import java.util.UUID

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

import app.social.ui.LeaveConvCoroutine
import app.social.ui.ScrollHighlightJob

@Suppress("UNCHECKED_CAST")
class MultiActionLambda(
    val payload: Any?,
    val extra: Any?,
    val text: Any?,
    val scope: Any?,
    val state: Any?,
    val kind: Int,
) : () -> Unit {

    /**
     * The state argument goes to payload and state1 goes to state, while the caller chooses the
     * kind.
     */
    constructor(scope: CoroutineScope, state: State<*>, text: String, extra: Any?, state1: MutableState<*>, kind: Int) :
        this(state, extra, text, scope, state1, kind)

    /**
     * Kind 2 download: store in payload, context in extra, entry in text.
     */
    constructor(entry: OpdsEntry, scope: CoroutineScope, state: MutableState<*>, context: Context, store: AppStore) :
        this(store, context, entry, scope, state, 2)

    /**
     * Kind 6 bookmark: store in payload, chapter in extra, book in text, pages in scope, pageIndex
     * in state.
     */
    constructor(chapter: Chapter?, store: AppStore, book: Book, pages: MutableState<*>, pageIndex: MutableState<*>) :
        this(store, chapter, book, pages, pageIndex, 6)

    /**
     * Kind 3 calculator key: onLog in extra, key in text, expr in scope, result in state.
     */
    constructor(key: String, row: RowScope, onLog: (CalcLog) -> Unit, expr: MutableState<*>, result: MutableState<*>) :
        this(row, onLog, key, expr, result, 3)

    /**
     * Kind 9 refill: originals in payload, context in extra, key in text, msg in scope, draft in
     * state.
     */
    constructor(originals: Map<*, *>, msg: MsgEntity, context: Context, key: String, draft: MutableState<*>) :
        this(originals, context, key, msg, draft, 9)

    /**
     * Kind 5 picker: onPick in payload, first in extra, value in text, second in scope, visible in
     * state.
     */
    constructor(onPick: (String) -> Unit, value: String, first: MutableState<*>, second: MutableState<*>, visible: MutableState<*>) :
        this(onPick, first, value, second, visible, 5)

    override fun invoke() {
        when (kind) {
            0 -> sendSmsCommand()
            1 -> submitAmount()
            2 -> downloadOpdsBook()
            3 -> pressCalcKey()
            4 -> saveNote()
            5 -> pickAndDismiss()
            6 -> addChapterBookmark()
            7 -> toggleToolEditing()
            8 -> scrollToPinnedMessage()
            9 -> refillOriginalText()
            else -> dismissAndLaunch()
        }
    }

    /**
     * Without auto-send, opens an SMS composer addressed to smsTarget with the command prefilled.
     * With auto-send, it sends directly through SmsSender and reports success or failure in a
     * snackbar.
     */
    private fun sendSmsCommand() {
        val p = payload as AppStore
        val autoSms = p.data.autoSms
        val snack = state as SnackbarHostState
        val scope = scope as CoroutineScope
        val ctx = extra as Context
        val cmd = text as String
        if (!autoSms) {
            val to = p.data.smsTarget
            try {
                val uri = Uri.parse("smsto:$to")
                val intt = Intent(Intent.ACTION_SENDTO, uri)
                intt.putExtra("sms_body", cmd)
                // FLAG_ACTIVITY_NEW_TASK lets startActivity work when ctx is not an Activity
                // context.
                intt.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                ctx.startActivity(intt)
            } catch (e: Exception) {
                // When no SMS app handles the intent, a toast reports it, yet the snackbar below
                // is still shown.
                Toast.makeText(ctx, "没有可用的短信应用", Toast.LENGTH_SHORT).show()
            }
            showSnackbar(scope, snack, "已打开发短信，发送「$cmd」即可")
        } else {
            // markQuery runs before sending, whether or not the send then succeeds.
            p.markQuery()
            val ok = SmsSender.send(ctx, cmd, p.data.smsTarget)
            showSnackbar(
                scope, snack,
                if (ok) "已发送「$cmd」到 ${p.data.smsTarget}，回复到了会提醒"
                else "发送失败，检查短信权限或短信中心号码"
            )
        }
    }

    /**
     * Checks the month field, then the amount field, writes the first failing check's message into
     * the error state, and calls onSubmit only when every check passes.
     */
    private fun submitAmount() {
        val onSubmit = extra as (String, Double) -> Unit
        val e = state as MutableState<String>
        val f = scope as MutableState<String>
        // YearMonth.parse needs the YYYY-MM form after trimming, so a one-digit month or month 13
        // gives null.
        val month = runCatching { YearMonth.parse((text as MutableState<String>).value.trim()) }.getOrNull()
        val amount = f.value.trim().toDoubleOrNull()
        // On success, onSubmit receives the normalized YYYY-MM string from month.toString().
        when {
            month == null -> { e.value = "账期格式应为 YYYY-MM，月份 01–12"; }
            amount == null || amount.isInfinite() || amount.isNaN() -> { e.value = "请输入有效的金额数字"; }
            amount < 0.0 -> { e.value = "金额不能为负数"; }
            amount == 0.0 -> { e.value = "金额需大于 0"; }
            else -> onSubmit(month.toString(), amount)
        }
    }

    /**
     * Entries without a bookUrl do nothing; otherwise the status text is set before
     * OpdsDownloadJob is launched in scope.
     */
    private fun downloadOpdsBook() {
        val opds = text as OpdsEntry
        val b = opds.bookUrl
        if (b != null) {
            val status = state as MutableState<String>
            status.value = "正在下载《${opds.title}》…"
            (scope as CoroutineScope).launch(
                block = OpdsDownloadJob(b, extra as Context, opds, payload as AppStore, status)
            )
        }
    }

    /**
     * "C" clears both fields, and "=" evaluates and logs the result. Any other key appends its
     * symbol and previews the result live.
     */
    private fun pressCalcKey() {
        val expr = scope as MutableState<String>
        val result = state as MutableState<String>
        val key = text as String
        when (key) {
            "C" -> { expr.value = ""; result.value = "" }
            "=" -> {
                // runCatching turns any exception from Calc.evaluate into null, which shows the
                // error text.
                val v = runCatching { Calc.evaluate(expr.value) }.getOrNull()
                if (v != null) {
                    val f = Calc.format(v)
                    result.value = f
                    // Only successful evaluations are logged, and the expression stays in place
                    // after "=".
                    val entry = CalcLog(expr.value, f)
                    (extra as (CalcLog) -> Unit)(entry)
                } else {
                    result.value = "表达式错误"
                }
            }
            else -> {
                // 显示用的运算符换成表达式可识别的符号
                val sym = when (key) { "×" -> "*"; "÷" -> "/"; "−" -> "-"; else -> key }
                // Once the expression reaches 120 characters, further keys are dropped, but the
                // preview is still recomputed. For example, pressing "×" appends "*".
                if (expr.value.length < 120) expr.value += sym
                val v = runCatching { Calc.evaluate(expr.value) }.getOrNull()
                // An expression that does not evaluate clears the preview instead of showing the
                // error text.
                result.value = v?.let { Calc.format(it) } ?: ""
            }
        }
    }

    /**
     * Saves only when the title or body holds non-blank text. An existing note keeps its id and
     * pinned flag, while a new one gets a random UUID and pinned false. The title is trimmed, but
     * the body is stored as typed, stamped with the current time.
     */
    private fun saveNote() {
        val title = text as MutableState<String>
        val body = scope as MutableState<String>
        if (title.value.isNotBlank() || body.value.isNotBlank()) {
            val note = extra as Note?
            val id = note?.id ?: UUID.randomUUID().toString()
            val color = (state as MutableState<Number>).value.toInt()
            val note1 = Note(id, title.value.trim(), body.value, color, note?.pinned ?: false, System.currentTimeMillis())
            (payload as (Note) -> Unit)(note1)
        }
    }

    /**
     * Hands the picked value to onPick first, then clears both selection states and sets the
     * visibility flag to false.
     */
    private fun pickAndDismiss() {
        (payload as (String) -> Unit)(text as String)
        (extra as MutableState<Any?>).value = null
        (scope as MutableState<Any?>).value = null
        (state as MutableState<Boolean>).value = false
    }

    private fun addChapterBookmark() {
        val safe = extra as Chapter?
        if (safe != null) {
            val bookId = (text as Book).id
            val pages = (scope as MutableState<List<IntRange>>).value
            // For a chapter start of 5000 and a current page range of 1200..2399, the bookmark
            // index is 6200. A page index outside the list uses offset 0, which gives 5000.
            val page = pages.getOrNull((state as MutableState<Int>).value)
            // 该章节在当前书中的起始字符索引 + 页内偏移 = 精确阅读位置
            val baseIndex = safe.start + (page?.first ?: 0)
            (payload as AppStore).addBookmark(Bookmark(bookId, baseIndex, safe.title))
        }
    }

    /**
     * Flips the editing flag. Tool order and group order are saved only when leaving edit mode
     * with a store present; entering edit mode saves nothing.
     */
    private fun toggleToolEditing() {
        val editing = extra as MutableState<Boolean>
        if (editing.value) {
            // 退出编辑时保存工具顺序和分组顺序
            val store = payload as AppStore?
            if (store != null) {
                val aliases = scope as MutableState<Map<String, String>>
                // A tool with an alias is saved as "name@alias", so tool "calc" with alias "Math"
                // becomes "calc@Math". Tools without an alias keep the bare name.
                store.setToolOrder(
                    (text as MutableState<List<String>>).value.map { s ->
                        aliases.value[s]?.let { "$s@$it" } ?: s
                    }
                )
            }
            if (store != null) {
                store.setGroupOrder((state as MutableState<List<String>>).value)
            }
        }
        editing.value = !editing.value
    }

    private fun scrollToPinnedMessage() {
        val id = text as String
        // indexOfFirst gives -1 when no message has this id; if ids repeat, the first match wins.
        val idx = (payload as State<List<MsgEntity>>).value.indexOfFirst { it.id == id }
        if (idx >= 0) {
            (scope as CoroutineScope).launch(
                block = ScrollHighlightJob(extra as LazyListState, idx, id, state as MutableState<String?>)
            )
        } else {
            // The toast appears when the pinned id is absent from the current message list.
            Social.toast("置顶的消息已不在本地记录中")
        }
    }

    /**
     * Copies the stored original text for this message into the draft, truncated to 2000
     * characters, and persists it under the key in text. A message without an original leaves the
     * draft unchanged.
     */
    private fun refillOriginalText() {
        val e = (scope as MsgEntity).id
        val raw = (payload as Map<String, String>)[e]
        if (raw != null) {
            val draft = state as MutableState<String>
            draft.value = raw.take(2000)
            // Saves draft.value rather than raw, so the persisted draft matches the truncated
            // text.
            DraftStore.save(extra as Context, text as String, draft.value)
            Social.toast("已回填原文，可修改后重发")
        }
    }

    /**
     * Runs for kind 10 and any kind outside 0 to 9: sets the payload flag to false at once, then
     * launches LeaveConvCoroutine with the key, callback and status state.
     */
    private fun dismissAndLaunch() {
        (payload as MutableState<Boolean>).value = false
        (scope as CoroutineScope).launch(
            block = LeaveConvCoroutine(text as String, extra as () -> Unit, state as MutableState<String?>)
        )
    }
}
