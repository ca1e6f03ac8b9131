package com.dalvanix.wanxiang.data

import android.content.Context
import android.util.Log

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue

import java.io.File

import org.json.JSONObject

/**
 * 统一数据仓库：内存中持有一份 [AppData] 快照，变更后由后台线程 [writer] 落盘到 store 目录。
 *
 * 设计要点：
 * 1. 并发安全：所有状态写入 [dirty] 后，由后台线程 [writer] 重新快照 [dirty] 并序列化落盘。
 *    如果写入中又有新的 [set] / [update] 到来，等当前落盘完成后立即开下一轮。
 * 2. 按域分片：各域字段登记在 [shards] 中。
 */
class AppStore private constructor(ctx: Context) {
    /**
     * Only the application context is kept, so an Activity passed to of() is not retained.
     */
    private val appCtx = ctx.applicationContext
    private val sp = ctx.applicationContext.getSharedPreferences("wanxiang", Context.MODE_PRIVATE)

    /** App 私有目录下的 store 子目录 */
    private val backupDir = File(ctx.applicationContext.filesDir, "store").apply { mkdirs() }
    /** 本地自动备份文件 */
    private val mainBackup = File(backupDir, "data_v2.json")

    /** 按域划分的字段分片：分片名 → 该分片包含的字段 */
    private val shards = linkedMapOf(
        "settings" to listOf(
            "carrierId", "smsTarget", "codes", "autoSms", "nickname", "avatar", "avatarSource", "avatarPreset", "avatarUri",
            "themeMode", "themeChosen", "accent", "skin", "wallpaper", "wallpaperDaily", "wallpaperUri", "wallpaperPhoto", "wallDim", "wallBlur", "wallSat", "wallParallax", "wallRefresh", "wallSeed",
            "animations", "appLock", "aiBase", "aiKey", "aiModel", "aiThink", "favTools", "recentTools", "toolOrder", "groupOrder", "searchHistory",
            "webEngine", "webEngineUrl",
            "city", "onboarded", "createdAt",
        ),
        "todos" to listOf("todos", "countdowns", "events", "water", "waterGoal", "pomoDone", "focusMinutes"),
        "notes" to listOf("notes", "vault", "totp", "books", "bookmarks", "lastReadId", "chat"),
        "money" to listOf("account", "bills", "expenses", "calcLogs", "logs", "pending", "lastQueryAt"),
        "media" to listOf("cities", "radioFav", "musicSources", "bookSources", "localTracks", "recentPlays", "lastTrack", "lastPos", "readSize", "readLine", "readBg", "lyricTree", "weather"),
    )

    /** 全分片覆盖的字段集合（详情见 [assertShardCoverage]）。 */
    private val allShardFields: Set<String> = shards.values.flatten().toSet()

    private val ENC_PREFIX = "enc:"

    private var data: AppData by mutableStateOf(load())

    var wantAvatar: Boolean by mutableStateOf(false)

    private val dataLock = Any()
    private val writing = java.util.concurrent.atomic.AtomicBoolean(false)

    private val writer = java.util.concurrent.Executors
        .newSingleThreadExecutor { r -> Thread(r, "wx-store-writer").apply { priority = Thread.MIN_PRIORITY } }

    @Volatile private var dirty: AppData? = null

    /** 数据变更的版本号，取自当前快照。 */
    val generation get() = data.generation

    /** 用真实序列化结果校验：JSON 字段与分片字段表必须一致，否则日志告警。 */
    private fun assertShardCoverage(json: org.json.JSONObject) {
        val keys = json.keys().asSequence().toSet()
        val expected = keys - "_schema"  // _schema 不属于任何分片
        // missing lists fields that are encoded but in no shard. extra lists fields that are in a
        // shard but not encoded. A mismatch is only logged.
        val missing = expected - allShardFields
        val extra = allShardFields - expected
        if (missing.isNotEmpty() || extra.isNotEmpty()) {
            Log.e("AppStore", "分片字段表与 encode() 不一致：缺失=$missing，多余=$extra")
        }
    }

    /** 覆盖整份快照：经 [set] 入队后由 [writer] 落盘。 */
    fun applySnapshot(snap: AppData) {
        set(snap)
    }

    fun <T> get(read: AppData.() -> T): T = data.read()

    fun set(next: AppData) {
        data = next
        scheduleWrite(next)
    }

    /** 把所有“原子”写合并：transform 拿当前快照，改完后整快照存一次 */
    fun update(transform: AppData.() -> AppData) {
        val current = data
        val next = current.transform()
        data = next
        scheduleWrite(next)
    }

