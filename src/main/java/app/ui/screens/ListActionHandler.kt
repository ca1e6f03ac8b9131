/*
 * Holds the callback state for one of two modes and runs it when invoked with a single argument.
 * Mode 0 takes a BotConfig and switches the session to that bot. Any other mode takes a
 * LazyListScope and adds one item per entry in books. Each secondary constructor fixes the mode
 * and fills only the optional fields that mode reads. The !! reads in invoke therefore rely on the
 * object having been built through the matching constructor. Both modes share the same activeId,
 * confirmDeleteTarget, streamingFlag, api, sessionsSnapshot and selectedId states.
 */
package app.ui.screens

import android.content.Context
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.pager.PagerState
import androidx.compose.runtime.MutableState
import com.dalvanix.wanxiang.data.AppData
import com.dalvanix.wanxiang.data.AppStore
import com.dalvanix.wanxiang.data.Book
import java.util.UUID
import kotlinx.coroutines.CoroutineScope

/**
 * 多用途回调 (when-mode 合并)：
 *   mode 0 —— 选中目标 bot：保存当前会话、清空当前对话、开启新会话并切换到该 bot。
 *   mode 1 —— LazyColumn 内容：按列表条数生成条目。
 */
internal class ListActionHandler private constructor(
    private val mode: Int,
    private val activeId: MutableState<String>,
    private val confirmDeleteTarget: MutableState<Boolean>,
    private val streamingFlag: MutableState<Boolean>,
    private val api: MutableState<(() -> Unit)?>,
    private val sessionsSnapshot: MutableState<*>,
    private val selectedId: MutableState<String>,
    private val clearData: (() -> Unit)? = null,
    private val overrideModel: MutableState<List<String>>? = null,
    private val store: AppData? = null,
    private val context: Context? = null,
    private val onBotSelected: ((String, String, String, Boolean?) -> Unit)? = null,
    private val books: List<*>? = null,
    private val book: Book? = null,
    private val coroutineScope: CoroutineScope? = null,
    private val appStore: AppStore? = null,
    private val pagerState: PagerState? = null
) : (Any?) -> Unit {

    /**
     * This constructor selects mode 1. It sets books, book, coroutineScope, appStore and
     * pagerState, and leaves clearData, overrideModel, store, context and onBotSelected null.
     */
    constructor(
        books: List<*>,
        book: Book,
        coroutineScope: CoroutineScope,
        appStore: AppStore,
        activeId: MutableState<String>,
        confirmDeleteTarget: MutableState<Boolean>,
        streamingFlag: MutableState<Boolean>,
        api: MutableState<(() -> Unit)?>,
        sessionsSnapshot: MutableState<*>,
        selectedId: MutableState<String>,
        pagerState: PagerState
    ) : this(
        1, activeId, confirmDeleteTarget, streamingFlag, api, sessionsSnapshot, selectedId,
        books = books, book = book, coroutineScope = coroutineScope, appStore = appStore,
        pagerState = pagerState
    )

    /**
     * This constructor selects mode 0. It sets clearData, overrideModel, store, context and
     * onBotSelected, and leaves the list-building fields null.
     */
    constructor(
        clearData: () -> Unit,
        activeId: MutableState<String>,
        confirmDeleteTarget: MutableState<Boolean>,
        streamingFlag: MutableState<Boolean>,
        api: MutableState<(() -> Unit)?>,
        store: AppData,
        sessionsSnapshot: MutableState<*>,
        selectedId: MutableState<String>,
        overrideModel: MutableState<List<String>>,
        context: Context,
        onBotSelected: (String, String, String, Boolean?) -> Unit
    ) : this(
        0, activeId, confirmDeleteTarget, streamingFlag, api, sessionsSnapshot, selectedId,
        clearData = clearData, overrideModel = overrideModel, store = store, context = context,
        onBotSelected = onBotSelected
    )

    /**
     * The expected type of arg depends on the mode. A BotConfig or LazyListScope of the wrong kind
     * fails with ClassCastException at the cast.
     */
    override fun invoke(arg: Any?) {
        when (mode) {
            0 -> {
                val bot = arg as BotConfig
                val botId = bot.botId
                // Picking the bot that is already active only resets confirmDeleteTarget to false.
                // It does not save, clear or start a session.
                if (botId == activeId.value) {
                    setFlagState(confirmDeleteTarget, false)
                } else {
                    // When isGenerating reports true, the callback held in api runs first, if one
                    // is present.
                    if (isGenerating(streamingFlag)) api.value?.invoke()
                    // saveSession runs before clearData and before selectedId is replaced. It is
                    // therefore called with the session state as it stood before the switch.
                    saveSession(store!!, sessionsSnapshot, selectedId, activeId)
                    clearData!!()
                    // A random UUID string becomes the new selectedId, so the next saved session
                    // gets a new key.
                    selectedId.value = UUID.randomUUID().toString()
                    val recentIds = overrideModel!!
                    // saveBots receives the overrideModel state and also its current list value,
                    // together with the chosen botId.
                    saveBots(context!!, recentIds, activeId, recentIds.value, botId)
                    // The caller receives the chosen bot's baseUrl, apiKey, model and
                    // thinkEnabled. The confirm flag is cleared afterward in both branches.
                    onBotSelected!!(bot.baseUrl, bot.apiKey, bot.model, bot.thinkEnabled)
                    setFlagState(confirmDeleteTarget, false)
                }
            }
            else -> {
                // The else branch covers every mode other than 0, not only 1.
                val scope = arg as LazyListScope
                val books = this.books!!
                val book = this.book!!
                val coroutineScope = this.coroutineScope!!
                val appStore = this.appStore!!
                val pagerState = this.pagerState!!
                // The list gets one lazy item per books entry. For example, 3 books produce items
                // with indices 0, 1 and 2, each passed to itemBlock with the shared states.
                scope.items(books.size) { index ->
                    itemBlock(
                        index, books, book, coroutineScope, appStore,
                        activeId, confirmDeleteTarget, streamingFlag, api, sessionsSnapshot, selectedId,
                        pagerState
                    )
                }
            }
        }
    }
}
