/*
 * Removes one bot configuration and moves the screen to a consistent state afterwards. It first
 * clears the pending choice, closes the dialog, runs any stored generation callback and saves the
 * current session. Only then does it replace the session id, drop the bot and its sessions,
 * persist the new bot list and selection, and report the newly selected bot's settings through
 * onResult.
 */
package app.ui.screens

import android.content.Context
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import app.ui.actions.ClearDataAction
import app.ui.actions.ItemAction
import com.dalvanix.wanxiang.data.AppData
import java.util.UUID

/**
 * Every MutableState here is shared with the screen, so invoke changes screen state directly.
 */
class ResetAndRefreshAction(
    val target: BotConfig,
    val pendingSelection: MutableState<String?>,
    val dialogOpen: MutableState<Boolean>,
    val onDone: ClearDataAction,
    val loading: MutableState<Boolean>,
    val callback: MutableState<Function0<Unit>?>,
    val appData: AppData,
    val entries: MutableState<List<AiSession>>,
    val sessionId: MutableState<String>,
    val selectedId: MutableState<String>,
    val candidates: MutableState<List<BotConfig>>,
    val context: Context,
    val onResult: ItemAction,
) : Function0<Unit> {
    override fun invoke() {
        pendingSelection.value = null
        setFlagState(dialogOpen, false)
        // The stored callback runs only while loading is reported as generating, and only when it
        // is non-null.
        if (isGenerating(loading)) callback.value?.invoke()
        // This save must run while sessionId still holds the old value, because the next steps
        // replace it.
        saveSession(appData, entries, sessionId, selectedId)
        onDone()
        sessionId.value = UUID.randomUUID().toString()
        val removedId = target.botId
        // The filter drops every entry with the removed botId, so duplicates go too.
        val nextList = (candidates as State<List<BotConfig>>).value.filter{ it.botId != removedId }
        // Example: with bots [a, b, c], removing a while a is selected picks b. Removing b while a
        // is selected keeps a. Removing the only bot yields "".
        val nextSelected = if ((selectedId as State<String>).value == removedId) {
            nextList.firstOrNull()?.botId ?: ""
        } else {
            (selectedId as State<String>).value
        }
        entries.value = (entries as State<List<AiSession>>).value.filter{ it.botId != removedId }
        saveBots(context, candidates, selectedId, nextList, nextSelected)
        // onResult fires only when the new selection exists in the remaining list, so an empty
        // list or "" skips it.
        nextList.firstOrNull{ it.botId == nextSelected }?.let { state ->
            onResult.invoke(state.baseUrl, state.apiKey, state.model, state.thinkEnabled)
        }
    }
}
