package com.dalvanix.wanxiang.data

import android.content.Context
import org.json.JSONArray
import org.json.JSONObject
import java.io.File

/** 数据持久化：单个 JSON 文件，保存运营商规则、消息日志等结构化数据。 */
class AppStore(private val context: Context) {
    private val lock = Any()
    private val file = File(context.filesDir, "wanxiang.json")

    /**
     * Builds the whole file content from one AppData snapshot. Every key written here must match
     * the key decode() reads. A key that only one side renames is silently dropped and comes back
     * as decode()'s default.
     */
    private fun encode(d: AppData): JSONObject = JSONObject().apply {
        put("carrierId", d.carrierId); put("smsTarget", d.smsTarget)
        // The cast picks the JSONObject(Map) constructor, so each code becomes a string property
        // of a nested object. decode() reads it back with optString.
        put("codes", JSONObject(d.codes as Map<*, *>)); put("autoSms", d.autoSms)
        put("account", JSONObject().apply {
            put("balance", d.account.balance); put("monthSpend", d.account.monthSpend)
            put("dataTotalMb", d.account.dataTotalMb); put("dataUsedMb", d.account.dataUsedMb)
            put("monthlyFee", d.account.monthlyFee); put("cycleDay", d.account.cycleDay)
            put("expiryDate", d.account.expiryDate); put("updatedAt", d.account.updatedAt)
            put("rawText", d.account.rawText)
        })
        put("bills", JSONArray().also { arr ->
            d.bills.forEach { b ->
                arr.put(JSONObject().apply {
                    put("month", b.month); put("total", b.total)
                    put("items", JSONArray().also { a ->
                        b.items.forEach { a.put(JSONObject().also { o -> o.put("name", it.name); o.put("amount", it.amount) }) }
                    })
                    put("source", b.source); put("raw", b.rawText); put("updatedAt", b.updatedAt)
                })
            }
        })
        put("logs", JSONArray().also { arr ->
            d.logs.forEach { l ->
                arr.put(JSONObject().apply {
                    put("at", l.at); put("source", l.source); put("summary", l.summary)
                    put("raw", l.rawText); put("applied", l.applied)
                })
            }
        })
        // Written only when a pending result exists. decode() turns a missing "pending" key back
        // into null.
        d.pending?.let { p ->
            put("pending", JSONObject().apply {
                // Each nullable field is written only when it is non-null. decode() checks has()
                // for these keys, so an absent key comes back as null rather than NaN or 0.
                p.balance?.let { put("balance", it) }
                p.monthSpend?.let { put("monthSpend", it) }
                p.dataUsedMb?.let { put("dataUsedMb", it) }
                p.dataTotalMb?.let { put("dataTotalMb", it) }
                p.dataLeftMb?.let { put("dataLeftMb", it) }
                p.billMonth?.let { put("billMonth", it) }
                p.billTotal?.let { put("billTotal", it) }
                // Always written, even when empty. decode() accepts a missing or empty array
                // either way.
                put("billItems", JSONArray().also { a ->
                    p.billItems.forEach { a.put(JSONObject().also { o -> o.put("name", it.name); o.put("amount", it.amount) }) }
                })
                put("source", p.source); put("raw", p.rawText); put("at", p.at)
            })
        }
        // Zero is left out because decode() reads a missing key as 0L. Omitting it round-trips to
        // the same value.
        if (d.lastQueryAt != 0L) put("lastQueryAt", d.lastQueryAt)
        put("todos", JSONArray().also { arr ->
            d.todos.forEach { t ->
                arr.put(JSONObject().apply {
                    put("id", t.id); put("title", t.title); put("note", t.note); put("cat", t.cat)
                    put("priority", t.priority); put("due", t.due); put("done", t.done); put("createdAt", t.createdAt)
                    put("repeat", t.repeat)
                })
            }
        })
        put("notes", JSONArray().also { arr ->
            d.notes.forEach { n ->
                arr.put(JSONObject().apply {
                    put("id", n.id); put("title", n.title); put("body", n.body)
                    put("color", n.color); put("pinned", n.pinned); put("updatedAt", n.updatedAt)
                })
            }
        })
        put("expenses", JSONArray().also { arr ->
            d.expenses.forEach { e ->
                arr.put(JSONObject().apply {
                    put("id", e.id); put("amount", e.amount); put("income", e.income)
                    put("cat", e.cat); put("note", e.note); put("date", e.date); put("createdAt", e.createdAt)
                })
            }
        })
        put("countdowns", JSONArray().also { arr ->
            d.countdowns.forEach { c ->
                arr.put(JSONObject().apply {
                    put("id", c.id); put("title", c.title); put("date", c.date); put("emoji", c.emoji); put("repeat", c.repeat)
                })
            }
        })
        put("events", JSONArray().also { arr ->
            d.events.forEach { e ->
                arr.put(JSONObject().apply { put("id", e.id); put("date", e.date); put("text", e.text); put("time", e.time) })
            }
        })
        put("vault", JSONArray().also { arr ->
            d.vault.forEach { v ->
                arr.put(JSONObject().apply {
                    put("id", v.id); put("site", v.site); put("username", v.username)
                    put("secret", v.secret); put("note", v.note); put("updatedAt", v.updatedAt)
                })
            }
        })
        put("chat", JSONArray().also { arr ->
            d.chat.forEach { m -> arr.put(JSONObject().apply { put("role", m.role); put("content", m.content); put("reasoning", m.reasoning); put("at", m.at) }) }
        })
        put("calcLogs", JSONArray().also { arr ->
            d.calcLogs.forEach { c -> arr.put(JSONObject().apply { put("expr", c.expr); put("result", c.result); put("at", c.at) }) }
        })
        // Same Map cast as codes. Keys are kept as strings and decode() reads each value back with
        // optInt.
        put("water", JSONObject(d.water as Map<*, *>))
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
        // Converted to Double so the value goes through put(String, double). decode() reads it
        // with optDouble and converts back to Float.
        put("wallDim", d.wallDim.toDouble())
        put("wallBlur", d.wallBlur.toDouble())
        put("wallSat", d.wallSat.toDouble())
        put("wallParallax", d.wallParallax)
        put("wallRefresh", d.wallRefresh)
        put("wallSeed", d.wallSeed)
        put("avatarUri", d.avatarUri)
        put("animations", d.animations)
        put("aiBase", d.aiBase); put("aiKey", d.aiKey); put("aiModel", d.aiModel); put("aiThink", d.aiThink)
        put("city", d.city)
        put("cities", JSONArray().also { arr -> d.cities.forEach { arr.put(it) } })
        // The weather cache is stored under "weather" only when present. With no key, decode()
        // gives a null cache.
        d.cache?.let { c ->
            put("weather", JSONObject().apply {
                put("city", c.city); put("temp", c.temp); put("code", c.code); put("feels", c.feels)
                put("humidity", c.humidity); put("wind", c.wind); put("uv", c.uv)
                put("high", c.high); put("low", c.low)
                put("hourly", JSONArray().also { a ->
                    c.hourly.forEach { a.put(JSONObject().apply { put("t", it.t); put("v", it.v); put("c", it.c) }) }
                })
                put("daily", JSONArray().also { a ->
                    c.daily.forEach { a.put(JSONObject().apply { put("d", it.d); put("mn", it.mn); put("mx", it.mx); put("c", it.c); put("p", it.p) }) }
                })
                put("fetchedAt", c.fetchedAt)
            })
        }
        put("books", JSONArray().also { arr ->
            d.books.forEach { b ->
                arr.put(JSONObject().apply {
                    put("id", b.id); put("title", b.title); put("author", b.author); put("path", b.path)
                    put("format", b.format); put("total", b.total); put("progress", b.progress)
                    put("addedAt", b.addedAt); put("lastReadAt", b.lastReadAt); put("cover", b.cover); put("finished", b.finished)
                    put("chapters", JSONArray().also { ca ->
                        b.chapters.forEach { ca.put(JSONObject().apply { put("t", it.t); put("s", it.s); put("e", it.e) }) }
                    })
                })
            }
        })
        put("bookmarks", JSONArray().also { arr ->
            d.bookmarks.forEach { bm ->
                arr.put(JSONObject().apply {
                    put("book", bm.book); put("pos", bm.pos.toInt()); put("ch", bm.ch); put("note", bm.note); put("at", bm.at)
                })
            }
        })
        // A null lastReadId is written as an empty string. It therefore loads back as an empty
        // string, not null.
        put("lastReadId", d.lastReadId.orEmpty())
        // 阅读配置持久化
        put("readSize", d.readSize); put("readLine", d.readLine.toDouble()); put("readBg", d.readBg)
        put("radioFav", JSONArray().also { arr ->
            d.radioFav.forEach { s ->
                arr.put(JSONObject().apply {
                    put("id", s.id); put("name", s.name); put("url", s.url); put("country", s.country)
                    put("tags", s.tags); put("bitrate", s.bitrate); put("fav", s.fav)
                })
            }
        })
        put("localTracks", JSONArray().also { arr ->
            d.localTracks.forEach { t ->
                arr.put(JSONObject().apply { put("id", t.id); put("title", t.title); put("artist", t.artist)
                    put("url", t.url); put("kind", t.kind); put("cover", t.cover) })
            }
        })
        put("recentPlays", JSONArray().also { arr ->
            d.recentPlays.forEach { t ->
                arr.put(JSONObject().apply { put("id", t.id); put("title", t.title); put("artist", t.artist)
                    put("url", t.url); put("kind", t.kind); put("cover", t.cover) })
            }
        })
        d.lastTrack?.let { put("lastTrack", JSONObject().apply { put("id", it.id); put("title", it.title)
            put("artist", it.artist); put("url", it.url); put("kind", it.kind); put("cover", it.cover) }) }
        // Written as a Long because decode() reads this key with optLong.
        put("lastPos", d.lastPos.toLong())
        put("favTools", JSONArray().also { arr -> d.favTools.forEach { arr.put(it) } })
        put("recentTools", JSONArray().also { arr -> d.recentTools.forEach { arr.put(it) } })
        put("searchHistory", JSONArray().also { arr -> d.searchHistory.forEach { arr.put(it) } })
        put("toolOrder", JSONArray().also { arr -> d.toolOrder.forEach { arr.put(it) } })
        put("groupOrder", JSONArray().also { arr -> d.groupOrder.forEach { arr.put(it) } })
        put("totp", JSONArray().also { arr ->
            d.totp.forEach { e ->
                arr.put(JSONObject().apply {
                    put("id", e.id); put("issuer", e.issuer); put("account", e.account); put("secret", e.secret)
                    put("digits", e.digits); put("period", e.period); put("algo", e.algo); put("counter", e.counter)
                    put("color", e.color); put("note", e.note); put("createdAt", e.createdAt)
                })
            }
        })
        put("musicSources", JSONArray().also { arr -> d.musicSources.forEach { arr.put(it) } })
        put("bookSources", JSONArray().also { arr -> d.bookSources.forEach { arr.put(it) } })
        put("lyricTree", d.lyricTree)
        put("webEngine", d.webEngine)
        put("webEngineUrl", d.webEngineUrl)
        put("appLock", d.appLock)
        put("onboarded", d.onboarded)
        put("createdAt", d.createdAt)
    }

