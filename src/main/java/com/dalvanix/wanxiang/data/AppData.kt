package com.dalvanix.wanxiang.data

/**
 * Since every property is a val, updates go through copy(). The createdAt default is evaluated
 * each time an instance is built without that argument, so it takes the clock value at
 * construction.
 */
data class AppData(
    val carrierId: String = Carrier.CMCC.id,
    val smsTarget: String = Carrier.CMCC.smsNumber,
    val codes: Map<String, String> = emptyMap(),   // key balance/bill/data/plan/fee/points → 短信码
    val autoSms: Boolean = true,

    val account: Account = Account(),
    val bills: List<BillRecord> = emptyList(),
    val logs: List<ParseLog> = emptyList(),
    val pending: ParsedResult? = null,
    val lastQueryAt: Long = 0L,

    // 效率工具
    val todos: List<Todo> = emptyList(),
    val notes: List<Note> = emptyList(),
    val expenses: List<Expense> = emptyList(),
    val countdowns: List<Countdown> = emptyList(),
    val events: List<DayEvent> = emptyList(),
    val vault: List<VaultEntry> = emptyList(),
    val chat: List<ChatMessage> = emptyList(),

    // 计算器
    val calcLogs: List<CalcLog> = emptyList(),

    // 喝水
    val water: Map<String, Int> = emptyMap(),
    val waterGoal: Int = 2000,

    // 番茄钟
    val pomoDone: Int = 0,
    val focusMinutes: Int = 0,

    // 个性化
    val nickname: String = "",
    val avatar: Int = 0,
    val avatarSource: Int = 0,
    val avatarPreset: Int = 0,
    val themeMode: Int = 1,
    val themeChosen: Boolean = false, // 是否手动选过日/夜
    val accent: Int = 0,
    val skin: Int = 2,
    val wallpaper: Int = 2,
    val wallpaperDaily: Boolean = true,
    val wallpaperUri: String = "", // 自定义壁纸图片（Uri 字符串）
    val wallpaperPhoto: String = "",
    val wallDim: Float = 0.2f,
    val wallBlur: Float = 0f,     // 壁纸模糊度
    val wallSat: Float = 1f,      // 壁纸饱和度
    val wallParallax: Boolean = true, // 壁纸视差
    val wallRefresh: Int = 1,     // 壁纸自动换图
    val wallSeed: Int = 0,        // 壁纸图库种子
    val avatarUri: String = "",
    val animations: Boolean = true,

    // AI 对话
    val aiBase: String = "",
    val aiKey: String = "",
    val aiModel: String = "gpt-4o-mini",
    val aiThink: Boolean = false,  // 深度思考

    // 天气
    val city: String = "北京",
    val cities: List<String> = listOf("北京"),
    val weather: WeatherCache? = null,

    // 阅读
    val books: List<Book> = emptyList(),
    val bookmarks: List<Bookmark> = emptyList(),
    val lastReadId: String = "",     // 上次读的书
    val readSize: Int = 18,          // 阅读字号
    val readLine: Float = 1.75f,     // 行距倍数
    val readBg: Int = 0,             // 阅读纸色预设号

    // 音乐
    val radioFav: List<RadioStation> = emptyList(),
    val localTracks: List<Track> = emptyList(),
    val recentPlays: List<Track> = emptyList(),
    val lastTrack: Track? = null,
    val lastPos: Long = 0L,

    // 启动台偏好
    val favTools: List<String> = emptyList(),   // 常用工具 id
    val recentTools: List<String> = emptyList(), // 最近使用 id
    val searchHistory: List<String> = emptyList(),

    // 启动台：用户自定义工具排序
    val toolOrder: List<String> = emptyList(),
    // 启动台：分组顺序
    val groupOrder: List<String> = emptyList(),

    val totp: List<TotpEntry> = emptyList(),     // 二步验证 / TOTP
    val musicSources: List<String> = emptyList(), // 音源
    val bookSources: List<String> = emptyList(),  // 阅读书源
    val lyricTree: String = "",                   // 歌词树
    val webEngine: Int = 0,                       // 网页引擎
    val webEngineUrl: String = "",                // 自定义引擎 URL
    val appLock: Boolean = false,                 // 应用锁
    val onboarded: Boolean = false,               // 首次引导已完成

    val createdAt: Long = System.currentTimeMillis(),
) {
    // The carrier is resolved from carrierId on every access, and smsTarget is stored separately,
    // so changing carrierId does not change smsTarget. In code(), a stored entry in codes always
    // wins. Otherwise the key selects the carrier default, and any key not listed, including
    // "points", falls to defPoints: with empty codes, code("bill") returns carrier.defBill and
    // code("xyz") returns carrier.defPoints.
    val carrier: Carrier get() = Carrier.of(carrierId)

    /** 取某查询的短信码，缺省用运营商默认 */
    fun code(key: String): String = codes[key] ?: when (key) {
        "balance" -> carrier.defBalance
        "fee" -> carrier.defFee
        "bill" -> carrier.defBill
        "data" -> carrier.defData
        "plan" -> carrier.defPlan
        else -> carrier.defPoints
    }

    /** 今日日程（按时间排序） */
    val todayEvents: List<DayEvent> get() = events.filter { it.date == today() }.sortedBy { it.time }
    /** 未完成待办 */
    val todayTodos: List<Todo> get() = todos.filter { !it.done }

    val todayWater: Int get() = water[today()] ?: 0
}
