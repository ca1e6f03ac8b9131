/*
 * Renders a weather screen with a locate button, saved-city chips, a search field, a hero card for
 * current conditions, a rule-based alert, hourly and seven-day forecasts, and a data-age line.
 * Every lookup goes through refreshWeather. It trims the target, falls back to data.city, and
 * serves a cached result under an hour old unless forced. Otherwise it launches a coroutine that
 * searches the city, fetches, saves the cache and calls the three store callbacks. The screen
 * shares query, loading and error with that coroutine as MutableState objects, which drive the
 * spinner, the disabled buttons and the retry link.
 */
package app.ui.screens

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.background
import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.MyLocation
import androidx.compose.material.icons.filled.Search
import androidx.compose.material.icons.outlined.AcUnit
import androidx.compose.material.icons.outlined.BlurOn
import androidx.compose.material.icons.outlined.Cloud
import androidx.compose.material.icons.outlined.LocationCity
import androidx.compose.material.icons.outlined.Thunderstorm
import androidx.compose.material.icons.outlined.WaterDrop
import androidx.compose.material.icons.outlined.WbSunny
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.core.content.ContextCompat
import app.ui.screens.ToolConfirm
import app.ui.screens.ToolCard
import app.ui.screens.ToolGradientCard
import app.ui.screens.ToolField
import app.ui.avatar.pressable
import app.ui.avatar.SectionTitle
import app.ui.actions.StoreUpdateAction
import app.ui.theme.cardSpacing
import app.ui.theme.lightBlueAccent
import app.ui.theme.skyHero
import com.dalvanix.wanxiang.core.WeatherApi
import com.dalvanix.wanxiang.core.GeoLoc
import com.dalvanix.wanxiang.data.weekLabel
import com.dalvanix.wanxiang.data.AppData
import com.dalvanix.wanxiang.data.WeatherCache
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import java.text.DateFormat
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone

/**
 * Stateless about the weather itself: the shown data comes from data.weather, and updates come
 * back only through the callbacks that refreshWeather invokes.
 */
