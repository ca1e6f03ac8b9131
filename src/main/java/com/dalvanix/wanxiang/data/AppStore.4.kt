package com.dalvanix.wanxiang.data

import android.content.SharedPreferences
import android.util.Log
import androidx.compose.runtime.MutableState
import com.dalvanix.wanxiang.core.VaultCrypto
import java.io.File
import java.security.MessageDigest
import java.util.LinkedHashMap
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import java.util.concurrent.atomic.AtomicBoolean
import org.json.JSONObject

// This file shows part of the class AppStore: it merges imported data, migrates old backup
// formats, writes sealed copies to disk and adds entries to the stored app data.
// Listed members used here, declared elsewhere in the class:
//   private fun assertShardCoverage(json: JSONObject)
//   private fun atomicWrite(file: File, text: String)
//   private fun encode(d: AppData): JSONObject
//   fun getData(): AppData
//   fun setWebEngine(index: Int, url: String = getData().webEngineUrl)
class AppStore {

    companion object {
        @Volatile
        private var instance: AppStore? = null

        /** 数据模型版本号：带更高 _schema 的备份拒绝导入 */
        private const val SCHEMA = 402

        /**
         * 迁移表：key = 当前版本，value = 把该版本 JSON 升级到下一版本的函数。
         */
        private val MIGRATIONS: Map<Int, (JSONObject) -> JSONObject> = mapOf()
    }

    // 待写入的最新快照，由写线程取走后置空
    @Volatile
    private var dirty: AppData? = null
    private val sp: SharedPreferences
    private val backupDir: File
    private val mainBackup: File
    private val shards: LinkedHashMap<String, List<String>>
    private val ENC_PREFIX: String
    private val dataState: MutableState<AppData>
    private val dataLock = Any()
    private val writing = AtomicBoolean(false)

    // 单写线程，按顺序落盘
    private val writer: ExecutorService = Executors.newSingleThreadExecutor { runnable ->
        Thread(runnable, "wanxiang-store-writer").apply { isDaemon = true }
    }

    private fun mergeImport(local: AppData, imported: AppData): AppData {
        val data = imported.copy(restored = true)
        // 导入数据没有 AI 密钥时沿用本地配置
        var merged = if (data.aiKey.isBlank() && local.aiKey.isNotBlank()) {
            // The AI settings move as one group, never mixed between local and imported.
            data.copy(aiBase = local.aiBase, aiKey = local.aiKey, aiModel = local.aiModel, aiThink = local.aiThink)
        } else {
            data
        }
        // all() is also true for an empty imported list, so an import without codes keeps the
        // local ones.
        if (local.totp.isNotEmpty() && merged.totp.all { it.secret.isBlank() }) {
            // 导入的验证码没有可用密钥：保留本地的
            merged = merged.copy(totp = local.totp)
        } else if (merged.totp.isNotEmpty() && local.totp.isNotEmpty()) {
            // 计数器型（period == 0）条目沿用本地计数
            merged = merged.copy(totp = merged.totp.map { entry ->
                val old = local.totp.firstOrNull { it.id == entry.id }
                if (old != null && entry.period == 0 && old.period == 0) entry.copy(counter = old.counter) else entry
            })
        }
        // These fields always come from the local data, whatever the import holds.
        return merged.copy(wallSeed = local.wallSeed, appLock = local.appLock, createdAt = local.createdAt)
    }

    private fun migrate(raw: JSONObject): JSONObject {
        var json = raw
        var schema = json.optInt("_schema", 0)
        if (schema > SCHEMA) {
            throw IllegalArgumentException("备份来自更新版本（" + schema + "），请先升级应用")
        }
        // A missing _schema counts as 0. A step that doesn't set _schema is taken as schema + 1,
        // and a version with no step stops the loop and returns the JSON unchanged from there.
        while (schema < SCHEMA) {
            val step = MIGRATIONS[schema] ?: break
            json = step(json)
            schema = json.optInt("_schema", schema + 1)
        }
        return json
    }

