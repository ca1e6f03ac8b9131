package com.dalvanix.wanxiang.data

import android.content.SharedPreferences
import java.io.File
import org.json.JSONArray
import org.json.JSONObject

class AppStore(
    private val sp: SharedPreferences,
    private val backupDir: File,
    private val mainBackup: File,
    private val shards: LinkedHashMap<String, List<String>>,
    private val allShardFields: Set<String>,
) {
    /**
     * Builds the full JSON snapshot of the data. Every section is written on each call, so the
     * result always carries the complete set of keys, including empty arrays.
     */
    private fun encode(d: AppData): JSONObject {
        // One shared shape for tracks, so localTracks, recentPlays and lastTrack are all written
        // with the same keys.
        val trackOf =
            { t: Track ->
                JSONObject().put("id", t.id).put("title", t.title).put("artist", t.artist).put("url", t.url).put(
                    "kind",
                    t.kind,
                ).put("cover", t.cover)
            }
        return JSONObject().apply {
            // The schema number is written on every save, whatever the data held.
            put("_schema", 402)
            put("carrierId", d.carrierId)
            put("smsTarget", d.smsTarget)
            // Each map entry becomes a key of a nested object.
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
            // When pending is null, JSONObject.NULL keeps the key present with a JSON null.
            // Passing a plain null to org.json's put would remove the key instead.
            put(
                "pending",
                d.pending?.let { p ->
                    JSONObject().apply {
                        // Unset pending values are left out entirely rather than written as null,
                        // so a reader sees only the values that were captured.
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
                                // Chapters use the short keys t, s and e for title, start and end.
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
            // A missing last track is stored as JSON null, keeping the key, as with pending and
            // weather.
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
                        // Hourly entries use the short keys t, v and c. Daily entries use d, mn,
                        // mx, c and p.
                        put("hourly", JSONArray().also { a -> w.hourly.forEach { h -> a.put(JSONObject().put("t", h.time).put("v", h.temp).put("c", h.code)) } })
                        put("daily", JSONArray().also { a -> w.daily.forEach { dd -> a.put(JSONObject().put("d", dd.date).put("mn", dd.min).put("mx", dd.max).put("c", dd.code).put("p", dd.precip)) } })
                    }
                } ?: JSONObject.NULL,
            )
            put("onboarded", d.onboarded)
            put("createdAt", d.createdAt)
        }
    }

    /** 依次尝试偏好中的 data_v1 与主备份文件；都不可用时以默认数据为底，合并各分片备份文件后解码。 */
    private fun load(): AppData {
        // Sources are tried in a fixed order: the preference string, then the main backup file,
        // then the shard files. The first one that unseals and decodes wins.
        val stored = sp.getString("data_v1", null)
        if (stored != null) {
            val json = unseal(stored)
            if (json != null) {
                // The return inside runCatching leaves load directly on success. If parsing or
                // decode throws, the error is swallowed and the next source is tried.
                runCatching { return decode(JSONObject(json)) }
            }
        }
        val backup = readFile(mainBackup)
        if (backup != null) {
            val json = unseal(backup)
            if (json != null) {
                // Same fallthrough as above. A failure here moves on to rebuilding from shards.
                runCatching { return decode(JSONObject(json)) }
            }
        }
        // The base for the rebuild is the encoded default data. If even that cannot be encoded,
        // plain defaults are returned.
        val root = runCatching { encode(AppData()) }.getOrNull() ?: return AppData()
        // Shard-owned keys are stripped from the base. A shard field is then present only if some
        // shard file supplies it, while fields outside the shards keep the encoded default values.
        for (field in allShardFields) {
            root.remove(field)
        }
        // Shards are read in the insertion order of the LinkedHashMap. If two shards carry the
        // same key, the later shard's value overwrites the earlier one.
        for (name in shards.keys) {
            // A missing or unreadable shard file, or one that fails to unseal, is skipped. Its
            // fields stay absent from the root.
            val text = readFile(File(backupDir, "shard_${name}.json")) ?: continue
            val json = unseal(text) ?: continue
            // A shard whose text is not valid JSON throws while being parsed, before any key is
            // copied, so it contributes nothing. The other shards are still merged.
            runCatching {
                val shard = JSONObject(json)
                val keys = shard.keys()
                while (keys.hasNext()) {
                    val key = keys.next()
                    root.put(key, shard.get(key))
                }
            }
        }
        // If the merged root cannot be decoded, defaults are returned. load never throws from
        // these steps.
        return runCatching { decode(root) }.getOrDefault(AppData())
    }

    /**
     * Reads bill items written with the "n" and "a" keys. A null array gives an empty list, and
     * entries that are not objects are skipped.
     */
    private fun decodeItems(array: JSONArray?): List<BillItem> {
        array ?: return emptyList()
        // A missing amount becomes 0.0 and a missing name becomes an empty name, so a partial item
        // is kept rather than dropped.
        return (0 until array.length()).mapNotNull { array.optJSONObject(it)?.let { item ->
            BillItem(
                name = item.optString("n"),
                amount = item.optDouble("a", 0.0),
            )
        } }
    }
}
