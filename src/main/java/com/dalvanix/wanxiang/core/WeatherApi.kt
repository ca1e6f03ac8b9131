/*
 * Turns a city name into coordinates with Open-Meteo's geocoding search, then fetches current,
 * hourly and daily forecasts for those coordinates and condenses them into a WeatherCache.
 * searchCity produces the Place that fetch needs. Both switch to the IO dispatcher and return
 * failures as a Result instead of throwing. describe and advice turn a WMO weather code, plus
 * temperature and UV for advice, into display text. saveCache and loadCache keep one WeatherCache
 * per city name as JSON in private shared preferences, so the last result can be shown again.
 */
package com.dalvanix.wanxiang.core

import android.content.Context
import com.dalvanix.wanxiang.data.WeatherCache
import com.dalvanix.wanxiang.data.WeatherDay
import com.dalvanix.wanxiang.data.WeatherHour
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.net.URLEncoder
import java.time.LocalDateTime
import java.time.ZoneId
import org.json.JSONArray
import org.json.JSONObject

/**
 * 天气 — Open-Meteo，WMO 天气码。
 *
 * 两步走：geocoding-api 把城市名 → 经纬度；再用经纬度查预报。
 * 本地缓存的结果用于复读上次查询。
 */
object WeatherApi {

    // ── 城市解析 ──────────────────────────────

    data class Place(val name: String, val lat: Double, val lon: Double)

    suspend fun searchCity(query: String): Result<Place> = withContext(Dispatchers.IO) {
        /**
         * Encoding happens after trim, so a query of only spaces encodes to an empty string and
         * fails with the empty-name error before any request is made.
         */
        val q = runCatching { URLEncoder.encode(query.trim(), "UTF-8") }
            .getOrElse { return@withContext Result.failure(Http.Err.Parse("城市名")) }
            .takeIf { it.isNotBlank() } ?: return@withContext Result.failure(Http.Err.Parse("空城市名"))
        /**
         * count=1 asks for a single candidate, so the first match is the one used; an HTTP failure
         * is passed through unchanged.
         */
        val raw = Http.get(
            "https://geocoding-api.open-meteo.com/v1/search?name=$q&count=1&language=zh&format=json",
            timeoutMs = 9000
        ).getOrElse { return@withContext Result.failure(it) }
        /**
         * A reply that is not JSON counts as a parse failure. The service leaves "results" out
         * when it finds nothing, so a missing array and an empty one both give the user-facing
         * "not found" message.
         */
        val results = runCatching { JSONObject(raw).optJSONArray("results") }
            .getOrElse { return@withContext Result.failure(Http.Err.Parse("城市搜索结果")) }
        if (results == null || results.length() == 0) {
            return@withContext Result.failure(Http.Err.Other("找不到「$query」，换个写法试试（比如「杭州」）"))
        }
        /**
         * Missing coordinates fall back to 0.0 instead of failing, and a missing name falls back
         * to the raw, untrimmed query.
         */
        val city = results.getJSONObject(0)
        Result.success(Place(
            name = city.optString("name", query),
            lat = city.optDouble("latitude", 0.0),
            lon = city.optDouble("longitude", 0.0)
        ))
    }

    // ── 天气预报 ──────────────────────────────