@Composable
fun WeatherScreen(
    data: AppData,
    onWeatherUpdate: StoreUpdateAction,
    onCityUpdate: StoreUpdateAction,
    onCitySelected: (String) -> Unit,
    onCityRemoved: (String) -> Unit
) {
    // Raw search text, passed untrimmed to refreshWeather, which trims it and treats blank as
    // data.city.
    var input by remember { mutableStateOf("") }
    // Kept as MutableState objects rather than delegated vars because refreshWeather receives them
    // and writes them from its coroutine; passing a delegated value would hand over only a copy.
    val loading = remember { mutableStateOf(false) }
    val error = remember { mutableStateOf("") }
    // True from the start of a locate request until GeoLoc calls back; it disables the locate
    // button and swaps its label.
    var geoBusy by remember { mutableStateOf(false) }
    var geoNote by remember { mutableStateOf("") }
    // Non-null shows the removal confirm dialog at the end of this function; a chip's remove
    // action sets it, and both confirm and dismiss clear it.
    var pendingRemove by remember { mutableStateOf<String?>(null) }
    // 最近一次查询的城市
    val query = remember { mutableStateOf("") }
    // refreshWeather launches its network work on this scope, so that work is tied to this
    // screen's composition.
    val scope = rememberCoroutineScope()
    val context = LocalContext.current
    // Null means nothing has been loaded yet; together with loading.value it picks skeleton, empty
    // prompt or full display.
    val weather = data.weather

    // 定位：取坐标 → 识别城市名 → 拉取该城市天气
    val doLocate: () -> Unit = {
        geoBusy = true
        geoNote = ""
        GeoLoc.locate(context) { city ->
            val name = city.orEmpty()
            // Reset before the result is checked, so the button becomes usable again after both
            // success and failure.
            geoBusy = false
            if (name.isNotBlank()) {
                geoNote = "已定位到 $name"
                // force = true makes a located city always hit the network, bypassing the one-hour
                // cache.
                refreshWeather(context, onCityUpdate, onCitySelected, onWeatherUpdate, scope, data, query, loading, error, name, true)
            } else {
                geoNote = "定位失败：请检查定位权限或网络"
            }
        }
    }
    // 申请定位权限，授权后再定位
    val locateLauncher = rememberLauncherForActivityResult(ActivityResultContracts.RequestMultiplePermissions()) { grants ->
        if (grants.values.any { it }) doLocate()
    }
    // Only coarse permission is checked before locating directly; otherwise both coarse and fine
    // are requested, and the launcher locates if any one is granted, e.g. when the user allows
    // approximate location only.
    val onLocateClick: () -> Unit = {
        val granted = ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED
        if (granted) doLocate()
        else locateLauncher.launch(arrayOf(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION))
    }

    // The whole page scrolls vertically; the hourly strip below scrolls horizontally on its own.
    Column(modifier = Modifier.fillMaxWidth().verticalScroll(rememberScrollState()).padding(horizontal = cardSpacing), verticalArrangement = Arrangement.Top) {
        Spacer(Modifier.height(4.dp))
        // 当前定位按钮（无权限时先申请）
        Row(verticalAlignment = Alignment.CenterVertically) {
            // pressable(!geoBusy) ignores taps while a locate is running, so a second locate
            // cannot start on top of the first.
            Row(modifier = Modifier.clip(RoundedCornerShape(99)).background(MaterialTheme.colorScheme.surface).pressable(!geoBusy, onClick = onLocateClick).padding(horizontal = 12.dp, vertical = 6.dp), verticalAlignment = Alignment.CenterVertically) {
                Icon(Icons.Filled.MyLocation, null, modifier = Modifier.size(13.dp), tint = MaterialTheme.colorScheme.primary)
                Spacer(Modifier.width(6.dp))
                Text(if (geoBusy) "定位中…" else "定位到当前位置", color = MaterialTheme.colorScheme.primary, fontSize = 10.5.sp)
            }
            // Blank until the first locate; cleared again whenever a new locate starts.
            if (!geoNote.isBlank()) { Spacer(Modifier.width(8.dp)); Text(geoNote, color = MaterialTheme.colorScheme.onSurfaceVariant, fontSize = 10.sp) }
        }

        Spacer(Modifier.height(8.dp))

        // 已添加城市
        if (data.cities.isNotEmpty()) {
            LazyRow(contentPadding = PaddingValues(vertical = 2.dp), horizontalArrangement = Arrangement.spacedBy(7.dp)) {
                // Tapping a chip selects it, then refreshes without force, so a city cached less
                // than an hour ago switches with no network call; the remove action only opens the
                // confirm dialog.
                cityChips(data.cities, data.city, { pendingRemove = it }, { onCitySelected(it); refreshWeather(context, onCityUpdate, onCitySelected, onWeatherUpdate, scope, data, query, loading, error, it, false) })
            }
            Spacer(Modifier.height(10.dp))
        }

        // 添加城市：输入框 + 搜索按钮
        Row(verticalAlignment = Alignment.CenterVertically) {
            ToolField(
                value = input,
                onValueChange = { input = it },
                modifier = Modifier.weight(1f),
                placeholder = "添加城市，比如「杭州」",
                leadingIcon = { Icon(Icons.Outlined.LocationCity, null, modifier = Modifier.size(16.dp), tint = MaterialTheme.colorScheme.onSurfaceVariant) }
            )
            Spacer(Modifier.width(8.dp))
            // Disabled and showing an ellipsis while loading; a blank input is not rejected here
            // but resolves to data.city inside refreshWeather.
            Box(modifier = Modifier.size(46.dp).clip(RoundedCornerShape(14.dp)).background(MaterialTheme.colorScheme.primary).pressable(!loading.value) { refreshWeather(context, onCityUpdate, onCitySelected, onWeatherUpdate, scope, data, query, loading, error, input, false) }, contentAlignment = Alignment.Center) {
                if (loading.value) Text("…", color = Color.White, fontSize = 16.sp) else Icon(Icons.Filled.Search, null, modifier = Modifier.size(19.dp), tint = Color.White)
            }
        }
        // error is set only by a failed fetch and is cleared when the next network fetch starts.
        if (!error.value.isBlank()) {
            Text(error.value, modifier = Modifier.padding(top = 6.dp), color = MaterialTheme.colorScheme.error, fontSize = 10.5.sp)
            // Retry targets the last query, else the current weather's city, with force = true; if
            // both are blank, refreshWeather falls back to data.city.
            Text("重试", modifier = Modifier.padding(top = 3.dp).pressable { refreshWeather(context, onCityUpdate, onCitySelected, onWeatherUpdate, scope, data, query, loading, error, query.value.ifBlank { weather?.city.orEmpty() }, true) }, color = MaterialTheme.colorScheme.primary, fontSize = 10.5.sp)
        }

        Spacer(Modifier.height(12.dp))

        // 头部 hero（首次加载显示骨架，加载完用当前天气渐变卡）
        if (weather == null && loading.value) {
            ToolCard(contentPadding = PaddingValues(22.dp)) {
                repeat(3) { i ->
                    loadingBar()
                    if (i < 2) Spacer(Modifier.height(10.dp))
                }
            }
            Spacer(Modifier.height(16.dp))
            // Second skeleton block sits where the details would appear once loaded.
            ToolCard(contentPadding = PaddingValues(14.dp)) { repeat(3) { i -> loadingBar(); if (i < 2) Spacer(Modifier.height(8.dp)) } }
        } else if (weather == null) {
            ToolCard(contentPadding = PaddingValues(24.dp)) {
                Text("添加城市查看天气", color = MaterialTheme.colorScheme.onSurface, fontSize = 14.5.sp, fontWeight = FontWeight.Bold)
                Spacer(Modifier.height(4.dp))
                Text("自动回退代表城市", color = MaterialTheme.colorScheme.onSurfaceVariant, fontSize = 10.5.sp)
                Spacer(Modifier.height(12.dp))
                // Passes data.city explicitly, so this loads the currently selected city.
                Text(
                    "查看当前城市与未来天气",
                    modifier = Modifier.pressable { refreshWeather(context, onCityUpdate, onCitySelected, onWeatherUpdate, scope, data, query, loading, error, data.city, false) },
                    color = MaterialTheme.colorScheme.primary,
                    fontSize = 11.sp
                )
            }
        } else {
            // describe returns a pair; only its second part, the condition text, is used in the
            // hero.
            val (_, wxText) = WeatherApi.describe(weather.code)
            val grad = skyHero(weather.code, 0.64f)
            ToolGradientCard(gradient = grad, contentPadding = PaddingValues(22.dp)) {
                Row(verticalAlignment = Alignment.CenterVertically) {
                    // The title shows data.city, while the refresh link below refetches
                    // weather.city, the city the shown data belongs to.
                    Text(
                        text = data.city,
                        modifier = Modifier.weight(1f),
                        color = Color.White,
                        fontSize = 14.5.sp,
                        fontWeight = FontWeight.Bold,
                    )
                    // Forced refresh, disabled while any load is running.
                    Text(
                        text = "刷新",
                        modifier = Modifier.pressable(!loading.value) { refreshWeather(context, onCityUpdate, onCitySelected, onWeatherUpdate, scope, data, query, loading, error, weather.city, true) },
                        color = Color.White.copy(alpha = 0.85f),
                        fontSize = 10.5.sp,
                    )
                }
                Spacer(Modifier.height(12.dp))
                Row(verticalAlignment = Alignment.Bottom) {
                    Text(
                        text = "${weather.temp}°",
                        color = Color.White,
                        fontSize = 46.sp,
                        fontWeight = FontWeight.Bold,
                    )
                    Spacer(Modifier.width(12.dp))
                    Column {
                        Text(
                            text = wxText,
                            color = Color.White.copy(alpha = 0.95f),
                            fontSize = 11.sp,
                        )
                        Text(
                            text = "体感 ${weather.feels}°",
                            color = Color.White.copy(alpha = 0.7f),
                            fontSize = 10.sp,
                        )
                    }
                }
                Spacer(Modifier.height(16.dp))
                Row(modifier = Modifier.fillMaxWidth()) {
                    // Detail columns share the row equally through weight(1f): three per column in
                    // this row, four in the next.
                    Detail("感受", "${weather.feels}°C", Modifier.weight(1f))
                    Detail("湿度", "${weather.humidity}%", Modifier.weight(1f))
                    Detail("风", "${weather.wind}km/h", Modifier.weight(1f))
                }
                Spacer(Modifier.height(8.dp))
                Row(modifier = Modifier.fillMaxWidth()) {
                    Detail("紫外线", "${weather.uv}", Modifier.weight(1f))
                    Detail("气压", "${weather.pressure}hPa", Modifier.weight(1f))
                    Detail("日出", weather.sunrise, Modifier.weight(1f))
                    Detail("日落", weather.sunset, Modifier.weight(1f))
                }
            }

            // 预警（按天气码、紫外线和风速的简单规则）
            val alert = when {
                // when takes the first matching branch, so code ranges win over UV and wind: code
                // 61 with UV 9 shows only the rain alert, while code 2 with UV 5 and wind 45 shows
                // the wind notice.
                weather.code in 95..99 -> "雷电预警：有雷暴，注意防雷并减少户外活动"
                weather.code in 71..77 -> "降雪预警：路面湿滑，出行注意保暖与防滑"
                weather.code in 51..67 -> "降雨预警：记得带伞，注意路面积水"
                weather.code in 45..48 -> "能见度预警：有雾，驾车请减速慢行"
                weather.uv >= 8 -> "紫外线很强（UV ${weather.uv}），注意防晒补水"
                weather.wind >= 40 -> "大风提示：风速 ${weather.wind} km/h，注意高空坠物"
                else -> null
            }
            // No card and no spacer are drawn when no rule matched.
            alert?.let {
                Spacer(Modifier.height(10.dp))
                ToolCard(contentPadding = PaddingValues(13.dp), color = lightBlueAccent.copy(alpha = 0.12f), borderColor = lightBlueAccent) {
                    Text(it, color = lightBlueAccent, fontSize = 11.sp, fontWeight = FontWeight.SemiBold)
                }
            }

            // 逐时
            if (weather.hourly.isNotEmpty()) {
                SectionTitle("逐时")
                ToolCard(contentPadding = PaddingValues(vertical = 14.dp)) {
                    Row(modifier = Modifier.fillMaxWidth().horizontalScroll(rememberScrollState()).padding(vertical = 10.dp), horizontalArrangement = Arrangement.spacedBy(18.dp)) {
                        // Entries render in list order, and index 0 is highlighted with the
                        // primary color and bold text.
                        weather.hourly.forEachIndexed { i, h ->
                            val accent = if (i == 0) MaterialTheme.colorScheme.primary else MaterialTheme.colorScheme.onSurface
                            Column(horizontalAlignment = Alignment.CenterHorizontally, verticalArrangement = Arrangement.spacedBy(6.dp)) {
                                Text(h.time, color = MaterialTheme.colorScheme.onSurfaceVariant, fontSize = 10.sp, fontWeight = if (i == 0) FontWeight.Bold else FontWeight.Medium)
                                Icon(weatherIcon(h.code), null, modifier = Modifier.size(18.dp), tint = accent)
                                Text("${h.temp}°", color = accent, fontSize = 11.5.sp, fontWeight = if (i == 0) FontWeight.Bold else FontWeight.SemiBold)
                            }
                        }
                    }
                }
            }

            // 未来七天
            if (weather.daily.isNotEmpty()) {
                SectionTitle("未来七天")
                ToolCard(contentPadding = PaddingValues(6.dp)) {
                    weather.daily.forEachIndexed { i, day ->
                        Row(
                            modifier = Modifier.fillMaxWidth().padding(horizontal = 12.dp, vertical = 9.dp),
                            verticalAlignment = Alignment.CenterVertically
                        ) {
                            // The first row is labeled as today whatever its date; the rest are
                            // labeled by weekLabel from the entry's date.
                            Text(if (i == 0) "今天" else weekLabel(day.date), color = MaterialTheme.colorScheme.onSurface, fontSize = 11.5.sp, fontWeight = if (i == 0) FontWeight.Bold else FontWeight.SemiBold)
                            Spacer(Modifier.weight(1f))
                            Icon(weatherIcon(day.code), null, modifier = Modifier.size(15.dp), tint = MaterialTheme.colorScheme.onSurfaceVariant)
                            Spacer(Modifier.width(6.dp))
                            Text("${day.min}°", color = MaterialTheme.colorScheme.onSurfaceVariant, fontSize = 11.sp)
                            Spacer(Modifier.width(4.dp))
                            Text("${day.max}°", color = MaterialTheme.colorScheme.onSurface, fontSize = 11.sp, fontWeight = FontWeight.SemiBold)
                        }
                        // Dividers go only between rows, so seven days give six dividers.
                        if (i < weather.daily.size - 1) {
                            Box(modifier = Modifier.height(1.dp).fillMaxWidth().background(MaterialTheme.colorScheme.outline))
                        }
                    }
                }
            }

            // 元信息：数据来源 · 更新时间（本地时区）+ 过期提示
            Spacer(Modifier.height(10.dp))
            // Shows the zone id beside the time; if the lookup throws, a fixed local label is
            // shown instead.
            val tz = runCatching { TimeZone.getDefault().id }.getOrDefault("本地")
            // Built on every recomposition of this branch and pinned to the device's default zone,
            // so the time matches the zone label above.
            val sdf: DateFormat = SimpleDateFormat("MM-dd HH:mm", Locale.CHINA).apply { timeZone = TimeZone.getDefault() }
            val ts = sdf.format(Date(weather.fetchedAt))
            // The threshold is 6 × 60 × 60 × 1000 = 21,600,000 ms; data fetched 7 hours ago gives
            // 25,200,000 ms and gets the refresh hint.
            val ageMs = System.currentTimeMillis() - weather.fetchedAt
            val stale = if (ageMs > 6 * 60 * 60 * 1000L) " · 已超过 6 小时，建议刷新" else ""
            Text("数据来自 Open-Meteo · 更新于 $ts（$tz）$stale", color = MaterialTheme.colorScheme.onSurfaceVariant, fontSize = 11.sp)
        }
        Spacer(Modifier.height(26.dp))
    }
    // 确认后移除城市（含缓存）
    pendingRemove?.let { name ->
        ToolConfirm(
            title = "移除城市",
            message = "从城市列表移除「$name」？该城市的天气缓存会一并删除，需要时得重新添加。",
            confirmText = "移除",
            danger = true,
            onConfirm = {
                onCityRemoved(name)
                pendingRemove = null
                if (name == data.city) {
                    // data is the snapshot from this composition, so its list may still hold the
                    // removed name; filtering it out picks the next city. If no other city exists,
                    // nothing is refreshed.
                    data.cities.firstOrNull { it != name }?.let { refreshWeather(context, onCityUpdate, onCitySelected, onWeatherUpdate, scope, data, query, loading, error, it, false) }
                }
            },
            onDismiss = { pendingRemove = null }
        )
    }
}