    /**
     * Every read uses an opt* accessor with a default. A missing or wrong-typed key yields that
     * default instead of throwing. Array entries that are not objects are skipped rather than
     * failing the whole load.
     */
    private fun decode(raw: JSONObject): AppData {
        // Migration runs before any field is read, so all lookups below see the migrated object
        // and not the raw file content.
        val d = migrate(raw)
        val acc = d.optJSONObject("account")
        val codes = mutableMapOf<String, String>().also { m ->
            d.optJSONObject("codes")?.let { o -> o.keys().forEach { k -> m[k] = o.optString(k) } }
        }
        val water = mutableMapOf<String, Int>().also { m ->
            d.optJSONObject("water")?.let { o -> o.keys().forEach { k -> m[k] = o.optInt(k) } }
        }
        // The fallback carrier when the file has no carrierId or smsTarget, as on a first run with
        // an empty object.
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
                    // A bill without a non-blank month is dropped. The list is then sorted by the
                    // month string in descending order. The sort is lexicographic, so months sort
                    // chronologically only if they use a fixed-width, zero-padded format.
                    val month = o.optString("month").takeIf { it.isNotBlank() } ?: return@mapNotNull null
                    BillRecord(
                        month = month,
                        total = o.optDouble("total", 0.0),
                        items = decodeItems(o.optJSONArray("items")),
                        source = o.optString("source"), rawText = o.optString("raw"), updatedAt = o.optLong("updatedAt")
                    )
                }.sortedByDescending { it.month }
            } ?: emptyList(),
            logs = d.optJSONArray("logs")?.let { arr ->
                (0 until arr.length()).map { i ->
                    val o = arr.optJSONObject(i)
                    // Entries that are not JSON objects are filtered out. Missing fields fall back
                    // to empty strings, 0 and false.
                    if (o == null) null else ParseLog(
                        at = o.optLong("at"), source = o.optString("source"), summary = o.optString("summary"),
                        rawText = o.optString("raw"), applied = o.optBoolean("applied")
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
                    source = o.optString("source"), rawText = o.optString("raw"), at = o.optLong("at")
                )
            },
            lastQueryAt = d.optLong("lastQueryAt"),
            todos = d.optJSONArray("todos")?.let { arr ->
                (0 until arr.length()).map { i ->
                    val o = arr.optJSONObject(i) ?: return@map null
                    // A record without an id gets a fresh random UUID on every load. That id stays
                    // stable only once the data is encoded and saved again. Notes, expenses,
                    // countdowns, events and vault entries follow the same rule.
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
                    // An expense with no date is dated today() at load time. Until the data is
                    // saved, that date can differ between two loads made on different days.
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
                    // Missing emoji falls back to the target emoji, and missing repeat falls back
                    // to false.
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
                    // A vault entry whose fields are absent is still kept, with empty strings and
                    // 0. Only non-object entries are skipped.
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
                    // Positional arguments: role, content, reasoning, then timestamp. This order
                    // must follow the ChatMessage constructor.
                    ChatMessage(o.optString("role"), o.optString("content"), o.optString("reasoning"), o.optLong("at"))
                }.filterNotNull()
            } ?: emptyList(),
            calcLogs = d.optJSONArray("calcLogs")?.let { arr ->
                (0 until arr.length()).map { i ->
                    val o = arr.optJSONObject(i) ?: return@map null
                    // Positional arguments: expression, result, then timestamp.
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
            cache = d.optJSONObject("weather")?.let { c ->
                WeatherCache(
                    city = c.optString("city", "北京"), temp = c.optInt("temp"), code = c.optInt("code"),
                    feels = c.optInt("feels"), humidity = c.optInt("humidity"), wind = c.optInt("wind"),
                    uv = c.optInt("uv"), high = c.optInt("high"), low = c.optInt("low"),
                    hourly = c.optJSONArray("hourly")?.let { a ->
                        (0 until a.length()).map { i ->
                            val o = a.optJSONObject(i) ?: return@map null
                            // Hourly points are read positionally from the short keys t, v and c
                            // written by encode().
                            WeatherHour(o.optString("t"), o.optInt("v"), o.optInt("c"))
                        }.filterNotNull()
                    } ?: emptyList(),
                    daily = c.optJSONArray("daily")?.let { a ->
                        (0 until a.length()).map { i ->
                            val o = a.optJSONObject(i) ?: return@map null
                            // Daily points are read positionally from d, mn, mx, c and p, in the
                            // same order encode() writes them.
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
                        total = o.optInt("totalChars"), progress = o.optInt("progress"),
                        addedAt = o.optLong("addedAt"), lastReadAt = o.optLong("lastReadAt"),
                        cover = o.optInt("cover"), finished = o.optBoolean("finished"),
                        chapters = o.optJSONArray("chapters")?.let { ca ->
                            (0 until ca.length()).map { j ->
                                val co = ca.optJSONObject(j) ?: return@map null
                                // Chapters are decoded from t, s and e. A book without a
                                // "chapters" array gets an empty list.
                                Chapter(co.optString("t"), co.optInt("s"), co.optInt("e"))
                            }.filterNotNull()
                        } ?: emptyList()
                    )
                }.filterNotNull()
            } ?: emptyList(),
            bookmarks = d.optJSONArray("bookmarks")?.let { arr ->
                (0 until arr.length()).map { i ->
                    val o = arr.optJSONObject(i) ?: return@map null
                    // The position is read with optInt, matching the Int that encode() writes.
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
                    // Every decoded favourite gets fav = true, whatever "fav" value was stored,
                    // because only favourites are kept in this list.
                    RadioStation(o.optString("id"), o.optString("name"), o.optString("url"), o.optString("country"), o.optString("tags"), o.optInt("bitrate"), fav = true)
                }.filterNotNull()
            } ?: emptyList(),
            localTracks = d.optJSONArray("localTracks")?.let { arr ->
                (0 until arr.length()).map { i ->
                    val o = arr.optJSONObject(i) ?: return@map null
                    // Local tracks default to kind "local". Recent plays and lastTrack default to
                    // "radio" instead.
                    Track(o.optString("id"), o.optString("title"), o.optString("artist"), o.optString("url"), o.optString("kind", "local"), o.optString("cover"))
                }.filterNotNull()
            } ?: emptyList(),
            recentPlays = d.optJSONArray("recentPlays")?.let { arr ->
                (0 until arr.length()).map { i ->
                    val o = arr.optJSONObject(i) ?: return@map null
                    // Same fields as localTracks. Only the default kind differs.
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
                    // Missing TOTP parameters fall back to 6 digits, a 30-second period and the
                    // SHA1 algorithm. The counter defaults to 0.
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

    /**
     * Shared by bill records and the pending result. A null array gives an empty list.
     */
    private fun decodeItems(arr: JSONArray?): List<BillItem> {
        if (arr == null) return emptyList()
        // Non-object entries are dropped. A missing name becomes an empty string. A missing amount
        // becomes NaN, since that is what optDouble returns without a default.
        return (0 until arr.length()).mapNotNull { i ->
            val o = arr.optJSONObject(i) ?: return@mapNotNull null
            BillItem(o.optString("name"), o.optDouble("amount"))
        }
    }

}
