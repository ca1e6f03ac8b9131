package com.dalvanix.wanxiang.data

import android.content.Context
import androidx.compose.runtime.MutableState
import com.dalvanix.wanxiang.core.ToolLinks
import java.util.UUID

class AppStore private constructor(ctx: Context) {
    private val wantAvatarState: MutableState<Boolean>
    private val dataLock = Any()

    /// 壁纸刷新方式
    fun setWallRefresh(mode: Int) = push(getData().copy(wallRefresh = mode))

    fun setWallSeed(seed: Int) = push(getData().copy(wallSeed = seed))

    /// 壁纸调优
    fun setWallTuning(dim: Float, blur: Float, sat: Float, parallax: Boolean) =
        push(getData().copy(wallDim = dim, wallBlur = blur, wallSaturation = sat, wallParallax = parallax))

    /// 壁纸模式：同时关闭每日壁纸并清空图集选择
    fun setWallpaper(wallpaper: Int) = push(getData().copy(wallpaper = wallpaper, wallpaperDaily = false, wallpaperPhoto = ""))

    /// 每日壁纸开关
    fun setWallpaperDaily(daily: Boolean) = push(getData().copy(wallpaperDaily = daily))

    /// 壁纸图集：选中之一。选中后清空系统壁纸路径；置空 ⇒ 回退模式 2
    fun setWallpaperPhoto(name: String) =
        push(if (name.isBlank()) getData().copy(wallpaper = 2, wallpaperPhoto = "")
             else getData().copy(wallpaperDaily = false, wallpaperUri = "", wallpaperPhoto = name))

    /// 保存系统壁纸路径；传入空白 ⇒ 清空并回退
    fun setWallpaperUri(uri: String) = push(if (uri.isBlank()) getData().copy(wallpaper = 2, wallpaperDaily = true, wallpaperUri = "")
        else getData().copy(wallpaper = 9, wallpaperDaily = false, wallpaperUri = uri, wallpaperPhoto = ""))

    /// 头像开关：直接写入 MutableState，不经 push
    fun setWantAvatar(want: Boolean) { wantAvatarState.value = want }

    /**
     * Clamped to 500..6000 ml, so 8000 is stored as 6000 and 200 as 500.
     */
    fun setWaterGoal(ml: Int) = push(getData().copy(waterGoal = ml.coerceIn(500, 6000)))
    fun setWeather(w: WeatherCache) =
        push(getData().copy(weather = w, cityName = w.city))

    /// 上次选定的网页引擎
    fun setWebEngine(index: Int, url: String) = push(getData().copy(webEngineIdx = index, webEngineName = url))

    /// 收藏电台：已收藏则移除，否则追加
    fun toggleFavStation(s: RadioStation) {
        val favs = getData().radioFav
        // Favourites match by id, so a station with the same id is removed.
        val nf = if (favs.any { it.id == s.id }) getData().radioFav.filter { it.id != s.id }
                 else getData().radioFav.plus(s)
        push(getData().copy(radioFav = nf))
    }

    fun toggleFavTool(id: String) = push(getData().copy(
        favTools = if (id in getData().favTools) getData().favTools - id else (getData().favTools + id).take(12)))

    fun toggleTodo(id: String) {
        val t = getData().todos.find { it.id == id } ?: return
        val nowDone = !t.done
        // 重复待办：勾完成时另建下一周期的待办，原条目标记完成
        if (nowDone && t.repeat != "none" && t.repeat in Todo.REPEATS) {
            val nextDue = ToolLinks.advanceDue(t.due, t.repeat)
            val next = t.copy(id = UUID.randomUUID().toString(), due = nextDue, done = false,
                createdAt = System.currentTimeMillis())
            val rest = getData().todos.map { x -> if (x.id == id) x.copy(done = true) else x }
            // The next occurrence gets a fresh id and goes first; the original stays in place,
            // marked done.
            push(getData().copy(todos = listOf(next) + rest))
        } else {
            push(getData().copy(todos = getData().todos.map { x -> if (x.id == id) x.copy(done = nowDone) else x }))
        }
    }

    fun update(block: (AppData) -> AppData) {
        // Only reading and transforming run under dataLock; push runs after the lock is released.
        val data = synchronized(dataLock) { block(getData()) }
        push(data)
    }

    fun updateBook(b: Book) = push(getData().copy(books = getData().books.map { x -> if (x.id == b.id) b else x }))

    fun updateLastMessage(m: ChatMessage) {
        // 替换最后一条消息；列表为空时直接加入
        val chat = if (getData().chat.isEmpty()) listOf(m) else getData().chat.dropLast(1) + m
        push(getData().copy(chat = chat))
    }

    fun updateTodo(t: Todo) = push(getData().copy(todos = getData().todos.map { x -> if (x.id == t.id) t else x }))
    fun updateTotp(e: TotpEntry) = push(getData().copy(totp = getData().totp.map { x -> if (x.id == e.id) e else x }))

    fun upsertBill(rec: BillRecord) {
        val list = getData().bills.toMutableList()
        // Bills are keyed by month: a record for an existing month replaces it instead of adding a
        // duplicate.
        val idx = list.indexOfFirst { it.month == rec.month }
        if (idx >= 0) list[idx] = rec else list.add(rec)
        // Newest month first.
        push(getData().copy(bills = list.sortedByDescending { it.month }))
    }

    companion object {
        @Volatile private var instance: AppStore? = null
        fun of(ctx: Context): AppStore = instance ?: synchronized(this) {
            instance ?: AppStore(ctx).also { instance = it }
        }
    }
}