/**
 * Plain function, not composable, called from click handlers and the locate callback; all screen
 * state it touches arrives as parameters.
 */
fun refreshWeather(
    context: Context, onCityUpdate: StoreUpdateAction, onCitySelected: (String) -> Unit, onWeatherUpdate: StoreUpdateAction,
    scope: CoroutineScope, data: AppData, query: MutableState<String>,
    loading: MutableState<Boolean>, error: MutableState<String>, target: String, force: Boolean
) {
    // "  杭州 " becomes "杭州"; an empty or all-space target resolves to data.city.
    val clean = target.trim()
    val resolved = if (clean.isBlank()) data.city else clean
    // Recorded before the cache check, so the retry link reuses this target even when the cache
    // answered.
    query.value = resolved
    // Cache lookup uses the resolved text as typed, not the place name the search would return.
    val cached = WeatherApi.loadCache(context, resolved)
    // 一小时内的缓存直接使用
    if (!force && cached != null && System.currentTimeMillis() - cached.fetchedAt < 3_600_000L) {
        // A cache counts as fresh under 3,600,000 ms (one hour): fetched 30 minutes ago, 1,800,000
        // ms, it is used with no loading state and no network. force skips this, and the callbacks
        // receive the cached city name.
        onCityUpdate(cached.city); onCitySelected(cached.city); onWeatherUpdate(cached)
        return
    }
    // Set before launching, so the search button and refresh link are disabled at once; the old
    // error is cleared at the same point.
    loading.value = true
    error.value = ""
    scope.launch {
        // getOrThrow turns a failed Result into an exception, so a failed search skips the fetch,
        // the save and all callbacks, and control goes to onFailure.
        runCatching {
            val place = WeatherApi.searchCity(resolved).getOrThrow()
            // The searched place's name can differ from the typed text, and this canonical name is
            // what the store and selection receive.
            val resolvedCity = place.name
            val cache = WeatherApi.fetch(place).getOrThrow()
            // Saved before the callbacks, so a later cache lookup can find it.
            WeatherApi.saveCache(context, cache)
            onCityUpdate(resolvedCity)
            onCitySelected(resolvedCity)
            onWeatherUpdate(cache)
        }.onFailure { e ->
            error.value = "查不到「$resolved」：${e.message ?: "请检查网络"}"
        }
        // Runs after success and failure alike, because runCatching has already absorbed any
        // error.
        loading.value = false
    }
}

/**
 * Label-over-value cell styled in white for the gradient hero; callers pass weight(1f) so cells in
 * a row share the width equally.
 */
@Composable
fun Detail(label: String, value: String, modifier: Modifier) {
    Column(modifier = modifier, verticalArrangement = Arrangement.Top) {
        Text(
            text = label,
            color = Color.White.copy(alpha = 0.62f),
            fontSize = 11.sp,
        )
        Spacer(Modifier.height(2.dp))
        Text(
            text = value,
            color = Color.White,
            fontSize = 11.5.sp,
            fontWeight = FontWeight.SemiBold,
        )
    }
}

/**
 * Uses the same code ranges as the alert rules. Code 0 gives the sun, and 1–3 as well as any
 * unlisted code, e.g. 80, give the cloud icon.
 */
fun weatherIcon(code: Int): ImageVector = when (code) {
    0 -> Icons.Outlined.WbSunny
    in 1..3 -> Icons.Outlined.Cloud
    in 45..48 -> Icons.Outlined.BlurOn
    in 51..67 -> Icons.Outlined.WaterDrop
    in 71..77 -> Icons.Outlined.AcUnit
    in 95..99 -> Icons.Outlined.Thunderstorm
    else -> Icons.Outlined.Cloud
}
