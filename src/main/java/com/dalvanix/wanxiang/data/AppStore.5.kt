package com.dalvanix.wanxiang.data

import android.content.Context
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import org.json.JSONArray
import org.json.JSONObject

class AppStore(context: Context) {
    private val prefs = context.getSharedPreferences("wanxiang", Context.MODE_PRIVATE)

    var data: AppData by mutableStateOf(loadAppData())
        private set

    var wantAvatar: Boolean by mutableStateOf(false)
        private set

    fun deleteEvent(id: String) = push(data.copy(events = data.events.filter { it.id != id }))

    fun deleteExpense(id: String) = push(data.copy(expenses = data.expenses.filter { it.id != id }))

    fun deleteNote(id: String) = push(data.copy(notes = data.notes.filter { it.id != id }))

    fun deleteTodo(id: String) = push(data.copy(todos = data.todos.filter { it.id != id }))

    fun deleteVault(id: String) = push(data.copy(vault = data.vault.filter { it.id != id }))

    fun exportJson(): String {
        val obj = JSONObject()
        obj.put("kind", "wanxiang-backup")
        obj.put("version", 4)
        obj.put("app", "WanXiang 万象 4.8.0")
        obj.put("exportedAt", System.currentTimeMillis())
        val inner = encode(data)
        // Exports always blank the AI key and every TOTP secret. The other TOTP fields are copied
        // so the entries still show up in the backup.
        inner.put("aiKey", "")
        val totpArr = JSONArray()
        for (t in data.totp) {
            totpArr.put(JSONObject().apply {
                put("id", t.id); put("issuer", t.issuer); put("account", t.account)
                put("secret", ""); put("digits", t.digits); put("period", t.period)
                put("algo", t.algo); put("counter", t.counter); put("color", t.color)
                put("note", t.note); put("createdAt", t.createdAt)
            })
        }
        inner.put("totp", totpArr)
        obj.put("data", inner)
        // The checksum covers the serialized inner object, so it must be computed after every put
        // to inner. Anything added to inner afterwards would no longer match.
        obj.put("checksum", sha256(inner.toString()))
        return obj.toString(2)
    }

    fun getSkipLogin() = prefs.getBoolean("skip_login", false)

    /**
     * If parsing or decoding throws, runCatching returns a failure before push runs, and data
     * stays unchanged. The counts are taken from the merged result, not from the backup alone.
     */
    fun importJson(text: String): Result<String> = runCatching {
        val p = decode(backupObject(JSONObject(text)))
        val merged = mergeImport(data, p)
        push(merged)
        "已导入：待办 ${merged.todos.size} 条 · 便签 ${merged.notes.size} 条 · 账目 ${merged.expenses.size} 笔 · 账单 ${merged.bills.size} 期"
    }

    /**
     * This only reads the backup and never calls push.
     */
    fun inspectImport(text: String): Result<String> = runCatching {
        val p = decode(backupObject(JSONObject(text)))
        "这份备份包含：待办 ${p.todos.size} 条 · 便签 ${p.notes.size} 条 · 账目 ${p.expenses.size} 笔 · 账单 ${p.bills.size} 期 · 密码箱 ${p.vault.size} 项 · 倒计时 ${p.countdowns.size} 个。\n\n" +
            "导入会覆盖当前设备的待办/便签/账目/账单等数据，且无法撤销；AI 密钥、验证器种子与本机安全设置会保留。确定继续吗？"
    }

    fun markQuery() = push(data.copy(lastQueryAt = System.currentTimeMillis()))

    /**
     * Moves the id to the front, drops its earlier entry and keeps at most 8. Using b on [a, b, c]
     * gives [b, a, c].
     */
    fun noteToolUse(id: String) =
        push(data.copy(recentTools = (listOf(id) + data.recentTools.filter { it != id }).take(8)))

    /**
     * Toggles pinned, then re-sorts so pinned notes come first and the newest updatedAt leads
     * within each group.
     */
    fun pinNote(id: String) = push(data.copy(notes = data.notes
        .map { if (it.id == id) it.copy(pinned = !it.pinned) else it }
        .sortedWith(compareByDescending<Note> { it.pinned }.thenByDescending { it.updatedAt })))

    /**
     * Bookmarks of the removed book go with it, so none point to a missing book.
     */
    fun removeBook(id: String) = push(data.copy(
        books = data.books.filter { it.id != id },
        bookmarks = data.bookmarks.filter { it.bookId != id }
    ))

    fun removeBookSource(url: String) = push(data.copy(bookSources = data.bookSources - url))

    fun removeBookmark(bookId: String, pos: Int) = push(data.copy(
        bookmarks = data.bookmarks.filterNot { it.bookId == bookId && it.pos == pos }
    ))

    // Never leave the city list empty.
    fun removeCity(city: String) = push(data.copy(cities = data.cities.filter { it != city }
        .let { if (it.isEmpty()) listOf("北京") else it }))

    fun removeMusicSource(url: String) = push(data.copy(musicSources = data.musicSources - url))

    fun removeTotp(id: String) = push(data.copy(totp = data.totp.filter { it.id != id }))

    fun resetToolOrder() = push(data.copy(toolOrder = emptyList(), hiddenTools = emptyList()))

    fun saveNote(n: Note) {
        val list = if (data.notes.any { it.id == n.id }) data.notes.map { if (it.id == n.id) n else it }
            else listOf(n) + data.notes
        push(data.copy(notes = list.sortedWith(compareByDescending<Note> { it.pinned }.thenByDescending { it.updatedAt })))
    }
}