    suspend fun fetch(place: Place): Result<WeatherCache> = withContext(Dispatchers.IO) {
        // timezone=auto makes the service give times in the place's local zone and report that
        // zone's name, which the hourly parsing below uses; forecast_days=7 matches the seven-day
        // cap on the daily list.
        val raw = Http.get(
            "https://api.open-meteo.com/v1/forecast" +
                "?latitude=${place.lat}&longitude=${place.lon}" +
                "&current=temperature_2m,relative_humidity_2m,apparent_temperature,weather_code,wind_speed_10m,surface_pressure" +
                "&hourly=temperature_2m,weather_code,precipitation_probability" +
                "&daily=weather_code,temperature_2m_max,temperature_2m_min,precipitation_probability_max,uv_index_max,sunrise,sunset" +
                "&timezone=auto" +
                "&forecast_days=7",
            timeoutMs = 12000
        ).getOrElse { return@withContext Result.failure(it) }
        // A body that is not JSON, or one without a current block, fails the whole fetch; the
        // hourly and daily blocks are optional and only leave their lists empty.
        val obj = runCatching { JSONObject(raw) }.getOrNull()
            ?: return@withContext Result.failure(Http.Err.Parse("天气数据"))
        val cur = obj.optJSONObject("current") ?: return@withContext Result.failure(Http.Err.Parse("缺少实况"))

        // 实况
        val cwaTemp: Int  = cur.optDouble("temperature_2m").toInt()
        val cwaCode: Int  = cur.optInt("weather_code")
        // toInt truncates toward zero, so 21.8 becomes 21 and -0.6 becomes 0; a missing key gives
        // NaN from optDouble, which toInt turns into 0.
        val cwaFeels: Int = cur.optDouble("apparent_temperature").toInt()
        val cwaHum: Int   = cur.optInt("relative_humidity_2m")
        val cwaWind: Int  = cur.optDouble("wind_speed_10m").toInt()
        val cwaPressure: Int = cur.optDouble("surface_pressure").toInt()

        // Open-Meteo 返回的时区名，用于小时时间解析；无效时用系统时区
        val zid = runCatching { ZoneId.of(obj.optString("timezone")) }.getOrDefault(ZoneId.systemDefault())

        val hourlyArr = obj.optJSONObject("hourly")
        val dailyArr  = obj.optJSONObject("daily")

        // ── 逐时预报（取从当前时刻往后的 12 小时）──
        val hourly = mutableListOf<WeatherHour>()
        hourlyArr?.let { h ->
            val times = h.optJSONArray("time")
            val temps = h.optJSONArray("temperature_2m")
            val codes = h.optJSONArray("weather_code")
            if (times != null && temps != null && codes != null) {
                // The current time is cut to the start of its hour in the forecast's zone, so the
                // slot in progress is kept: at 14:35 the 14:00 entry is the first one shown.
                val nowDt = LocalDateTime.now(zid).withMinute(0).withSecond(0).withNano(0)
                for (i in 0 until times.length()) {
                    val raw2 = times.optString(i)
                    // Entries that do not parse as local date-times are skipped and do not count
                    // toward the twelve.
                    val t = runCatching { LocalDateTime.parse(raw2) }.getOrNull() ?: continue
                    // 跳过过去的时间
                    if (t.isBefore(nowDt)) continue
                    // The date is dropped for today's hours and the day of month is added
                    // otherwise, so hour 9 today reads "9时" while hour 1 on the 5th reads "5日 1时".
                    val label = if (t.toLocalDate() == nowDt.toLocalDate()) {
                        "${t.hour}时"
                    } else {
                        "${t.dayOfMonth}日 ${t.hour}时"
                    }
                    // temps and codes are read at the same index as times; if either array is
                    // shorter, the missing slot reads as 0 rather than raising an error.
                    hourly.add(WeatherHour(label, temps.optDouble(i).toInt(), codes.optInt(i)))
                    // The count covers only the kept future slots, so the list holds up to 12
                    // consecutive hours starting from the current one.
                    if (hourly.size >= 12) break
                }
            }
        }

        // ── 逐日预报（取 7 天）──
        val daily = mutableListOf<WeatherDay>()
        dailyArr?.let { d ->
            val times = d.optJSONArray("time")
            val maxs = d.optJSONArray("temperature_2m_max")
            val mins = d.optJSONArray("temperature_2m_min")
            val codes = d.optJSONArray("weather_code")
            val precips = d.optJSONArray("precipitation_probability_max")
            // The precipitation array is optional and reads as 0 when absent, but the other four
            // arrays must all be present or the daily list stays empty.
            if (times != null && maxs != null && mins != null && codes != null) {
                val maxRawLen = times.length()
                // No more than seven days are kept even if more are returned, and each date stays
                // as the raw string from the reply.
                for (i in 0 until minOf(maxRawLen, 7)) {
                    daily.add(WeatherDay(
                        date = times.optString(i),
                        min = mins.optDouble(i).toInt(),
                        max = maxs.optDouble(i).toInt(),
                        code = codes.optInt(i),
                        precip = precips?.optDouble(i, 0.0)?.toInt() ?: 0
                    ))
                }
            }
        }

        // ── 今日高低温（从 daily 第一天拿，没有则用实况温度）──
        val todayAfter = daily.firstOrNull()
        // Without daily data, high and low both equal the truncated current temperature.
        val cwaHigh: Int = todayAfter?.max ?: cur.optDouble("temperature_2m").toInt()
        val cwaLow:  Int = todayAfter?.min ?: cur.optDouble("temperature_2m").toInt()

        // ── 紫外线指数（取今日最大值）──
        val uv = dailyArr?.optJSONArray("uv_index_max")?.optDouble(0, 0.0)?.toInt() ?: 0
        // ── 今日日出日落（ISO 本地时间 "2024-06-01T04:48" → "04:48"）──
        fun todayTime(key: String) = dailyArr?.optJSONArray(key)?.optString(0)?.substringAfter('T')?.take(5) ?: ""

        // UV comes from the first daily entry and is 0 when absent. Sunrise and sunset take the
        // text after 'T', cut to five characters, and are empty without daily data. fetchedAt is
        // the wall-clock time at parsing.
        Result.success(WeatherCache(
            city = place.name,
            temp = cwaTemp,
            code = cwaCode,
            feels = cwaFeels,
            humidity = cwaHum,
            wind = cwaWind,
            uv = uv,
            high = cwaHigh,
            low = cwaLow,
            pressure = cwaPressure,
            sunrise = todayTime("sunrise"),
            sunset = todayTime("sunset"),
            hourly = hourly,
            daily = daily,
            fetchedAt = System.currentTimeMillis()
        ))
    }