    /** 合并落盘：用当前快照覆盖 [dirty]，若无写任务在飞则立即开一轮。
     *  关键在于 writing 标志检查 + 写任务重读最新 dirty，保证所有快照都会被写到。 */
    private fun scheduleWrite(data: AppData) {
        synchronized(dataLock) { dirty = data }
        // Only the caller that flips writing from false to true starts a task. Other callers just
        // replace dirty, so snapshots in between are skipped and only the newest one is written.
        if (writing.compareAndSet(false, true)) {
            writer.execute {
                try {
                    while (true) {
                        // Takes dirty and clears it under the same lock. The loop stops once no
                        // newer snapshot is waiting.
                        val snap = synchronized(dataLock) {
                            val d = dirty
                            dirty = null
                            d
                        } ?: break
                        pushSnapshot(snapshotAll(snap), appCtx)
                    }
                } finally {
                    // writing is cleared before dirty is checked again. A set() that stored dirty
                    // after the loop's last check lost the compareAndSet and started no task, so
                    // its snapshot is picked up here.
                    writing.set(false)
                    val settled = synchronized(dataLock) {
                        val d = dirty
                        d == null
                    }
                    if (!settled) {
                        // Passes the live data rather than dirty. set() assigns data before it
                        // stores dirty, so data is at least as new.
                        scheduleWrite(this@AppStore.data)
                    }
                }
            }
        }
    }

    /** 同步写盘：先原子写 [mainBackup]，失败时退回 SharedPreferences。 */
    fun pushSnapshot(json: String, ctx: Context) {
        // Fallback order is: atomic file write, then the "data" key in SharedPreferences. The
        // plain file write runs only if the preferences edit itself throws.
        try {
            atomicWrite(mainBackup, json)
        } catch (e: Throwable) {
            Log.e("AppStore", "主备份写入失败", e)
            try { ctx.getSharedPreferences("wanxiang", Context.MODE_PRIVATE).edit().putString("data", json).apply() } catch (_: Throwable) {
                try { mainBackup.writeText(json) } catch (_: Throwable) {}
            }
        }
    }

    private fun atomicWrite(file: File, text: String) {
        // The temp file sits in the same directory, so the rename can replace the target in one
        // step.
        val tmp = File(backupDir, "${file.name}.tmp")
        tmp.writeText(text)
        if (!tmp.renameTo(file)) file.writeText(text) // rename 失败时兜底直接写
    }

    /** 校验备份根对象并取出其中的数据对象（没有 data 外壳时即根对象本身）。 */
    private fun backupObject(root: JSONObject): JSONObject {
        // A missing version reads as 0 and is accepted.
        if (root.optInt("version", 0) > BACKUP_FORMAT_VERSION) {
            throw IllegalArgumentException("备份来自更新的版本，请先升级应用")
        }
        val kind = root.optString("kind", "")
        val obj = root.optJSONObject("data") ?: root
        val schema = obj.optInt("_schema", 0)
        // Either the kind marker or a positive _schema is enough to accept the file.
        if (kind != "wanxiang-backup" && schema <= 0) {
            throw IllegalArgumentException("这不是万象 App 的备份文件")
        }
        val checksum = root.optString("checksum", "")
        // A blank or absent checksum skips verification. Otherwise it must equal the SHA-256 of
        // the re-serialized data object, in any letter case.
        if (!checksum.isBlank()) {
            if (!checksum.equals(sha256(obj.toString()), ignoreCase = true)) {
                throw IllegalArgumentException("备份文件校验失败，可能被修改或损坏")
            }
        }
        return obj
    }

    /** 主备份文件存在且可读（_schema > 0）。 */
    fun hasRecoverableBackup(): Boolean =
        mainBackup.exists() && runCatching { JSONObject(mainBackup.readText()).optInt("_schema", 0) > 0 }.getOrDefault(false)

    companion object {
        /** 容器 schema 版本。 */
        const val SCHEMA_VERSION = 402

        /** 备份格式版本：版本号更高的备份拒绝导入（见 [backupObject]）。 */
        const val BACKUP_FORMAT_VERSION = 4

        @Volatile private var instance: AppStore? = null

        /** 按版本登记的迁移，目前为空。 */
        private val MIGRATIONS: Map<Int, (Any?) -> Any?> = emptyMap()

        // Double-checked locking over the @Volatile instance, so only one store is built.
        fun of(ctx: Context): AppStore = instance ?: synchronized(this) {
            instance ?: AppStore(ctx).also { instance = it }
        }
    }
}
