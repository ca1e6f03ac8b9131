/*
 * Puts text on the system clipboard and clears it after a delay, 30 s by default. It clears only
 * if the clipboard still holds that same text. token and clearJob are shared between calls. Each
 * new copy replaces the token and cancels the earlier timer, so only the latest copy's timer can
 * clear anything.
 */
package com.dalvanix.wanxiang.core

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * 剪贴板安全清除：复制后 30 秒自动清空，且仅当当前剪贴板仍是本次复制的内容时才清。
 */
object ClipboardGuard {
    @Volatile private var clearJob: Job? = null
    private val scope = CoroutineScope(Dispatchers.Main + SupervisorJob())
    @Volatile private var token: String? = null

    fun copyAndScheduleClear(ctx: Context, text: String, delayMs: Long = 30_000L) {
        val cm = ctx.getSystemService(Context.CLIPBOARD_SERVICE) as? ClipboardManager ?: return
        cm.setPrimaryClip(ClipData.newPlainText("wanxiang", text))
        token = text
        // Cancelling the previous timer stops an older copy from clearing the clipboard, or
        // resetting token, after a newer copy.
        clearJob?.cancel()
        clearJob = scope.launch {
            delay(delayMs)
            withContext(Dispatchers.Main) {
                val cur = runCatching {
                    cm.primaryClip?.getItemAt(0)?.coerceToText(ctx)?.toString()
                }.getOrNull()
                // If the user has copied something else since, cur differs from token and the
                // clipboard is left alone.
                if (cur == token) {
                    // Clearing means setting an empty plain-text clip. A failure is ignored, and
                    // token is reset either way.
                    runCatching { cm.setPrimaryClip(ClipData.newPlainText("", "")) }
                    token = null
                }
            }
        }
    }
}