    /** WMO 天气码 → 口语中文 + 图标 + 天气类别。 */
    fun describe(code: Int): Triple<String, String, String> = when (code) {
        // Branches are checked top to bottom. Codes in the gaps, such as 10 or 58, and negative
        // codes fall to the cloudy default, while every code from 95 upward counts as a storm.
        0          -> Triple("晴朗",   "☀️", "sunny")
        1          -> Triple("大部晴", "🌤️", "sunny")
        2          -> Triple("多云",   "⛅", "cloudy")
        3          -> Triple("阴天",   "☁️", "cloudy")
        45, 48     -> Triple("有雾",   "🌫️", "fog")
        in 51..57  -> Triple("毛毛雨", "🌦️", "rain")
        in 61..67  -> Triple("降雨",   "🌧️", "rain")
        in 71..77  -> Triple("降雪",   "🌨️", "snow")
        in 80..82  -> Triple("阵雨",   "🌧️", "rain")
        in 85..86  -> Triple("阵雪",   "🌨️", "snow")
        in 95..Int.MAX_VALUE -> Triple("雷阵雨", "⛈️", "storm")
        else       -> Triple("多云",   "⛅", "cloudy")
    }

    /** 出行建议：根据天气码、温度、紫外线综合判断 */
    fun advice(code: Int, temp: Int, uv: Int): String {
        // Drizzle (51–57) and fog do not count as rain here, so they fall through to the UV and
        // temperature checks.
        val rain = code in 61..67 || code in 80..82
        val thunder = code >= 95
        val snow = code in 71..77 || code in 85..86
        val hotUv = uv >= 7   // 紫外线强 (≥7)

        // The first true condition wins, so precipitation outranks UV and heat: code 63 at 35°
        // with UV 9 gives the umbrella line, not the sun or heat one.
        return when {
            rain    -> "有雨，出门带伞"
            thunder -> "雷雨，尽量别在户外停留"
            snow    -> "有雪，路面滑"
            hotUv   -> "紫外线强，注意防晒"
            temp >= 33 -> "高温，补水避晒"
            temp <= 3  -> "偏冷，加件外套"
            // Only a clear sky (code 0) between 18 and 27 inclusive gets the fine-weather line;
            // code 1 at 22° falls through to the generic feels-like text.
            code == 0 && temp in 18..27 -> "天气很好，适合出门走走"
            else -> "体感 ${temp}°，按需增减衣物"
        }
    }

