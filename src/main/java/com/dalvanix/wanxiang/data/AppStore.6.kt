package com.dalvanix.wanxiang.data

import android.content.SharedPreferences
import android.net.Uri
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

/**
 * SharedPreferences-backed store. Exposes the whole AppData as a StateFlow;
 * each setter copies the current data and pushes it.
 */
class AppStore(private val sp: SharedPreferences) {

    /**
     * State is loaded from preferences once, at construction; after that every setter keeps it
     * current through push().
     */
    private val _state = MutableStateFlow(readAll())
    val state: StateFlow<AppData> = _state.asStateFlow()

    /**
     * skip_login sits outside AppData, so changing it never emits on state.
     */
    fun getSkipLogin(): Boolean = sp.getBoolean("skip_login", false)
    fun setSkipLogin(v: Boolean) = sp.edit().putBoolean("skip_login", v).apply()

    /**
     * Rewrites every key from d on each call. apply() updates the in-memory preferences at once
     * and writes to disk in the background.
     */
    private fun push(d: AppData) {
        sp.edit()
            .putString(K_SMS_TARGET, d.smsTarget)
            .putString(K_CARRIER_ID, d.carrierId)
            .putString(K_CARRIER_SMS, d.carrierSms)
            .putBoolean(K_AUTO_SMS, d.autoSmsSend)
            .putString(K_AI_BASE, d.aiBase)
            .putString(K_AI_KEY, d.aiKey)
            .putString(K_AI_MODEL, d.aiModel)
            .putBoolean(K_AI_THINKING, d.aiThinking)
            .putString(K_VAULT, d.vault.joinToString("\n") { e ->
                // quotes is "key=value;key=value"
                "${e.id}|${e.type.key}|${e.traceable}|${e.raw}|${e.tracking}|${e.quotes}"
            })
            .putString(K_BOOKS, d.books.joinToString("\n") { b ->
                listOf(b.id, b.nativePath, b.jsId, b.title, b.author, b.filePath, b.position, b.lastOpened, b.tapCount, b.doubaoDelivered).joinToString("\t") { it.toString().replace("\t", " ") }
            })
            .putString(K_ACTIVE_BOOK, d.activeBookId)
            .putString(K_LAST_TRACK, d.lastTrack?.let { "${it.title}\t${it.artist}\t${it.uri}\t${it.albumArt ?: ""}" } ?: "")
            .putLong(K_LAST_POS, d.lastTrackPos)
            .putString(K_LOCAL_TRACKS, d.localTracks.joinToString("\n") { t ->
                "${t.id}\t${t.title}\t${t.artist}\t${t.uri}\t${t.albumArt ?: ""}"
            })
            .putString(K_QUESTS, d.quests?.let { qs ->
                // stash the three quest slots as a JSON array
                org.json.JSONArray().apply {
                    listOf(qs.pixel, qs.jun, qs.chami).forEach { put(it) }
                }.toString()
            } ?: "")
            .putString(K_CITY, d.city)
            .putString(K_CITIES, d.cities.joinToString("\n"))
            .putInt(K_THEME, d.theme)
            .putInt(K_SKIN, d.skin)
            .putInt(K_ACCENT, d.accentArgb)
            .putBoolean(K_ANIMATIONS, d.animations)
            .putBoolean(K_LOCK_ENABLED, d.lockEnabled)
            .putString(K_CODES, d.codes.entries.joinToString(";") { v -> "${v.key}=${v.value}" })
            .putString(K_PENDING, d.pending?.let { p ->
                "${p.at}\t${p.source}\t${p.kind}\t${p.mealTag}\t${p.keyword}\t${p.url}" +
                    if (p.trail.isNotEmpty()) "\t${p.trail.joinToString(" ")}" else ""
            } ?: "")
            .putString(K_TOOL_ORDER, d.toolOrder.joinToString(","))
            .putString(K_GROUP_ORDER, d.groupOrder.joinToString(","))
            .putBoolean(K_ONBOARDED, d.onboarded)
            .putString(K_USER_NAME, d.userName)
            .putInt(K_AVATAR_GLYPH, d.avatarGlyph)
            .putString(K_AVATAR_EMOJI, d.avatarEmoji)
            .putInt(K_AVATAR_PRESET, d.avatarPreset)
            .putInt(K_AVATAR_SOURCE, d.avatarSource)
            .putString(K_AVATAR_PHOTO, d.avatarPhoto)
            .putString(K_LOGS, d.logs.joinToString("\n") { l ->
                // raw may contain newlines → escape; title flattened
                "${l.at}|${l.source}|${l.title.replace("\n", " ")}|${l.raw.replace("\n", "\\n")}"
            })
            .apply()
        // Setters build d from _state.value, so emitting it here is what the next setter copies
        // from.
        _state.value = d
    }

