/*
 * Picks one of two actions by panelIndex when invoked. Indexes 0 to 2 start a music search, and
 * any other index launches an email-code job in scope.
 */
package app.ui.screens

import androidx.compose.runtime.MutableState
import app.social.ui.SendEmailCodeJob
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * 按 [panelIndex] 分发的对话框动作：
 * 0、1、2 = 读取 [mod] 的当前文本后交给 [MusicSearchTrigger]；
 * 其他 = 在 [scope] 中启动 [SendEmailCodeJob]。
 */
internal class EditDialogActions(
    private val panelIndex: Int,
    private val scope: CoroutineScope,
    private val mod: MutableState<String>,
    private val status: MutableState<String>,
    private val result: MutableState<String>,
    private val http: MutableState<String>,
) : () -> Unit {
    override fun invoke() {
        when (panelIndex) {
            // mod.value is read at click time, so the search gets the current text, while the
            // email job receives the state objects themselves.
            0, 1, 2 -> scope.MusicSearchTrigger(status, result, http, mod.value)
            else -> scope.launch { SendEmailCodeJob(mod, status, result, http).run() }
        }
    }
}