    // ── 复读缓存 ──────────────────────────────

    private const val PREF_WEATHER = "wanxiang_weather"
    /**
     * Preferences are fetched on each call through the application context; all cities share one
     * file and differ only by key.
     */
    private fun prefs(ctx: Context) = ctx.applicationContext.getSharedPreferences(PREF_WEATHER, Context.MODE_PRIVATE)

    /**
     * The key uses the city string as given. saveCache passes the stored name untrimmed, while
     * loadCache trims its argument, so a lookup hits only when the trimmed query equals the name
     * saved by an earlier fetch.
     */
    private fun cacheKey(city: String) = "wx_weather_cache_$city"

    fun saveCache(ctx: Context, w: WeatherCache) {
        // Any JSON or storage error is swallowed by runCatching, so a failed save leaves the
        // earlier entry in place; apply commits the write asynchronously.
        runCatching {
            val obj = JSONObject()
            obj.put("city", w.city)
            obj.put("temp", w.temp)
            obj.put("code", w.code)
            obj.put("feels", w.feels)
            obj.put("humidity", w.humidity)
            obj.put("wind", w.wind)
            obj.put("uv", w.uv)
            obj.put("high", w.high)
            obj.put("low", w.low)
            obj.put("pressure", w.pressure)
            obj.put("sunrise", w.sunrise)
            obj.put("sunset", w.sunset)
            obj.put("fetchedAt", w.fetchedAt)
            // 逐时预报
            val hArr = JSONArray()
            // Each hourly entry stores its display label under "time", and loadCache reads it back
            // into the same field.
            w.hourly.forEach { h ->
                hArr.put(JSONObject().apply { put("time", h.time); put("temp", h.temp); put("code", h.code) })
            }
            obj.put("hourly", hArr)
            // 逐日预报
            val dArr = JSONArray()
            w.daily.forEach { d ->
                dArr.put(JSONObject().apply { put("date", d.date); put("min", d.min); put("max", d.max); put("code", d.code); put("precip", d.precip) })
            }
            obj.put("daily", dArr)
            prefs(ctx).edit().putString(cacheKey(w.city), obj.toString()).apply()
        }
    }

    fun loadCache(ctx: Context, city: String): WeatherCache? {
        // A missing key returns null. Corrupt JSON or a non-object array element also yields null
        // through getOrNull, never a partial cache.
        return prefs(ctx).getString(cacheKey(city.trim()), null)?.let { raw ->
            runCatching {
                val obj = JSONObject(raw)
                val hArr = obj.optJSONArray("hourly")
                val hourly = if (hArr != null) {
                    (0 until hArr.length()).map { i ->
                        val ho = hArr.getJSONObject(i)
                        WeatherHour(ho.optString("time"), ho.optInt("temp"), ho.optInt("code"))
                    }
                } else emptyList()
                val dArr = obj.optJSONArray("daily")
                val daily = if (dArr != null) {
                    (0 until dArr.length()).map { i ->
                        val dObj = dArr.getJSONObject(i)
                        // Missing numbers read as 0 and missing strings as empty, so an entry
                        // lacking some fields still loads, with those values zeroed.
                        WeatherDay(dObj.optString("date"), dObj.optInt("min"), dObj.optInt("max"), dObj.optInt("code"), dObj.optInt("precip"))
                    }
                } else emptyList()
                WeatherCache(
                    city   = obj.optString("city", city),
                    temp   = obj.optInt("temp"),
                    code   = obj.optInt("code"),
                    feels  = obj.optInt("feels"),
                    humidity = obj.optInt("humidity"),
                    wind   = obj.optInt("wind"),
                    uv     = obj.optInt("uv"),
                    high   = obj.optInt("high"),
                    low    = obj.optInt("low"),
                    pressure = obj.optInt("pressure"),
                    sunrise = obj.optString("sunrise"),
                    sunset = obj.optString("sunset"),
                    hourly = hourly,
                    daily  = daily,
                    fetchedAt = obj.optLong("fetchedAt")
                )
            }.getOrNull()
        }
    }
}