    private fun push(d: AppData) {
        setData(d)
        dirty = d
        // Only one drain loop runs at a time; later pushes just replace dirty and rely on the
        // running loop to pick it up.
        if (writing.compareAndSet(false, true)) {
            writer.execute {
                try {
                    do {
                        // Swap out the newest snapshot under the lock, so pushes made while a
                        // write runs collapse into one later write of only the latest data.
                        val snapshot = synchronized(dataLock) {
                            val current = dirty
                            dirty = null
                            current
                        }
                        if (snapshot != null) {
                            writeSafe(encode(snapshot))
                        }
                        val more = synchronized(dataLock) { dirty != null }
                    } while (more)
                } catch (e: Throwable) {
                    Log.e("AppStore", "保存数据失败", e)
                } finally {
                    writing.set(false)
                }
            }
        }
    }

    private fun readFile(file: File): String? =
        try {
            // Null covers both a missing file and a failed read.
            if (file.exists()) file.readText(Charsets.UTF_8) else null
        } catch (e: Throwable) {
            null
        }

    private fun seal(text: String): String {
        if (text.isEmpty()) return text
        val s = VaultCrypto.encrypt(text)
        // If encryption yields nothing, plain text is stored without the prefix; unseal returns
        // such text as it is.
        return if (s.isNotEmpty()) ENC_PREFIX + s else text
    }

    private fun setData(data: AppData) {
        dataState.value = data
    }

    private fun sha256(s: String): String = runCatching {
        val bytes = MessageDigest.getInstance("SHA-256").digest(s.toByteArray(Charsets.UTF_8))
        // Lowercase hex, 64 characters; an empty string means hashing failed.
        bytes.joinToString("") { "%02x".format(it) }
    }.getOrDefault("")

    private fun unseal(raw: String?): String? {
        if (raw == null) return null
        if (!raw.startsWith(ENC_PREFIX, false)) return raw
        return VaultCrypto.decrypt(raw.removePrefix(ENC_PREFIX))
    }

    private fun writeSafe(json: JSONObject) {
        assertShardCoverage(json)
        val sealed = seal(json.toString())
        try {
            atomicWrite(mainBackup, sealed)
            for ((name, keys) in shards) {
                val part = JSONObject()
                for (key in keys) {
                    if (json.has(key)) {
                        part.put(key, json.get(key))
                    }
                }
                atomicWrite(File(backupDir, "shard_" + name + ".json"), seal(part.toString()))
            }
        } catch (e: Throwable) {
            Log.e("AppStore", "主备份/分片写入失败，本次仅落在 SharedPreferences", e)
        }
        // Runs even when the file writes fail, so SharedPreferences always gets the sealed copy.
        sp.edit().putString("data_v1", sealed).apply()
    }

    fun addBook(b: Book) {
        // distinctBy keeps the first match, so an existing book with the same id wins over b.
        push(getData().copy(books = (getData().books + b).distinctBy { it.id }))
    }

    fun addBookSource(url: String) {
        push(getData().copy(bookSources = (getData().bookSources + url.trim()).filter { it.isNotBlank() }.distinct()))
    }

    fun addBookmark(m: Bookmark) {
        val kept = getData().bookmarks.filterNot { it.bookId == m.bookId && it.pos == m.pos }
        push(getData().copy(bookmarks = (kept + m).takeLast(200)))
    }

    fun addCalcLog(l: CalcLog) {
        // Newest first: an earlier log with the same expr is removed and the list is capped at 30.
        push(getData().copy(calcLogs = (listOf(l) + getData().calcLogs.filter { it.expr != l.expr }).take(30)))
    }

    fun addCity(city: String) {
        // A city already in the list keeps its place, and once six are stored a new one is
        // dropped.
        push(getData().copy(cities = (getData().cities + city.trim()).distinct().take(6)))
    }

    fun addCountdown(c: Countdown) {
        push(getData().copy(countdowns = getData().countdowns + c))
    }

    fun addEvent(e: DayEvent) {
        push(getData().copy(events = getData().events + e))
    }

    fun addExpense(e: Expense) {
        push(getData().copy(expenses = listOf(e) + getData().expenses))
    }

    fun addMessage(m: ChatMessage) {
        push(getData().copy(chat = (getData().chat + m).takeLast(200)))
    }

    fun addMusicSource(url: String) {
        push(getData().copy(musicSources = (getData().musicSources + url.trim()).filter { it.isNotBlank() }.distinct()))
    }

    fun addPomodoro(minutes: Int) {
        push(
            getData().copy(
                pomoDone = getData().pomoDone + 1,
                focusMinutes = getData().focusMinutes + minutes
            )
        )
    }
}