    private fun readAll(): AppData = AppData(
        smsTarget = sp.getString(K_SMS_TARGET, "") ?: "",
        carrierId = sp.getString(K_CARRIER_ID, "unknown") ?: "unknown",
        carrierSms = sp.getString(K_CARRIER_SMS, "") ?: "",
        autoSmsSend = sp.getBoolean(K_AUTO_SMS, false),
        aiBase = sp.getString(K_AI_BASE, "") ?: "",
        aiKey = sp.getString(K_AI_KEY, "") ?: "",
        aiModel = sp.getString(K_AI_MODEL, "") ?: "",
        aiThinking = sp.getBoolean(K_AI_THINKING, true),
        vault = (sp.getString(K_VAULT, "") ?: "").split("\n")
            .mapNotNull { row ->
                val p = row.split("|", limit = 6)  // quotes may contain '|', so cap the split
                // Rows with fewer than 5 fields are skipped, which includes the single "" that
                // split gives for an empty store. For example, "a|sms|true|hi|T1" gives quotes "".
                if (p.size < 5) return@mapNotNull null
                VaultEntry(
                    id = p[0], type = p[1], traceable = p[2] == "true",
                    raw = p[3], tracking = p[4],
                    quotes = p.getOrNull(5) ?: ""
                )
            },
        books = (sp.getString(K_BOOKS, "") ?: "").split("\n").mapNotNull { t ->
            val p = t.split("\t", limit = 10)
            // The cap of 10 leaves any later tabs inside the last field. Rows with fewer than 5
            // fields are dropped, and missing trailing fields fall back to 0, "" or false.
            if (p.size < 5) return@mapNotNull null
            Book(
                id = p[0], nativePath = p[1], jsId = p[2],
                title = p[3], author = p[4], filePath = p.getOrNull(5) ?: "",
                position = p.getOrNull(6)?.toIntOrNull() ?: 0,
                lastOpened = p.getOrNull(7)?.toLongOrNull() ?: 0L,
                tapCount = p.getOrNull(8)?.toIntOrNull() ?: 0,
                doubaoDelivered = p.getOrNull(9)?.toBoolean() ?: false,
            )
        },
        activeBookId = sp.getString(K_ACTIVE_BOOK, "") ?: "",
        lastTrack = (sp.getString(K_LAST_TRACK, "") ?: "").takeIf { it.isNotBlank() }?.let {
            // The track id is not stored, so a restored lastTrack always has id 0. A blank artwork
            // field becomes null.
            val p = it.split("\t"); Track(id = 0, title = p[0], artist = p.getOrElse(1) { "" },
                uri = Uri.parse(p.getOrElse(2) { "" }), albumArt = p.getOrNull(3)?.takeIf { u -> u.isNotBlank() })
        },
        lastTrackPos = sp.getLong(K_LAST_POS, 0),
        localTracks = (sp.getString(K_LOCAL_TRACKS, "") ?: "").split("\n")
            .mapNotNull { ln -> ln.split("\t", limit = 5).takeIf { it.size >= 4 }?.let { p ->
                Track(p[0].toLongOrNull() ?: 0L, p[1], p[2], Uri.parse(p[3]), p.getOrNull(4)?.takeIf { it.isNotBlank() })
            } },
        quests = (sp.getString(K_QUESTS, "") ?: "").takeIf { it.isNotBlank() }?.let {
            // There must be three slots, each readable as JSON object text. Any missing or
            // malformed slot leaves quests null.
            runCatching {
                val a = org.json.JSONArray(it)
                QuestStore(listOf(
                    Quest1v1.fromJson(org.json.JSONObject(a.getString(0))),
                    Quest1v1.fromJson(org.json.JSONObject(a.getString(1))),
                    Quest1v1.fromJson(org.json.JSONObject(a.getString(2))),
                ))
            }.getOrNull()
        },
        lyricTreeUri = sp.getString(K_LYRIC_TREE, "") ?: "",
        toolOrder = (sp.getString(K_TOOL_ORDER, "") ?: "").split(",").filter { it.isNotBlank() },
        groupOrder = (sp.getString(K_GROUP_ORDER, "") ?: "").split(",").filter { it.isNotBlank() },
        onboarded = sp.getBoolean(K_ONBOARDED, false),
        userName = sp.getString(K_USER_NAME, "") ?: "",
        avatarGlyph = sp.getInt(K_AVATAR_GLYPH, 0),
        avatarEmoji = sp.getString(K_AVATAR_EMOJI, "") ?: "",
        avatarPreset = sp.getInt(K_AVATAR_PRESET, 0),
        // migration: an upgrading user with only the legacy emoji becomes a preset avatar
        avatarSource = sp.getInt(K_AVATAR_SOURCE, when {
            // The default only applies when the key is absent. For example, no stored source with
            // the emoji "🐱" gives 2, and no emoji gives 0.
            !sp.contains(K_AVATAR_SOURCE) && !sp.getString(K_AVATAR_EMOJI, "").isNullOrBlank() -> 2
            !sp.contains(K_AVATAR_SOURCE) -> 0
            else -> 0
        }),
        avatarPhoto = sp.getString(K_AVATAR_PHOTO, "") ?: "",
        pending = (sp.getString(K_PENDING, "") ?: "").takeIf { it.isNotBlank() }?.let { ln ->
            ln.split("\t", limit = 7).takeIf { it.size >= 3 }?.let {
                // A missing or non-numeric time becomes the current time, and fewer than 3 fields
                // gives no pending result. The optional 7th field splits on spaces into the trail.
                ParsedResult(
                    it[0].toLongOrNull() ?: System.currentTimeMillis(), it[1], it[2],
                    it.getOrElse(3) { "" }, it.getOrElse(4) { "" }, it.getOrElse(5) { "" },
                    it.getOrNull(6)?.takeIf { u -> u.isNotBlank() }?.split(" ")?.filter { u -> u.isNotBlank() } ?: emptyList()
                )
            }
        },
        city = sp.getString(K_CITY, "") ?: "",
        cities = (sp.getString(K_CITIES, "") ?: "").split("\n").filter { it.isNotBlank() },
        lockEnabled = sp.getBoolean(K_LOCK_ENABLED, false),
        animations = sp.getBoolean(K_ANIMATIONS, true),
        theme = sp.getInt(K_THEME, 2),
        skin = sp.getInt(K_SKIN, 0).coerceIn(0, 2),
        accentArgb = sp.getInt(K_ACCENT, 0),
        codes = (sp.getString(K_CODES, "") ?: "").split(";").mapNotNull { e ->
            val i = e.indexOf('=')
            // Splits at the first '=', so "a=b=c" gives "a" to "b=c". An entry with no '=' or an
            // empty key is dropped, and for a repeated key toMap keeps the last one.
            if (i < 1) null else e.substring(0, i) to e.substring(i + 1)
        }.toMap(),
        logs = (sp.getString(K_LOGS, "") ?: "").split("\n").mapNotNull { ln ->
            val p = ln.split("|", limit = 4)
            // The cap of 4 keeps any '|' inside raw. The "\\n" escape written by push is turned
            // back into newlines.
            if (p.size < 4) return@mapNotNull null
            ParseLog(
                at = p[0].toLongOrNull() ?: 0L, source = p[1],
                title = p[2], raw = p[3].replace("\\n", "\n"),
            )
        },
    )

