package app.rain.stations

import app.ui.screens.RadioPayloads
import com.dalvanix.wanxiang.data.AppData
import com.dalvanix.wanxiang.data.AppStore

/** 用户自填的电台：名称、流地址、分类（可空）。 */
data class CustomStation(val name: String, val url: String, val genre: String = "")

/** 自填电台存进电台收藏（id 以 custom- 开头），和「收藏」页里的自填电台是同一份。 */
object CustomStationStore {
    /** 加入收藏；校验不过时返回原因，成功返回 null。 */
    fun add(data: AppData, store: AppStore, station: CustomStation): String? =
        RadioPayloads.importPlaylist(data, store, station.name, station.url, station.genre)
}
