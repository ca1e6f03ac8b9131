/*
 * Holds the whole app state as one immutable AppData snapshot inside a Compose state, and saves it
 * to disk in the background. Every mutator builds a new snapshot with copy and hands it to
 * push/set, which swaps it in at once and queues it for a single writer thread. That thread
 * encodes the snapshot to JSON, seals it, and writes a main file, one file per shard and a
 * SharedPreferences entry. At startup load tries the preference entry first, then the main file,
 * then rebuilds the state from the shard files; decode runs migrate and fills defaults for missing
 * keys. Exported backups carry a checksum and blanked secrets; backupObject checks them on import
 * and mergeImport keeps device-bound settings.
 */
package com.dalvanix.wanxiang.data

import android.content.Context
import android.net.Uri
import android.util.Log

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue

import app.nav.NavRegistry
import app.nav.Route
import com.dalvanix.wanxiang.core.BookIo
import com.dalvanix.wanxiang.core.ToolLinks
import com.dalvanix.wanxiang.core.VaultCrypto

import java.io.File
import java.security.MessageDigest
import java.util.UUID

import org.json.JSONArray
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
    // Only the application context is used, so an Activity passed to of() is not retained.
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

    /**
     * Marks sealed text. unseal returns text without this prefix unchanged, so a plain JSON file
     * or preference value still loads.
     */
    private val ENC_PREFIX = "enc:"

    /**
     * load() runs while the object is being constructed, so it may only touch properties declared
     * above this line (sp, backupDir, mainBackup, shards, allShardFields, ENC_PREFIX). dataLock,
     * writing, writer and dirty are declared below and are not yet initialised at that point. The
     * setter is private, so every change goes through set, which also schedules the disk write.
     */
    var data: AppData by mutableStateOf(load())
        private set

    /** 头像开关：直接写入 MutableState，不经 push（见 [setWantAvatar]）。 */
    private val wantAvatarState: MutableState<Boolean> = mutableStateOf(false)
    /**
     * Not part of AppData. It is never encoded, exported or restored, and it starts as false in
     * each process.
     */
    val wantAvatar: Boolean get() = wantAvatarState.value

    /**
     * Guards the hand-off of dirty between callers and the writer thread. It also guards update's
     * read-transform-push sequence.
     */
    private val dataLock = Any()
    /**
     * True from the moment a writer task is submitted until that task's finally block runs.
     * scheduleWrite's compareAndSet uses it to keep at most one task in flight.
     */
    private val writing = java.util.concurrent.atomic.AtomicBoolean(false)

    // 单写线程，按顺序落盘
    private val writer = java.util.concurrent.Executors
        .newSingleThreadExecutor { r -> Thread(r, "wx-store-writer").apply { priority = Thread.MIN_PRIORITY; isDaemon = true } }

    // 待写入的最新快照，由写线程取走后置空
    @Volatile private var dirty: AppData? = null

    /** 用真实序列化结果校验：JSON 字段与分片字段表必须一致，否则日志告警。 */
    private fun assertShardCoverage(json: org.json.JSONObject) {
        // Key set of the snapshot just encoded. For example, if encode gained a key "foo" that no
        // shard list names, missing would be [foo]. That key would then appear in no shard file,
        // and the shard-only fallback in load would lose it.
        val keys = json.keys().asSequence().toSet()
        // _schema is left out of the comparison because load keeps it from the default root
        // instead of from a shard.
        val expected = keys - "_schema"  // _schema 不属于任何分片
        val missing = expected - allShardFields
        val extra = allShardFields - expected
        if (missing.isNotEmpty() || extra.isNotEmpty()) {
            // Only logs the mismatch. The write goes ahead with whatever keys each shard list
            // names.
            Log.e("AppStore", "分片字段表与 encode() 不一致：缺失=$missing，多余=$extra")
        }
    }

    /** 覆盖整份快照：经 [set] 入队后由 [writer] 落盘。 */
    fun applySnapshot(snap: AppData) {
        set(snap)
    }

    /**
     * Reads the current in-memory snapshot without locking. It may be newer than what is on disk.
     */
    fun <T> get(read: AppData.() -> T): T = data.read()

    fun set(next: AppData) {
        // The new snapshot is visible to readers and Compose immediately, before it is saved.
        data = next
        // Saving is asynchronous. Several quick sets collapse into fewer disk writes.
        scheduleWrite(next)
    }

    /** 合并落盘：用当前快照覆盖 [dirty]，若无写任务在飞则立即开一轮。
     *  关键在于 writing 标志检查 + 写任务重读最新 dirty，保证所有快照都会被写到。 */
    private fun scheduleWrite(data: AppData) {
        // Only the newest snapshot waits for the writer. If three sets arrive while a write is
        // running, the first two are overwritten here and only the third is encoded next.
        synchronized(dataLock) { dirty = data }
        // Starts a task only when none is in flight. Otherwise the running task's loop picks up
        // the dirty value set above.
        if (writing.compareAndSet(false, true)) {
            writer.execute {
                try {
                    // Drains dirty until it is empty. Encoding happens here on the writer thread,
                    // not on the caller's thread.
                    while (true) {
                        // The snapshot is taken and cleared under the lock, so a concurrent set
                        // either lands before the take (and is written now) or after it (and is
                        // seen on the next pass).
                        val snap = synchronized(dataLock) {
                            val d = dirty
                            dirty = null
                            d
                        } ?: break
                        // Encoding and disk I/O run outside the lock, so callers of set never wait
                        // for the disk.
                        writeSafe(encode(snap))
                    }
                } catch (e: Throwable) {
                    // A Throwable from encode or writeSafe ends this loop. A newer snapshot may
                    // still sit in dirty; the finally block handles it.
                    Log.e("AppStore", "保存数据失败", e)
                } finally {
                    // Reset before the re-check, so that a set arriving from now on can win the
                    // compareAndSet and start its own task.
                    writing.set(false)
                    val settled = synchronized(dataLock) {
                        val d = dirty
                        d == null
                    }
                    // Catches a snapshot left behind by a failed round, or one stored after the
                    // loop saw null but before writing was reset. In that window the caller's
                    // compareAndSet failed, so nothing else would write it.
                    if (!settled) {
                        // Reschedules with the current data rather than the pending value. Since
                        // set assigns data before storing dirty, data is at least as new. On this
                        // single-thread executor the new task runs after the current one finishes.
                        scheduleWrite(this@AppStore.data)
                    }
                }
            }
        }
    }

    /**
     * Writes to a sibling .tmp file first, so a successful rename replaces the target in one step.
     * If rename fails, the target is written directly and the temp file stays until the next round
     * overwrites it.
     */
    private fun atomicWrite(file: File, text: String) {
        val tmp = File(backupDir, "${file.name}.tmp")
        tmp.writeText(text)
        if (!tmp.renameTo(file)) file.writeText(text) // rename 失败时兜底直接写
    }

    /** 校验备份根对象并取出其中的数据对象（没有 data 外壳时即根对象本身）。 */
    private fun backupObject(root: JSONObject): JSONObject {
        // A missing version counts as 0, so a bare data object without the export wrapper passes
        // this check.
        if (root.optInt("version", 0) > BACKUP_FORMAT_VERSION) {
            throw IllegalArgumentException("备份来自更新的版本，请先升级应用")
        }
        val kind = root.optString("kind", "")
        // Accepts either the exportJson wrapper {kind, version, data, checksum} or a bare encoded
        // snapshot as the root itself.
        val obj = root.optJSONObject("data") ?: root
        val schema = obj.optInt("_schema", 0)
        // The file is rejected only when it has neither the export marker nor a positive _schema.
        if (kind != "wanxiang-backup" && schema <= 0) {
            throw IllegalArgumentException("这不是万象 App 的备份文件")
        }
        // A missing or empty checksum skips verification entirely.
        val checksum = root.optString("checksum", "")
        if (!checksum.isBlank()) {
            // The hash is taken over the re-serialised data object and compared case-insensitively
            // with the hex string from sha256. If sha256 fails it returns an empty string, which
            // never matches a non-blank checksum, so the import is rejected.
            if (!checksum.equals(sha256(obj.toString()), ignoreCase = true)) {
                throw IllegalArgumentException("备份文件校验失败，可能被修改或损坏")
            }
        }
        // The caller passes this object to decode, whose migrate step can still throw for a
        // _schema newer than SCHEMA_VERSION.
        return obj
    }

    /** 主备份文件存在且可读（_schema > 0）。 */
    fun hasRecoverableBackup(): Boolean =
        mainBackup.exists() && runCatching { JSONObject(unseal(mainBackup.readText()) ?: "").optInt("_schema", 0) > 0 }.getOrDefault(false)

    /**
     * Flattens every AppData property into one JSONObject keyed by the property names, with
     * _schema written first. Nested records use short keys: n/a for bill items, t/s/e for
     * chapters, t/v/c and d/mn/mx/c/p for weather. decode must read those same keys. A null
     * pending, lastTrack or weather is stored as JSONObject.NULL, which decode's optJSONObject
     * reads back as null. Every top-level key also has to appear in one of the shards lists, or
     * assertShardCoverage logs a mismatch.
     */
    private fun encode(d: AppData): JSONObject {
        // Shared by localTracks, recentPlays and lastTrack, so all three decode readers can rely
        // on the same six keys.
        val trackOf =
            { t: Track ->
                JSONObject().put("id", t.id).put("title", t.title).put("artist", t.artist).put("url", t.url).put(
                    "kind",
                    t.kind,
                ).put("cover", t.cover)
            }
        return JSONObject().apply {
            put("_schema", SCHEMA_VERSION)
            put("carrierId", d.carrierId)
            put("smsTarget", d.smsTarget)
            // Each code name becomes a key of a nested object. decode reads them back as strings.
            put("codes", JSONObject(d.codes))
            put("autoSms", d.autoSms)
            put(
                "account",
                JSONObject().apply {
                    put("balance", d.account.balance)
                    put("monthSpend", d.account.monthSpend)
                    put("dataTotalMb", d.account.dataTotalMb)
                    put("dataUsedMb", d.account.dataUsedMb)
                    put("monthlyFee", d.account.monthlyFee)
                    put("cycleDay", d.account.cycleDay)
                    put("expiryDate", d.account.expiryDate)
                    put("updatedAt", d.account.updatedAt)
                    put("rawText", d.account.rawText)
                },
            )
            put(
                "bills",
                JSONArray().also { a ->
                    for (b in d.bills) {
                        a.put(
                            JSONObject().apply {
                                put("month", b.month)
                                put("total", b.total)
                                put("source", b.source)
                                put("raw", b.raw)
                                put("updatedAt", b.updatedAt)
                                put(
                                    "items",
                                    JSONArray().also { items ->
                                        b.items.forEach { items.put(JSONObject().put("n", it.name).put("a", it.amount)) }
                                    },
                                )
                            },
                        )
                    }
                },
            )
            put(
                "logs",
                JSONArray().also { a ->
                    for (l in d.logs) {
                        a.put(
                            JSONObject().apply {
                                put("at", l.at)
                                put("source", l.source)
                                put("summary", l.summary)
                                put("raw", l.raw)
                                put("applied", l.applied)
                            },
                        )
                    }
                },
            )
            put(
                "pending",
                d.pending?.let { p ->
                    JSONObject().apply {
                        p.balance?.let { put("balance", it) }
                        p.monthSpend?.let { put("monthSpend", it) }
                        p.dataUsedMb?.let { put("dataUsedMb", it) }
                        p.dataTotalMb?.let { put("dataTotalMb", it) }
                        p.dataLeftMb?.let { put("dataLeftMb", it) }
                        p.billMonth?.let { put("billMonth", it) }
                        p.billTotal?.let { put("billTotal", it) }
                        put(
                            "billItems",
                            JSONArray().also { a -> p.billItems.forEach { a.put(JSONObject().put("n", it.name).put("a", it.amount)) } },
                        )
                        put("source", p.source)
                        put("raw", p.raw)
                        put("at", p.at)
                    }
                } ?: JSONObject.NULL,
            )
            put("lastQueryAt", d.lastQueryAt)
            put(
                "todos",
                JSONArray().also { a ->
                    for (t in d.todos) {
                        a.put(
                            JSONObject().apply {
                                put("id", t.id)
                                put("title", t.title)
                                put("note", t.note)
                                put("cat", t.cat)
                                put("priority", t.priority)
                                put("due", t.due)
                                put("done", t.done)
                                put("createdAt", t.createdAt)
                                put("repeat", t.repeat)
                            },
                        )
                    }
                },
            )
            put(
                "notes",
                JSONArray().also { a ->
                    for (n in d.notes) {
                        a.put(
                            JSONObject().apply {
                                put("id", n.id)
                                put("title", n.title)
                                put("body", n.body)
                                put("color", n.color)
                                put("pinned", n.pinned)
                                put("updatedAt", n.updatedAt)
                            },
                        )
                    }
                },
            )
            put(
                "expenses",
                JSONArray().also { a ->
                    for (e in d.expenses) {
                        a.put(
                            JSONObject().apply {
                                put("id", e.id)
                                put("amount", e.amount)
                                put("income", e.income)
                                put("cat", e.cat)
                                put("note", e.note)
                                put("date", e.date)
                                put("createdAt", e.createdAt)
                            },
                        )
                    }
                },
            )
            put(
                "countdowns",
                JSONArray().also { a ->
                    for (c in d.countdowns) {
                        a.put(
                            JSONObject().apply {
                                put("id", c.id)
                                put("title", c.title)
                                put("date", c.date)
                                put("emoji", c.emoji)
                                put("repeat", c.repeat)
                            },
                        )
                    }
                },
            )
            put(
                "events",
                JSONArray().also { a ->
                    for (e in d.events) {
                        a.put(
                            JSONObject().apply {
                                put("id", e.id)
                                put("date", e.date)
                                put("text", e.text)
                                put("time", e.time)
                            },
                        )
                    }
                },
            )
            put(
                "vault",
                JSONArray().also { a ->
                    for (v in d.vault) {
                        a.put(
                            JSONObject().apply {
                                put("id", v.id)
                                put("site", v.site)
                                put("username", v.username)
                                put("secret", v.secret)
                                put("note", v.note)
                                put("updatedAt", v.updatedAt)
                            },
                        )
                    }
                },
            )
            put(
                "chat",
                JSONArray().also { a ->
                    for (m in d.chat.takeLast(60)) {
                        a.put(
                            JSONObject().apply {
                                put("role", m.role)
                                put("content", m.content)
                                put("reasoning", m.reasoning)
                                put("at", m.at)
                            },
                        )
                    }
                },
            )
            put(
                "calcLogs",
                JSONArray().also { a ->
                    for (c in d.calcLogs) {
                        a.put(
                            JSONObject().apply {
                                put("expr", c.expr)
                                put("result", c.result)
                                put("at", c.at)
                            },
                        )
                    }
                },
            )
            // The map's keys (days, as produced by today()) become object keys and the millilitre
            // totals become values.
            put("water", JSONObject(d.water))
            put("waterGoal", d.waterGoal)
            put("pomoDone", d.pomoDone)
            put("focusMinutes", d.focusMinutes)
            put("nickname", d.nickname)
            put("avatar", d.avatar)
            put("avatarSource", d.avatarSource)
            put("avatarPreset", d.avatarPreset)
            put("themeMode", d.themeMode)
            put("themeChosen", d.themeChosen)
            put("accent", d.accent)
            put("skin", d.skin)
            put("wallpaper", d.wallpaper)
            put("wallpaperDaily", d.wallpaperDaily)
            put("wallpaperUri", d.wallpaperUri)
            put("wallpaperPhoto", d.wallpaperPhoto)
            put("wallDim", d.wallDim)
            put("wallBlur", d.wallBlur)
            put("wallSat", d.wallSat)
            put("wallParallax", d.wallParallax)
            put("wallRefresh", d.wallRefresh)
            put("wallSeed", d.wallSeed)
            put("avatarUri", d.avatarUri)
            put("animations", d.animations)
            put("aiBase", d.aiBase)
            // The key is saved with the local snapshot. exportJson overwrites it with a blank
            // string before export.
            put("aiKey", d.aiKey)
            put("aiModel", d.aiModel)
            put("aiThink", d.aiThink)
            put("city", d.city)
            put("cities", JSONArray(d.cities))
            put(
                "books",
                JSONArray().also { a ->
                    d.books.forEach { b ->
                        a.put(
                            JSONObject().apply {
                                put("id", b.id)
                                put("title", b.title)
                                put("author", b.author)
                                put("path", b.path)
                                put("format", b.format)
                                put("totalChars", b.totalChars)
                                put("progress", b.progress)
                                put("addedAt", b.addedAt)
                                put("lastReadAt", b.lastReadAt)
                                put("cover", b.cover)
                                put("finished", b.finished)
                                // Chapters are saved as t = title, s = start and e = end, which
                                // setChapterIndex uses as a reading position.
                                put("chapters", JSONArray().also { cs -> b.chapters.forEach { cs.put(JSONObject().put("t", it.title).put("s", it.start).put("e", it.end)) } })
                            },
                        )
                    }
                },
            )
            put(
                "bookmarks",
                JSONArray().also { a ->
                    d.bookmarks.forEach {
                        a.put(JSONObject().apply {
                            // Short keys: book = bookId and ch = chapter. decode's Bookmark
                            // constructor call reads them in this order.
                            put("book", it.bookId); put("pos", it.pos); put("ch", it.chapter); put("note", it.note); put("at", it.at)
                        })
                    }
                },
            )
            put("lastReadId", d.lastReadId)
            put("readSize", d.readSize)
            put("readLine", d.readLine)
            put("readBg", d.readBg)
            put(
                "radioFav",
                JSONArray().also { a ->
                    d.radioFav.forEach {
                        a.put(JSONObject().apply {
                            put("id", it.id); put("name", it.name); put("url", it.url); put("country", it.country); put("tags", it.tags); put("bitrate", it.bitrate)
                        })
                    }
                },
            )
            put(
                "localTracks",
                JSONArray().also { a ->
                    d.localTracks.forEach { t ->
                        a.put(trackOf(t))
                    }
                },
            )
            put(
                "recentPlays",
                JSONArray().also { a ->
                    d.recentPlays.take(20).forEach { t -> a.put(trackOf(t)) }
                },
            )
            put("lastTrack", d.lastTrack?.let(trackOf) ?: JSONObject.NULL)
            put("lastPos", d.lastPos)
            put("favTools", JSONArray(d.favTools))
            put("recentTools", JSONArray(d.recentTools))
            put("searchHistory", JSONArray(d.searchHistory))
            put("toolOrder", JSONArray(d.toolOrder))
            put("groupOrder", JSONArray(d.groupOrder))
            put(
                "totp",
                JSONArray().also { a ->
                    d.totp.forEach { t ->
                        a.put(JSONObject().apply {
                            // The TOTP secret is stored here in the sealed snapshot. exportJson
                            // rebuilds this array with blank secrets.
                            put("id", t.id); put("issuer", t.issuer); put("account", t.account); put("secret", t.secret)
                            put("digits", t.digits); put("period", t.period); put("algo", t.algo); put("counter", t.counter); put("color", t.color); put("note", t.note); put("createdAt", t.createdAt)
                        })
                    }
                },
            )
            put("musicSources", JSONArray(d.musicSources))
            put("bookSources", JSONArray(d.bookSources))
            put("lyricTree", d.lyricTree)
            put("webEngine", d.webEngine)
            put("webEngineUrl", d.webEngineUrl)
            put("appLock", d.appLock)
            put(
                "weather",
                d.weather?.let { w ->
                    JSONObject().apply {
                        put("city", w.city); put("temp", w.temp); put("code", w.code); put("feels", w.feels)
                        put("humidity", w.humidity); put("wind", w.wind); put("uv", w.uv); put("high", w.high)
                        put("low", w.low); put("fetchedAt", w.fetchedAt)
                        put("pressure", w.pressure); put("sunrise", w.sunrise); put("sunset", w.sunset)
                        // Hourly entries are saved as t = time, v = temperature and c = code.
                        put("hourly", JSONArray().also { a -> w.hourly.forEach { h -> a.put(JSONObject().put("t", h.time).put("v", h.temp).put("c", h.code)) } })
                        // Daily entries are saved as d = date, mn = min, mx = max, c = code and p
                        // = precipitation.
                        put("daily", JSONArray().also { a -> w.daily.forEach { dd -> a.put(JSONObject().put("d", dd.date).put("mn", dd.min).put("mx", dd.max).put("c", dd.code).put("p", dd.precip)) } })
                    }
                } ?: JSONObject.NULL,
            )
            put("onboarded", d.onboarded)
            put("createdAt", d.createdAt)
        }
    }

    private fun decode(raw: JSONObject): AppData {
        // Runs schema migrations first. It throws when the data comes from a newer schema, and
        // load and the import paths catch that.
        val d = migrate(raw)
        val acc = d.optJSONObject("account")
        val codes = mutableMapOf<String, String>().also { m ->
            d.optJSONObject("codes")?.let { o -> o.keys().forEach { k -> m[k] = o.optString(k) } }
        }
        val water = mutableMapOf<String, Int>().also { m ->
            d.optJSONObject("water")?.let { o -> o.keys().forEach { k -> m[k] = o.optInt(k) } }
        }
        // Supplies the default carrier id and SMS number when the snapshot has none.
        val carrier = Carrier.CMCC
        return AppData(
            carrierId = d.optString("carrierId", carrier.id),
            smsTarget = d.optString("smsTarget", carrier.smsNumber),
            codes = codes,
            autoSms = d.optBoolean("autoSms", true),
            account = if (acc == null) Account() else Account(
                balance = acc.optDouble("balance", 0.0),
                monthSpend = acc.optDouble("monthSpend", 0.0),
                dataTotalMb = acc.optInt("dataTotalMb", 0),
                dataUsedMb = acc.optInt("dataUsedMb", 0),
                monthlyFee = acc.optDouble("monthlyFee", 0.0),
                cycleDay = acc.optInt("cycleDay", 1),
                expiryDate = acc.optString("expiryDate", ""),
                updatedAt = acc.optLong("updatedAt", 0),
                rawText = acc.optString("rawText", "")
            ),
            bills = d.optJSONArray("bills")?.let { arr ->
                (0 until arr.length()).mapNotNull { i ->
                    val o = arr.optJSONObject(i) ?: return@mapNotNull null
                    // Bills without a month are dropped. The list is then sorted by the month
                    // string in descending order, which gives newest first only while every month
                    // uses the same zero-padded format.
                    val month = o.optString("month").takeIf { it.isNotBlank() } ?: return@mapNotNull null
                    BillRecord(
                        month = month,
                        total = o.optDouble("total", 0.0),
                        items = decodeItems(o.optJSONArray("items")),
                        source = o.optString("source"), raw = o.optString("raw"), updatedAt = o.optLong("updatedAt")
                    )
                }.sortedByDescending { it.month }
            } ?: emptyList(),
            logs = d.optJSONArray("logs")?.let { arr ->
                (0 until arr.length()).map { i ->
                    val o = arr.optJSONObject(i)
                    // Entries that are not objects are skipped rather than failing the whole
                    // decode.
                    if (o == null) null else ParseLog(
                        at = o.optLong("at"), source = o.optString("source"), summary = o.optString("summary"),
                        raw = o.optString("raw"), applied = o.optBoolean("applied")
                    )
                }.filterNotNull()
            } ?: emptyList(),
            pending = d.optJSONObject("pending")?.let { o ->
                ParsedResult(
                    balance = if (o.has("balance")) o.optDouble("balance") else null,
                    monthSpend = if (o.has("monthSpend")) o.optDouble("monthSpend") else null,
                    dataUsedMb = if (o.has("dataUsedMb")) o.optInt("dataUsedMb") else null,
                    dataTotalMb = if (o.has("dataTotalMb")) o.optInt("dataTotalMb") else null,
                    dataLeftMb = if (o.has("dataLeftMb")) o.optInt("dataLeftMb") else null,
                    billMonth = o.optString("billMonth").takeIf { it.isNotBlank() },
                    billTotal = if (o.has("billTotal")) o.optDouble("billTotal") else null,
                    billItems = decodeItems(o.optJSONArray("billItems")),
                    source = o.optString("source"), raw = o.optString("raw"), at = o.optLong("at")
                )
            },
            lastQueryAt = d.optLong("lastQueryAt"),
            todos = d.optJSONArray("todos")?.let { arr ->
                (0 until arr.length()).map { i ->
                    val o = arr.optJSONObject(i) ?: return@map null
                    Todo(
                        id = o.optString("id", java.util.UUID.randomUUID().toString()),
                        title = o.optString("title"), note = o.optString("note"),
                        cat = o.optString("cat", "life"), priority = o.optInt("priority", 1),
                        due = o.optString("due"), done = o.optBoolean("done"), createdAt = o.optLong("createdAt"),
                        repeat = o.optString("repeat", "none")
                    )
                }.filterNotNull()
            } ?: emptyList(),
            notes = d.optJSONArray("notes")?.let { arr ->
                (0 until arr.length()).map { i ->
                    val o = arr.optJSONObject(i) ?: return@map null
                    Note(
                        id = o.optString("id", java.util.UUID.randomUUID().toString()),
                        title = o.optString("title"), body = o.optString("body"),
                        color = o.optInt("color"), pinned = o.optBoolean("pinned"), updatedAt = o.optLong("updatedAt")
                    )
                }.filterNotNull()
            } ?: emptyList(),
            expenses = d.optJSONArray("expenses")?.let { arr ->
                (0 until arr.length()).map { i ->
                    val o = arr.optJSONObject(i) ?: return@map null
                    // An expense without a date falls back to today().
                    Expense(
                        id = o.optString("id", java.util.UUID.randomUUID().toString()),
                        amount = o.optDouble("amount"), income = o.optBoolean("income"),
                        cat = o.optString("cat", "food"), note = o.optString("note"),
                        date = o.optString("date", today()), createdAt = o.optLong("createdAt")
                    )
                }.filterNotNull()
            } ?: emptyList(),
            countdowns = d.optJSONArray("countdowns")?.let { arr ->
                (0 until arr.length()).map { i ->
                    val o = arr.optJSONObject(i) ?: return@map null
                    // A countdown without an emoji gets the default target emoji, and repeat
                    // defaults to false.
                    Countdown(
                        id = o.optString("id", java.util.UUID.randomUUID().toString()),
                        title = o.optString("title"), date = o.optString("date"),
                        emoji = o.optString("emoji", "🎯"), repeat = o.optBoolean("repeat", false)
                    )
                }.filterNotNull()
            } ?: emptyList(),
            events = d.optJSONArray("events")?.let { arr ->
                (0 until arr.length()).map { i ->
                    val o = arr.optJSONObject(i) ?: return@map null
                    DayEvent(
                        id = o.optString("id", java.util.UUID.randomUUID().toString()),
                        date = o.optString("date"), text = o.optString("text"), time = o.optString("time")
                    )
                }.filterNotNull()
            } ?: emptyList(),
            vault = d.optJSONArray("vault")?.let { arr ->
                (0 until arr.length()).map { i ->
                    val o = arr.optJSONObject(i) ?: return@map null
                    VaultEntry(
                        id = o.optString("id", java.util.UUID.randomUUID().toString()),
                        site = o.optString("site"), username = o.optString("username"),
                        secret = o.optString("secret"), note = o.optString("note"),
                        updatedAt = o.optLong("updatedAt")
                    )
                }.filterNotNull()
            } ?: emptyList(),
            chat = d.optJSONArray("chat")?.let { arr ->
                (0 until arr.length()).map { i ->
                    val o = arr.optJSONObject(i) ?: return@map null
                    ChatMessage(o.optString("role"), o.optString("content"), o.optString("reasoning"), o.optLong("at"))
                }.filterNotNull()
            } ?: emptyList(),
            calcLogs = d.optJSONArray("calcLogs")?.let { arr ->
                (0 until arr.length()).map { i ->
                    val o = arr.optJSONObject(i) ?: return@map null
                    CalcLog(o.optString("expr"), o.optString("result"), o.optLong("at"))
                }.filterNotNull()
            } ?: emptyList(),
            water = water,
            waterGoal = d.optInt("waterGoal", 2000).coerceIn(500, 6000),
            pomoDone = d.optInt("pomoDone"),
            focusMinutes = d.optInt("focusMinutes"),
            nickname = d.optString("nickname"),
            avatar = d.optInt("avatar"),
            avatarSource = d.optInt("avatarSource"),
            avatarPreset = d.optInt("avatarPreset"),
            // 旧数据：没有 themeChosen 且 themeMode 为 2 时按 1 处理。
            themeMode = if (!d.has("themeChosen") && d.optInt("themeMode") == 2) 1 else d.optInt("themeMode", 1),
            themeChosen = d.optBoolean("themeChosen", false),
            accent = d.optInt("accent"),
            skin = d.optInt("skin", 2),
            wallpaper = d.optInt("wallpaper", 2),
            wallpaperDaily = d.optBoolean("wallpaperDaily", true),
            wallpaperUri = d.optString("wallpaperUri"),
            wallpaperPhoto = d.optString("wallpaperPhoto"),
            wallDim = d.optDouble("wallDim", 0.30).toFloat(),
            wallBlur = d.optDouble("wallBlur", 0.0).toFloat(),
            wallSat = d.optDouble("wallSat", 1.0).toFloat(),
            wallParallax = d.optBoolean("wallParallax", true),
            wallRefresh = d.optInt("wallRefresh", 1),
            wallSeed = d.optInt("wallSeed"),
            avatarUri = d.optString("avatarUri"),
            animations = d.optBoolean("animations", true),
            aiBase = d.optString("aiBase"),
            aiKey = d.optString("aiKey"),
            aiModel = d.optString("aiModel", "gpt-4o-mini"),
            aiThink = d.optBoolean("aiThink"),
            city = d.optString("city", "北京"),
            cities = d.optJSONArray("cities")?.let { arr ->
                (0 until arr.length()).map { arr.optString(it) }.filter { it.isNotBlank() }.takeIf { it.isNotEmpty() }
            } ?: listOf(d.optString("city", "北京")),
            weather = d.optJSONObject("weather")?.let { c ->
                WeatherCache(
                    city = c.optString("city", "北京"), temp = c.optInt("temp"), code = c.optInt("code"),
                    feels = c.optInt("feels"), humidity = c.optInt("humidity"), wind = c.optInt("wind"),
                    uv = c.optInt("uv"), high = c.optInt("high"), low = c.optInt("low"),
                    pressure = c.optInt("pressure"), sunrise = c.optString("sunrise"), sunset = c.optString("sunset"),
                    hourly = c.optJSONArray("hourly")?.let { a ->
                        (0 until a.length()).map { i ->
                            val o = a.optJSONObject(i) ?: return@map null
                            WeatherHour(o.optString("t"), o.optInt("v"), o.optInt("c"))
                        }.filterNotNull()
                    } ?: emptyList(),
                    daily = c.optJSONArray("daily")?.let { a ->
                        (0 until a.length()).map { i ->
                            val o = a.optJSONObject(i) ?: return@map null
                            WeatherDay(o.optString("d"), o.optInt("mn"), o.optInt("mx"), o.optInt("c"), o.optInt("p"))
                        }.filterNotNull()
                    } ?: emptyList(),
                    fetchedAt = c.optLong("fetchedAt")
                )
            },
            books = d.optJSONArray("books")?.let { arr ->
                (0 until arr.length()).map { i ->
                    val o = arr.optJSONObject(i) ?: return@map null
                    Book(
                        id = o.optString("id"), title = o.optString("title"), author = o.optString("author"),
                        path = o.optString("path"), format = o.optString("format", "txt"),
                        totalChars = o.optInt("totalChars"), progress = o.optInt("progress"),
                        addedAt = o.optLong("addedAt"), lastReadAt = o.optLong("lastReadAt"),
                        cover = o.optInt("cover"), finished = o.optBoolean("finished"),
                        chapters = o.optJSONArray("chapters")?.let { ca ->
                            (0 until ca.length()).map { j ->
                                val co = ca.optJSONObject(j) ?: return@map null
                                // Chapter positions default to 0 when s or e is missing.
                                Chapter(co.optString("t"), co.optInt("s"), co.optInt("e"))
                            }.filterNotNull()
                        } ?: emptyList()
                    )
                }.filterNotNull()
            } ?: emptyList(),
            bookmarks = d.optJSONArray("bookmarks")?.let { arr ->
                (0 until arr.length()).map { i ->
                    val o = arr.optJSONObject(i) ?: return@map null
                    Bookmark(o.optString("book"), o.optInt("pos"), o.optString("ch"), o.optString("note"), o.optLong("at"))
                }.filterNotNull()
            } ?: emptyList(),
            lastReadId = d.optString("lastReadId"),
            readSize = d.optInt("readSize", 18),
            readLine = d.optDouble("readLine", 1.75).toFloat(),
            readBg = d.optInt("readBg", 0),
            radioFav = d.optJSONArray("radioFav")?.let { arr ->
                (0 until arr.length()).map { i ->
                    val o = arr.optJSONObject(i) ?: return@map null
                    // Every stored station is a favourite, so fav is set to true instead of being
                    // read.
                    RadioStation(o.optString("id"), o.optString("name"), o.optString("url"), o.optString("country"), o.optString("tags"), o.optInt("bitrate"), fav = true)
                }.filterNotNull()
            } ?: emptyList(),
            localTracks = d.optJSONArray("localTracks")?.let { arr ->
                (0 until arr.length()).map { i ->
                    val o = arr.optJSONObject(i) ?: return@map null
                    // Local tracks default to kind "local", while recentPlays and lastTrack below
                    // default to "radio".
                    Track(o.optString("id"), o.optString("title"), o.optString("artist"), o.optString("url"), o.optString("kind", "local"), o.optString("cover"))
                }.filterNotNull()
            } ?: emptyList(),
            recentPlays = d.optJSONArray("recentPlays")?.let { arr ->
                (0 until arr.length()).map { i ->
                    val o = arr.optJSONObject(i) ?: return@map null
                    Track(o.optString("id"), o.optString("title"), o.optString("artist"), o.optString("url"), o.optString("kind", "radio"), o.optString("cover"))
                }.filterNotNull()
            } ?: emptyList(),
            lastTrack = d.optJSONObject("lastTrack")?.let { o -> Track(o.optString("id"), o.optString("title"), o.optString("artist"), o.optString("url"), o.optString("kind", "radio"), o.optString("cover")) },
            lastPos = d.optLong("lastPos"),
            favTools = d.optJSONArray("favTools")?.let { a -> (0 until a.length()).map { a.optString(it) } } ?: emptyList(),
            recentTools = d.optJSONArray("recentTools")?.let { a -> (0 until a.length()).map { a.optString(it) } } ?: emptyList(),
            searchHistory = d.optJSONArray("searchHistory")?.let { a -> (0 until a.length()).map { a.optString(it) } } ?: emptyList(),
            toolOrder = d.optJSONArray("toolOrder")?.let { a -> (0 until a.length()).map { a.optString(it) } } ?: emptyList(),
            groupOrder = d.optJSONArray("groupOrder")?.let { a -> (0 until a.length()).map { a.optString(it) } } ?: emptyList(),
            totp = d.optJSONArray("totp")?.let { arr ->
                (0 until arr.length()).map { i ->
                    val o = arr.optJSONObject(i) ?: return@map null
                    // Defaults are 6 digits, a 30-second period and SHA1. A period of 0 marks a
                    // counter-based entry, which bumpTotp advances and mergeImport keeps.
                    TotpEntry(
                        id = o.optString("id"), issuer = o.optString("issuer"), account = o.optString("account"),
                        secret = o.optString("secret"), digits = o.optInt("digits", 6), period = o.optInt("period", 30),
                        algo = o.optString("algo", "SHA1"), counter = o.optLong("counter"), color = o.optInt("color"),
                        note = o.optString("note"), createdAt = o.optLong("createdAt")
                    )
                }.filterNotNull()
            } ?: emptyList(),
            musicSources = d.optJSONArray("musicSources")?.let { a -> (0 until a.length()).map { a.optString(it) } } ?: emptyList(),
            bookSources = d.optJSONArray("bookSources")?.let { a -> (0 until a.length()).map { a.optString(it) } } ?: emptyList(),
            lyricTree = d.optString("lyricTree"),
            webEngine = d.optInt("webEngine", 0),
            webEngineUrl = d.optString("webEngineUrl"),
            appLock = d.optBoolean("appLock"),
            onboarded = d.optBoolean("onboarded"),
            createdAt = d.optLong("createdAt")
        )
    }

    /** 依次尝试偏好中的 data_v1 与主备份文件；都不可用时以默认数据为底，合并各分片备份文件后解码。 */
    private fun load(): AppData {
        // data_v1 is written at the end of every writeSafe round, even when the file writes fail,
        // so it is tried first.
        val stored = sp.getString("data_v1", null)
        if (stored != null) {
            val json = unseal(stored)
            if (json != null) {
                // The return inside the inline runCatching leaves load directly. A parse,
                // migration or decode failure falls through to the next source instead.
                runCatching { return decode(JSONObject(json)) }
            }
        }
        // The main file holds the same sealed text as data_v1 when the last round succeeded.
        val backup = readFile(mainBackup)
        if (backup != null) {
            val json = unseal(backup)
            if (json != null) {
                runCatching { return decode(JSONObject(json)) }
            }
        }
        val root = runCatching { encode(AppData()) }.getOrNull() ?: return AppData()
        for (field in allShardFields) {
            root.remove(field)
        }
        for (name in shards.keys) {
            // A missing shard file, or one that cannot be unsealed, is skipped and the other
            // shards are still merged.
            val text = readFile(File(backupDir, "shard_${name}.json")) ?: continue
            val json = unseal(text) ?: continue
            // A shard whose text is not valid JSON is skipped by this runCatching.
            runCatching {
                val shard = JSONObject(json)
                val keys = shard.keys()
                while (keys.hasNext()) {
                    val key = keys.next()
                    root.put(key, shard.get(key))
                }
            }
        }
        // If even the merged shards fail to decode, the store starts from a fresh AppData.
        return runCatching { decode(root) }.getOrDefault(AppData())
    }

    /**
     * A null array gives an empty list. Non-object entries are skipped, and a missing amount
     * becomes 0.0.
     */
    private fun decodeItems(array: JSONArray?): List<BillItem> {
        array ?: return emptyList()
        return (0 until array.length()).mapNotNull { array.optJSONObject(it)?.let { item ->
            BillItem(
                name = item.optString("n"),
                amount = item.optDouble("a", 0.0),
            )
        } }
    }

    private fun mergeImport(local: AppData, imported: AppData): AppData {
        val data = imported
        // 导入数据没有 AI 密钥时沿用本地配置
        var merged = if (data.aiKey.isBlank() && local.aiKey.isNotBlank()) {
            data.copy(aiBase = local.aiBase, aiKey = local.aiKey, aiModel = local.aiModel, aiThink = local.aiThink)
        } else {
            data
        }
        // all() is true on an empty list, so an import with no TOTP entries also keeps the local
        // list. An export from this app has only blank secrets, so its entries are likewise
        // replaced by the local ones.
        if (local.totp.isNotEmpty() && merged.totp.all { it.secret.isBlank() }) {
            // 导入的验证码没有可用密钥：保留本地的
            merged = merged.copy(totp = local.totp)
        } else if (merged.totp.isNotEmpty() && local.totp.isNotEmpty()) {
            // 计数器型（period == 0）条目沿用本地计数
            merged = merged.copy(totp = merged.totp.map { entry ->
                val old = local.totp.firstOrNull { it.id == entry.id }
                // Only entries matched by id that are counter-based on both sides take the local
                // counter. Time-based entries are taken as imported.
                if (old != null && entry.period == 0 && old.period == 0) entry.copy(counter = old.counter) else entry
            })
        }
        // These three settings always stay as they are on this device, whatever the backup holds.
        return merged.copy(wallSeed = local.wallSeed, appLock = local.appLock, createdAt = local.createdAt)
    }

    private fun migrate(raw: JSONObject): JSONObject {
        var json = raw
        // A snapshot without _schema is treated as schema 0.
        var schema = json.optInt("_schema", 0)
        // A newer schema cannot be read safely, so it is rejected instead of being decoded with
        // guessed defaults.
        if (schema > SCHEMA_VERSION) {
            throw IllegalArgumentException("备份来自更新版本（" + schema + "），请先升级应用")
        }
        while (schema < SCHEMA_VERSION) {
            // The loop stops at the first version with no registered step. With the current empty
            // table, older data passes unchanged to decode, which relies on its optX defaults.
            val step = MIGRATIONS[schema] ?: break
            json = step(json)
            // If a step does not set _schema, the version advances by one, so the loop always
            // moves forward.
            schema = json.optInt("_schema", schema + 1)
        }
        return json
    }

    // 各修改方法的统一出口：换上新快照并交给 [scheduleWrite] 合并落盘（经 [writeSafe]）。
    private fun push(d: AppData) {
        set(d)
    }

    /**
     * Any read error is reported as null, the same as a missing file, so callers just try the next
     * source.
     */
    private fun readFile(file: File): String? =
        try {
            if (file.exists()) file.readText(Charsets.UTF_8) else null
        } catch (e: Throwable) {
            null
        }

    private fun seal(text: String): String {
        // Empty text is stored as is, without encryption.
        if (text.isEmpty()) return text
        val s = VaultCrypto.encrypt(text)
        // If encryption yields an empty result, the plain text is stored without the prefix.
        // unseal accepts such text.
        return if (s.isNotEmpty()) ENC_PREFIX + s else text
    }

    /**
     * Produces lowercase two-digit hex per byte, 64 characters in total. It returns an empty
     * string if the digest cannot be computed.
     */
    private fun sha256(s: String): String = runCatching {
        val bytes = MessageDigest.getInstance("SHA-256").digest(s.toByteArray(Charsets.UTF_8))
        bytes.joinToString("") { "%02x".format(it) }
    }.getOrDefault("")

    private fun unseal(raw: String?): String? {
        if (raw == null) return null
        // The prefix check is case-sensitive.
        if (!raw.startsWith(ENC_PREFIX, false)) return raw
        // Returns whatever decryption yields. load and hasRecoverableBackup treat a null or
        // unparsable result as an unusable source.
        return VaultCrypto.decrypt(raw.removePrefix(ENC_PREFIX))
    }

    /**
     * Runs only on the writer thread, called from scheduleWrite's loop.
     */
    private fun writeSafe(json: JSONObject) {
        assertShardCoverage(json)
        // The whole snapshot is sealed once and the same text goes to both the main file and the
        // preference entry.
        val sealed = seal(json.toString())
        try {
            atomicWrite(mainBackup, sealed)
            // Each shard file holds only its own listed keys that are present in the snapshot, and
            // is sealed separately. This lets load rebuild domains independently.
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
            // A failure here can leave the main file written but some shards stale. The preference
            // entry below is still updated.
            Log.e("AppStore", "主备份/分片写入失败，本次仅落在 SharedPreferences", e)
        }
        // apply() saves asynchronously. This value is the first source load reads.
        sp.edit().putString("data_v1", sealed).apply()
    }

    fun addBook(b: Book) {
        // distinctBy keeps the first occurrence, so a book whose id is already on the shelf is
        // dropped and the existing entry stays.
        push(data.copy(books = (data.books + b).distinctBy { it.id }))
    }

    fun addBookSource(url: String) {
        // The URL is trimmed, blank values are dropped, and an existing URL stays in its original
        // position.
        push(data.copy(bookSources = (data.bookSources + url.trim()).filter { it.isNotBlank() }.distinct()))
    }

    fun addBookmark(m: Bookmark) {
        // A bookmark at the same book and position is replaced. The new one goes to the end, and
        // the oldest entries are dropped past 200.
        val kept = data.bookmarks.filterNot { it.bookId == m.bookId && it.pos == m.pos }
        push(data.copy(bookmarks = (kept + m).takeLast(200)))
    }

    fun addCalcLog(l: CalcLog) {
        // Newest first. Repeating an expression moves it to the front instead of duplicating it,
        // and only 30 entries are kept.
        push(data.copy(calcLogs = (listOf(l) + data.calcLogs.filter { it.expr != l.expr }).take(30)))
    }

    fun addCity(city: String) {
        // The new city is appended, then take(6) applies. When six cities are already stored, the
        // seventh is cut off, for example ["a","b","c","d","e","f"] plus "g" stays unchanged.
        push(data.copy(cities = (data.cities + city.trim()).distinct().take(6)))
    }

    fun addCountdown(c: Countdown) {
        // Appended without checking for duplicate ids.
        push(data.copy(countdowns = data.countdowns + c))
    }

    fun addEvent(e: DayEvent) {
        push(data.copy(events = data.events + e))
    }

    fun addExpense(e: Expense) {
        // New expenses go to the front of the list.
        push(data.copy(expenses = listOf(e) + data.expenses))
    }

    fun addMessage(m: ChatMessage) {
        // Keeps 200 messages in memory; encode saves only the last 60.
        push(data.copy(chat = (data.chat + m).takeLast(200)))
    }

    fun addMusicSource(url: String) {
        push(data.copy(musicSources = (data.musicSources + url.trim()).filter { it.isNotBlank() }.distinct()))
    }

    fun addPomodoro(minutes: Int) {
        // pomoDone grows by one even when minutes is 0.
        push(
            data.copy(
                pomoDone = data.pomoDone + 1,
                focusMinutes = data.focusMinutes + minutes
            )
        )
    }

    fun addRecentPlay(t: Track) {
        // Newest first: an earlier play of the same track is removed; encode keeps 20.
        push(data.copy(recentPlays = (listOf(t) + data.recentPlays.filter { it.id != t.id }).take(20)))
    }

    fun addSearchHistory(query: String) {
        // 最近搜索：去重后置顶，空白不记，最多 10 条
        val q = query.trim()
        // Blank or whitespace-only queries are not recorded.
        if (q.isEmpty()) return
        // For example, ["a","b"] plus "b" gives ["b","a"].
        push(data.copy(searchHistory = (listOf(q) + data.searchHistory.filter { it != q }).take(10)))
    }

    fun addTodo(title: String, cat: String, priority: Int, due: String, repeat: String) {
        // 新待办排在最前，与重复待办生成的下一条一致
        val t = Todo(id = UUID.randomUUID().toString(), title = title, cat = cat, priority = priority, due = due, repeat = repeat)
        push(data.copy(todos = listOf(t) + data.todos))
    }

    fun addTotp(e: TotpEntry) {
        // Appended without checking whether the id is already present.
        push(data.copy(totp = data.totp + e))
    }

    /**
     * Only today's entry of the water map is replaced; earlier days stay as they are.
     */
    fun addWater(ml: Int) {
        // ml is signed (the -250 button passes a negative amount); today's total never drops below 0.
        push(data.copy(water = data.water + (today() to (data.todayWater + ml).coerceAtLeast(0))))
    }

    /**
     * 把待确认的识别结果写入账户与账单：只覆盖识别到的项，流量缺哪项由另外两项推出；
     * 同一原文的解析记录标为已入账，待确认清空。
     */
    fun applyParsed(p: ParsedResult) {
        // upsertBill pushes its own snapshot first. The account push below reads data again and
        // builds on that result. The non-null assertions rely on hasBill meaning that billMonth
        // and billTotal are both set; otherwise they throw.
        if (p.hasBill) upsertBill(BillRecord(p.billMonth!!, p.billTotal!!, p.billItems, p.source, p.raw, p.at))
        val acc = data.account
        val left = p.dataLeftMb
        // The total comes from the parsed total, else used plus left, else the larger of the
        // stored total and left. For example, used 300 and left 700 give 1000. With only left 700
        // and a stored total of 1000, the total stays 1000.
        val total = p.dataTotalMb ?: p.dataUsedMb?.let { u -> left?.let { u + it } } ?: maxOf(acc.dataTotalMb, left ?: 0)
        // The used amount comes from the parsed value, else total minus left floored at 0, else
        // the stored value. Continuing the example, 1000 − 700 gives 300.
        val used = p.dataUsedMb ?: left?.let { (total - it).coerceAtLeast(0) } ?: acc.dataUsedMb
        // When the result has no account data, the account stays untouched and the bill alone is
        // applied. Balance and monthSpend change only when they were recognised.
        val account = if (!p.hasAccount) acc else acc.copy(
            balance = p.balance ?: acc.balance,
            monthSpend = p.monthSpend ?: acc.monthSpend,
            dataTotalMb = total,
            dataUsedMb = used,
            updatedAt = p.at,
            rawText = p.raw,
        )
        // Every log with the same raw text is marked applied, and the pending result is cleared in
        // the same snapshot.
        push(data.copy(
            account = account,
            logs = data.logs.map { if (it.raw == p.raw) it.copy(applied = true) else it },
            pending = null,
        ))
    }

    /** 启动台排序：工具顺序（"id" 或 "id@分组"）与分组顺序一次写入。 */
    fun applyTools(toolOrder: List<String>, groupOrder: List<String>) =
        push(data.copy(toolOrder = toolOrder, groupOrder = groupOrder))

    /**
     * 历史账单短信指令：运营商模板填入账单月（yyyyMM）。运营商不支持短信查历史账单时为 null。
     */
    fun billHistoryCode(month: String): String? =
        data.carrier.billHistoryTemplate?.let { String.format(it, month.replace("-", "")) }

    /**
     * 账单记入账本：每个账单月一笔支出（id 为 bill:<月>）。该月已记过或金额无效时不记，返回 false。
     */
    fun billToLedger(rec: BillRecord): Boolean {
        // Returns false when this month is already among the months ToolLinks.bookedBillMonths
        // finds in the expenses.
        if (rec.month in ToolLinks.bookedBillMonths(data.expenses)) return false
        // A null result from ToolLinks.billToExpense means the bill cannot be booked.
        val e = ToolLinks.billToExpense(rec) ?: return false
        // addExpense puts the new expense at the front of the ledger.
        addExpense(e)
        return true
    }

    /// 计数器型验证码（HOTP）：取下一个码
    fun bumpTotp(id: String) =
        push(data.copy(totp = data.totp.map { if (it.id == id) it.copy(counter = it.counter + 1) else it }))

    /** 清空全部数据：设置一并重置，只保留首次引导已完成的状态。 */
    fun clearAll() = push(AppData(onboarded = data.onboarded))

    /// 移除头像：回到昵称首字
    fun clearAvatar() = push(data.copy(avatarSource = 0, avatarUri = ""))

    fun clearCalcLogs() = push(data.copy(calcLogs = emptyList()))

    fun clearChat() = push(data.copy(chat = emptyList()))

    fun clearDoneTodos() = push(data.copy(todos = data.todos.filter { !it.done }))

    fun clearPending() = push(data.copy(pending = null))

    fun clearSearchHistory() = push(data.copy(searchHistory = emptyList()))

    /**
     * Uses integer division, so 1500 seconds gives 25 minutes and 59 seconds gives 0 minutes,
     * while the pomodoro count still grows by one.
     */
    fun completePomodoro(seconds: Int) = addPomodoro(seconds / 60)

    /**
     * Removes every bill with this month.
     */
    fun deleteBill(month: String) = push(data.copy(bills = data.bills.filter { it.month != month }))

    /**
     * The book leaves the store before its file is deleted. A failed delete is swallowed.
     */
    fun deleteBook(ctx: Context, b: Book) {
        // removeBook also drops this book's bookmarks, so the shelf is updated even if the file
        // delete below fails.
        removeBook(b.id)
        runCatching { BookIo.delete(ctx, b) }
    }

    fun deleteCountdown(id: String) = push(data.copy(countdowns = data.countdowns.filter { it.id != id }))

    fun deleteEvent(id: String) = push(data.copy(events = data.events.filter { it.id != id }))

    fun deleteExpense(id: String) = push(data.copy(expenses = data.expenses.filter { it.id != id }))

    fun deleteNote(id: String) = push(data.copy(notes = data.notes.filter { it.id != id }))

    fun deleteTodo(id: String) = push(data.copy(todos = data.todos.filter { it.id != id }))

    fun deleteVault(id: String) = push(data.copy(vault = data.vault.filter { it.id != id }))

    /**
     * Builds the wrapper that backupObject checks on import. The app's own data sits under data,
     * with secrets blanked.
     */
    fun exportJson(): String {
        val obj = JSONObject()
        obj.put("kind", "wanxiang-backup")
        // Equal to BACKUP_FORMAT_VERSION, so this app's own exports pass the version check.
        obj.put("version", 4)
        obj.put("app", "WanXiang 万象 4.8.0")
        obj.put("exportedAt", System.currentTimeMillis())
        val inner = encode(data)
        // A blank key makes mergeImport keep the importing device's AI settings.
        inner.put("aiKey", "")
        // The TOTP array is rebuilt with every field except the secret, which is left blank. On
        // import mergeImport then keeps the local entries.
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
        // The checksum covers the data object after blanking, which is the same object
        // backupObject hashes.
        obj.put("checksum", sha256(inner.toString()))
        // Pretty-printed with two-space indentation.
        return obj.toString(2)
    }

    /**
     * 从文件选择器导入一本书并加入书架，返回提示语；导入失败时抛出，由调用方显示原因。
     */
    fun importBook(ctx: Context, uri: Uri): String {
        // The display name labels the book when the file itself carries no title.
        val name = runCatching {
            // A null cursor or a missing DISPLAY_NAME column gives null, and the fallbacks below
            // apply.
            ctx.contentResolver.query(uri, null, null, null, null)?.use { cursor ->
                val index = cursor.getColumnIndex(android.provider.OpenableColumns.DISPLAY_NAME)
                if (index >= 0 && cursor.moveToFirst()) cursor.getString(index) else null
            }
        }.getOrNull() ?: uri.lastPathSegment ?: "未知文件"
        // getOrThrow rethrows the import failure to the caller. Nothing is added in that case.
        val b = BookIo.`import`(ctx, uri, name).getOrThrow()
        // If a book with the same id is already on the shelf, addBook keeps the old one.
        addBook(b)
        return "已加入书架：${b.title}"
    }

    /**
     * Any parse, check, migration or decode error becomes a failed Result, and nothing is pushed
     * then.
     */
    fun importJson(text: String): Result<String> = runCatching {
        val p = decode(backupObject(JSONObject(text)))
        // The imported snapshot replaces the local one except for what mergeImport carries over.
        val merged = mergeImport(data, p)
        push(merged)
        "已导入：待办 ${merged.todos.size} 条 · 便签 ${merged.notes.size} 条 · 账目 ${merged.expenses.size} 笔 · 账单 ${merged.bills.size} 期"
    }

    /**
     * Runs the same checks and decode as importJson but only reports counts; nothing is merged or
     * pushed.
     */
    fun inspectImport(text: String): Result<String> = runCatching {
        val p = decode(backupObject(JSONObject(text)))
        "这份备份包含：待办 ${p.todos.size} 条 · 便签 ${p.notes.size} 条 · 账目 ${p.expenses.size} 笔 · 账单 ${p.bills.size} 期 · 密码箱 ${p.vault.size} 项 · 倒计时 ${p.countdowns.size} 个。\n\n" +
            "导入会覆盖当前设备的待办/便签/账目/账单等数据，且无法撤销；AI 密钥、验证器种子与本机安全设置会保留。确定继续吗？"
    }

    fun markQuery() = push(data.copy(lastQueryAt = System.currentTimeMillis()))

    /** 打开的页面若是工具台登记的工具，记为最近使用。 */
    fun noteRoute(route: Route) {
        // Routes not registered in NavRegistry are ignored.
        NavRegistry.destinations.firstOrNull { it.route == route }?.let { noteToolUse(it.id) }
    }

    /**
     * The tool moves to the front without duplicates, and 8 are kept.
     */
    fun noteToolUse(id: String) =
        push(data.copy(recentTools = (listOf(id) + data.recentTools.filter { it != id }).take(8)))

    /**
     * Flips pinned on the matching note, then sorts pinned notes first and, within each group, by
     * updatedAt newest first.
     */
    fun pinNote(id: String) = push(data.copy(notes = data.notes
        .map { if (it.id == id) it.copy(pinned = !it.pinned) else it }
        .sortedWith(compareByDescending<Note> { it.pinned }.thenByDescending { it.updatedAt })))

    /**
     * 重新读取落盘的快照。仍有写入在排队或进行中时，内存里的快照更新，保持不变。
     */
    fun refresh() {
        // The loaded snapshot replaces data without scheduling a write. It is skipped while a
        // snapshot is queued or being written, so a stale file cannot overwrite newer memory.
        if (dirty == null && !writing.get()) data = load()
    }

    /**
     * Bookmarks of the removed book go in the same snapshot.
     */
    fun removeBook(id: String) = push(data.copy(
        books = data.books.filter { it.id != id },
        bookmarks = data.bookmarks.filter { it.bookId != id }
    ))

    /**
     * List minus an element removes its first equal entry. addBookSource keeps the list distinct.
     */
    fun removeBookSource(url: String) = push(data.copy(bookSources = data.bookSources - url))

    /**
     * Only the bookmark at exactly this book and position is removed.
     */
    fun removeBookmark(bookId: String, pos: Int) = push(data.copy(
        bookmarks = data.bookmarks.filterNot { it.bookId == bookId && it.pos == pos }
    ))

    // Never leave the city list empty.
    fun removeCity(city: String) = push(data.copy(cities = data.cities.filter { it != city }
        .let { if (it.isEmpty()) listOf("北京") else it }))

    /**
     * Removes the first equal entry. addMusicSource keeps the list distinct.
     */
    fun removeMusicSource(url: String) = push(data.copy(musicSources = data.musicSources - url))

    fun removeTotp(id: String) = push(data.copy(totp = data.totp.filter { it.id != id }))

    /// 清空最近使用与收藏的工具
    fun resetRecentAndFavs() = push(data.copy(recentTools = emptyList(), favTools = emptyList()))

    /**
     * An empty order list is stored in place of any custom tool order.
     */
    fun resetToolOrder() = push(data.copy(toolOrder = emptyList()))

    /**
     * An existing id is replaced in place and a new note goes to the front. Both are then
     * re-sorted like pinNote.
     */
    fun saveNote(n: Note) {
        val list = if (data.notes.any { it.id == n.id }) data.notes.map { if (it.id == n.id) n else it }
            else listOf(n) + data.notes
        push(data.copy(notes = list.sortedWith(compareByDescending<Note> { it.pinned }.thenByDescending { it.updatedAt })))
    }

    /**
     * skip_login sits outside AppData, so changing it never changes [data].
     */
    fun getSkipLogin(): Boolean = sp.getBoolean("skip_login", false)
    /**
     * Stored in the same preferences as data_v1 but outside AppData. It is not exported, imported
     * or cleared by clearAll.
     */
    fun setSkipLogin(v: Boolean) = sp.edit().putBoolean("skip_login", v).apply()

    // replaces the entry with the same id, else prepends it
    fun saveVault(v: VaultEntry) {
        // Lookup is by id.
        val vault = data.vault
        push(data.copy(vault = if (vault.any { it.id == v.id }) {
            vault.map { if (it.id == v.id) v else it }
        } else {
            listOf(v) + vault
        }))
    }

    /**
     * Base and key are trimmed. A blank model falls back to the same default decode uses.
     */
    fun setAi(base: String, key: String, model: String, think: Boolean) {
        val m = model.trim()
        push(data.copy(
            aiBase = base.trim(),
            aiKey = key.trim(),
            aiModel = if (m.isBlank()) "gpt-4o-mini" else m,
            aiThink = think,
        ))
    }

    /**
     * Only the target number changes; codes are kept.
     */
    fun setSmsTarget(v: String) = push(data.copy(smsTarget = v.trim()))
    // switching carrier takes its SMS number and clears the stored codes
    fun setCarrier(c: Carrier) = push(data.copy(carrierId = c.id, smsTarget = c.smsNumber, codes = emptyMap()))
    /**
     * The city moves to the front, duplicates are removed and the list keeps at most 6. For
     * example, ["b","a"] plus "a" gives ["a","b"].
     */
    /// 跳到某章开头
    fun setChapterIndex(id: String, index: Int) {
        // An unknown book id or an out-of-range chapter index does nothing.
        val ch = data.books.firstOrNull { it.id == id }?.chapters?.getOrNull(index) ?: return
        // Jumps to the chapter's start offset, and also updates lastReadAt and lastReadId.
        setReadingProgress(id, ch.start)
    }

    /**
     * The trimmed name goes into both city and the front of cities. Unlike addCity, the oldest
     * entry is the one cut at six.
     */
    fun setCity(city: String) = push(data.copy(
        city = city.trim(),
        cities = (listOf(city.trim()) + data.cities).distinct().take(6),
    ))
    /**
     * Setting themeChosen stops decode's legacy rule from turning mode 2 into 1.
     */
    fun setTheme(mode: Int) = push(data.copy(themeMode = mode, themeChosen = true))
    /**
     * Clamped to 0..2.
     */
    fun setSkin(skin: Int) = push(data.copy(skin = skin.coerceIn(0, 2)))
    /**
     * The value is stored as given, without clamping.
     */
    fun setAccent(accent: Int) = push(data.copy(accent = accent))
    /**
     * Source 2 marks a preset avatar.
     */
    fun setAvatarPreset(preset: Int) = push(data.copy(avatarPreset = preset, avatarSource = 2))
    /**
     * A blank URI falls back to source 0, the glyph, and clears avatarUri; otherwise source 1
     * marks a photo.
     */
    fun setAvatarPhoto(uri: String) = push(data.copy(
        avatarSource = if (uri.isBlank()) 0 else 1, avatarUri = if (uri.isBlank()) "" else uri))
    /**
     * Stored as given; no other setting changes.
     */
    fun setAutoSms(v: Boolean) = push(data.copy(autoSms = v))
    fun setAppLock(v: Boolean) = push(data.copy(appLock = v))
    /**
     * A null argument only clears pending. Otherwise a log entry with the same non-blank raw text
     * is removed and a new one goes in front, capped at 60. Blank raw texts are never
     * deduplicated.
     */
    fun setPending(p: ParsedResult?) = push(data.copy(pending = p).let { d ->
        // record the trace in the parse log, newest first, capped at 60
        p?.let { parsed ->
            d.copy(logs = (listOf(ParseLog(at = parsed.at, source = parsed.source, summary = parsed.summary(), raw = parsed.raw)) +
                d.logs.filterNot { it.raw == parsed.raw && parsed.raw.isNotBlank() }).take(60))
        } ?: d
    })
    fun setAnimations(v: Boolean) = push(data.copy(animations = v))
    /**
     * Only the value is trimmed, not the key. A later call with the same key replaces the earlier
     * value.
     */
    fun setCode(key: String, v: String) = push(data.copy(codes = data.codes + (key to v.trim())))
    fun setGroupOrder(groups: List<String>) = push(data.copy(groupOrder = groups))
    /**
     * Source 2 (preset) and source 3 (emoji) are kept; only source 1, a photo, falls back to the
     * glyph chosen here.
     */
    fun setProfile(name: String, avatar: Int) = push(data.copy(
        nickname = name.trim(), avatar = avatar,
        // a picked photo falls back to the glyph; other sources are kept
        avatarSource = if (data.avatarSource == 1) 0 else data.avatarSource,
    ))
    /**
     * Defaults to true when no argument is passed.
     */
    fun setOnboarded(v: Boolean = true) = push(data.copy(onboarded = v))

    fun setToolOrder(ids: List<String>) = push(data.copy(toolOrder = ids))

    fun setName(name: String) = push(data.copy(nickname = name.trim()))

    /**
     * Source 0 shows the glyph at this index.
     */
    fun setAvatarGlyph(index: Int) = push(data.copy(avatar = index, avatarSource = 0))

    /**
     * Source 3 keeps the emoji in avatarUri.
     */
    fun setAvatarEmoji(e: String) = push(data.copy(avatarSource = 3, avatarUri = e))

    fun setLyricTree(uri: String) = push(data.copy(lyricTree = uri))

    /**
     * A null track is stored as JSONObject.NULL by encode.
     */
    fun setLastTrack(t: Track?, pos: Long) = push(data.copy(lastTrack = t, lastPos = pos))

    fun setLocalTracks(list: List<Track>) = push(data.copy(localTracks = list))

    /**
     * lastReadId is set even when no book has this id. In that case the books list is unchanged.
     */
    fun setReadingProgress(id: String, pos: Int) = push(data.copy(
        books = data.books.map {
            // The read time is stamped here, per call.
            if (it.id == id) it.copy(progress = pos, lastReadAt = System.currentTimeMillis()) else it
        },
        lastReadId = id,
    ))

    // 阅读排版：纸色预设号 / 行距倍数 / 字号
    fun setReadBg(index: Int) = push(data.copy(readBg = index))

    /**
     * Stored without range checks. decode falls back to 1.75 only when the key is missing.
     */
    fun setReadLine(line: Float) = push(data.copy(readLine = line))

    /**
     * Stored without range checks. decode falls back to 18 only when the key is missing.
     */
    fun setReadSize(size: Int) = push(data.copy(readSize = size))

    /// 壁纸视差
    fun setWallParallax(on: Boolean) = push(data.copy(wallParallax = on))

    /// 壁纸刷新方式
    fun setWallRefresh(mode: Int) = push(data.copy(wallRefresh = mode))

    /**
     * mergeImport always keeps this device's seed, so imports never change it.
     */
    fun setWallSeed(seed: Int) = push(data.copy(wallSeed = seed))

    /// 壁纸调优
    fun setWallTuning(dim: Float, blur: Float, sat: Float, parallax: Boolean) =
        push(data.copy(wallDim = dim, wallBlur = blur, wallSat = sat, wallParallax = parallax))

    /// 壁纸模式：同时关闭每日壁纸并清空图集选择
    fun setWallpaper(wallpaper: Int) = push(data.copy(wallpaper = wallpaper, wallpaperDaily = false, wallpaperPhoto = ""))

    /// 每日壁纸开关
    fun setWallpaperDaily(daily: Boolean) = push(data.copy(wallpaperDaily = daily))

    /// 壁纸图集：选中之一。选中后清空系统壁纸路径；置空 ⇒ 回退模式 2
    fun setWallpaperPhoto(name: String) =
        push(if (name.isBlank()) data.copy(wallpaper = 2, wallpaperPhoto = "")
             else data.copy(wallpaperDaily = false, wallpaperUri = "", wallpaperPhoto = name))

    /// 保存系统壁纸路径；传入空白 ⇒ 清空并回退
    fun setWallpaperUri(uri: String) = push(if (uri.isBlank()) data.copy(wallpaper = 2, wallpaperDaily = true, wallpaperUri = "")
        else data.copy(wallpaper = 9, wallpaperDaily = false, wallpaperUri = uri, wallpaperPhoto = ""))

    /// 头像开关：直接写入 MutableState，不经 push
    fun setWantAvatar(want: Boolean) { wantAvatarState.value = want }

    /**
     * Uses the same 500..6000 range decode applies on load.
     */
    fun setWaterGoal(ml: Int) = push(data.copy(waterGoal = ml.coerceIn(500, 6000)))
    /**
     * The weather's city also becomes the current city; the saved cities list is left unchanged.
     */
    fun setWeather(w: WeatherCache) =
        push(data.copy(weather = w, city = w.city))

    /// 上次选定的网页引擎
    fun setWebEngine(index: Int, url: String = data.webEngineUrl) = push(data.copy(webEngine = index, webEngineUrl = url))

    /// 收藏电台：已收藏则移除，否则追加
    fun toggleFavStation(s: RadioStation) {
        // Membership is decided by station id, not by object equality.
        val favs = data.radioFav
        val nf = if (favs.any { it.id == s.id }) data.radioFav.filter { it.id != s.id }
                 else data.radioFav.plus(s)
        push(data.copy(radioFav = nf))
    }

    /**
     * Removes the id if present; otherwise appends it, but take(12) means a thirteenth favourite
     * is not added.
     */
    fun toggleFavTool(id: String) = push(data.copy(
        favTools = if (id in data.favTools) data.favTools - id else (data.favTools + id).take(12)))

    /**
     * An unknown id does nothing.
     */
    fun toggleTodo(id: String) {
        val t = data.todos.find { it.id == id } ?: return
        val nowDone = !t.done
        // 重复待办：勾完成时另建下一周期的待办，原条目标记完成
        if (nowDone && t.repeat != "none" && t.repeat in Todo.REPEATS) {
            // The next due value comes from ToolLinks.advanceDue applied to the current due value
            // and repeat rule.
            val nextDue = ToolLinks.advanceDue(t.due, t.repeat)
            // The copy keeps title, note, category, priority and repeat, with a fresh id so both
            // entries can coexist.
            val next = t.copy(id = UUID.randomUUID().toString(), due = nextDue, done = false,
                createdAt = System.currentTimeMillis())
            val rest = data.todos.map { x -> if (x.id == id) x.copy(done = true) else x }
            push(data.copy(todos = listOf(next) + rest))
        } else {
            push(data.copy(todos = data.todos.map { x -> if (x.id == id) x.copy(done = nowDone) else x }))
        }
    }

    /** 把所有“原子”写合并：block 拿当前快照，改完后整快照存一次 */
    fun update(block: (AppData) -> AppData) {
        // Reading, transforming and push all run under dataLock, so concurrent updates apply in turn.
        synchronized(dataLock) {
            // block sees data under the lock, so two update calls apply one after the other.
            // scheduleWrite locks dataLock again, which works because JVM monitors are reentrant.
            // Mutators that call push directly do not take this lock.
            val next = block(data)
            push(next)
        }
    }

    /**
     * A book whose id is not on the shelf is ignored rather than added.
     */
    fun updateBook(b: Book) = push(data.copy(books = data.books.map { x -> if (x.id == b.id) b else x }))

    fun updateLastMessage(m: ChatMessage) {
        // 替换最后一条消息；列表为空时直接加入
        val chat = if (data.chat.isEmpty()) listOf(m) else data.chat.dropLast(1) + m
        // Used while a reply is streamed into the last message.
        push(data.copy(chat = chat))
    }

    fun updateTodo(t: Todo) = push(data.copy(todos = data.todos.map { x -> if (x.id == t.id) t else x }))
    /**
     * An entry whose id is not in the list is ignored.
     */
    fun updateTotp(e: TotpEntry) = push(data.copy(totp = data.totp.map { x -> if (x.id == e.id) e else x }))

    fun upsertBill(rec: BillRecord) {
        val list = data.bills.toMutableList()
        // Bills are matched by month only.
        val idx = list.indexOfFirst { it.month == rec.month }
        // An existing month is replaced; a new one is appended before sorting.
        if (idx >= 0) list[idx] = rec else list.add(rec)
        // The list is re-sorted by month string, newest first, the same order decode produces.
        push(data.copy(bills = list.sortedByDescending { it.month }))
    }

    /**
     * Holds the process-wide instance, the version limits and the migration table.
     */
    companion object {
        /** 容器 schema 版本。 */
        const val SCHEMA_VERSION = 402

        /** 备份格式版本：版本号更高的备份拒绝导入（见 [backupObject]）。 */
        const val BACKUP_FORMAT_VERSION = 4

        /**
         * Volatile so that threads calling of see a fully constructed instance.
         */
        @Volatile private var instance: AppStore? = null

        /**
         * 迁移表：key = 当前版本，value = 把该版本 JSON 升级到下一版本的函数。目前为空。
         */
        private val MIGRATIONS: Map<Int, (JSONObject) -> JSONObject> = emptyMap()

        /**
         * Double-checked locking: only the first call constructs the store, and later contexts are
         * ignored. Construction runs load() synchronously on the calling thread.
         */
        fun of(ctx: Context): AppStore = instance ?: synchronized(this) {
            instance ?: AppStore(ctx).also { instance = it }
        }
    }
}