    // replaces the entry with the same id, else prepends it
    fun saveVault(v: VaultEntry) {
        val vault = _state.value.vault
        // A replaced entry keeps its place in the list. Only new ids go to the front.
        push(_state.value.copy(vault = if (vault.any { it.id == v.id }) {
            vault.map { if (it.id == v.id) v else it }
        } else {
            listOf(v) + vault
        }))
    }

    /**
     * Every field is trimmed. A blank model becomes "gpt-4o-mini", so "  " is stored as that
     * default.
     */
    fun setAi(base: String, key: String, model: String, think: Boolean) {
        val m = model.trim()
        push(_state.value.copy(
            aiBase = base.trim(),
            aiKey = key.trim(),
            aiModel = if (m.isBlank()) "gpt-4o-mini" else m,
            aiThinking = think,
        ))
    }

    fun setSmsTarget(v: String) = push(_state.value.copy(smsTarget = v.trim()))
    // switching carrier takes its SMS number and clears the stored codes
    fun setCarrier(c: Carrier) = push(_state.value.copy(carrierId = c.id, smsTarget = c.smsNumber, codes = emptyMap()))
    /**
     * The city moves to the front, duplicates are removed and the list keeps at most 6. For
     * example, ["b","a"] plus "a" gives ["a","b"].
     */
    fun setCity(city: String) = push(_state.value.copy(
        city = city.trim(),
        cities = (listOf(city.trim()) + _state.value.cities).distinct().take(6),
    ))
    fun setTheme(mode: Int) = push(_state.value.copy(theme = mode, themeChosen = true))
    /**
     * Uses the same 0..2 clamp that readAll applies.
     */
    fun setSkin(skin: Int) = push(_state.value.copy(skin = skin.coerceIn(0, 2)))
    fun setAccent(accent: Int) = push(_state.value.copy(accentArgb = accent))
    fun setAvatarPreset(preset: Int) = push(_state.value.copy(avatarPreset = preset, avatarSource = 2))
    /**
     * A blank uri resets to source 0 and clears the stored photo.
     */
    fun setAvatarPhoto(uri: String) = push(_state.value.copy(
        avatarSource = if (uri.isBlank()) 0 else 1, avatarPhoto = if (uri.isBlank()) "" else uri))
    fun setAutoSms(v: Boolean) = push(_state.value.copy(autoSmsSend = v))
    fun setAppLock(v: Boolean) = push(_state.value.copy(lockEnabled = v))
    /**
     * Passing null clears pending and writes no log entry. An older log with the same non-blank
     * raw is replaced, not duplicated.
     */
    fun setPending(p: ParsedResult?) = push(_state.value.copy(pending = p).let { d ->
        // record the trace in the parse log, newest first, capped at 60
        p?.let { parsed ->
            d.copy(logs = (listOf(ParseLog(at = parsed.at, source = parsed.source, title = parsed.summary(), raw = parsed.raw)) +
                d.logs.filterNot { it.raw == parsed.raw && parsed.raw.isNotBlank() }).take(60))
        } ?: d
    })
    fun setAnimations(v: Boolean) = push(_state.value.copy(animations = v))
    /**
     * Adds the key or overwrites it. Only the value is trimmed.
     */
    fun setCode(key: String, v: String) = push(_state.value.copy(codes = _state.value.codes + (key to v.trim())))
    fun setGroupOrder(groups: List<String>) = push(_state.value.copy(groupOrder = groups))
    fun setProfile(name: String, avatar: Int) = push(_state.value.copy(
        userName = name.trim(), avatarGlyph = avatar,
        // a picked photo falls back to the glyph; other sources are kept
        avatarSource = if (_state.value.avatarSource == 1) 0 else _state.value.avatarSource,
    ))
    fun setOnboarded() = push(_state.value.copy(onboarded = true))

    fun setToolOrder(ids: List<String>) = push(_state.value.copy(toolOrder = ids))

    fun setName(name: String) = push(_state.value.copy(userName = name.trim()))

    fun setAvatarGlyph(index: Int) = push(_state.value.copy(avatarGlyph = index, avatarSource = 0))

    /**
     * Source 3 keeps the emoji in avatarPhoto, not in avatarEmoji.
     */
    fun setAvatarEmoji(e: String) = push(_state.value.copy(avatarSource = 3, avatarPhoto = e))

    fun setLyricTree(uri: String) = push(_state.value.copy(lyricTreeUri = uri))

    fun setLastTrack(t: Track?, pos: Long) = push(_state.value.copy(lastTrack = t, lastTrackPos = pos))

    fun setLocalTracks(list: List<Track>) = push(_state.value.copy(localTracks = list))

    /**
     * activeBookId is set even when no book has this id. In that case the books list is unchanged.
     */
    fun setReadingProgress(id: String, pos: Int) = push(_state.value.copy(
        books = _state.value.books.map {
            if (it.id == id) it.copy(position = pos, lastOpened = System.currentTimeMillis()) else it
        },
        activeBookId = id,
    ))

}
