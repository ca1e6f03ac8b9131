/*
 * Turns the device's coarse position into a city name and hands it, or null, to a callback on the
 * main thread. locate reuses the newest cached fix under 30 minutes old, otherwise asks the
 * network or GPS provider for one update with a 10-second timeout. Every path ends in finish,
 * which passes on only the first outcome and runs the geocoder lookup on a background thread.
 */
package com.dalvanix.wanxiang.core

import android.Manifest
import android.annotation.SuppressLint
import android.content.Context
import android.location.Geocoder
import android.location.Location
import android.location.LocationListener
import android.location.LocationManager
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import androidx.core.content.ContextCompat
import java.util.Locale

/** 粗略定位并由经纬度得到城市名；无权限/无定位时回调 null。 */
object GeoLoc {
    /**
     * 经系统 Geocoder 由经纬度得到城市名（locality，依次退到 subAdminArea、adminArea、featureName）。
     * 须在后台线程调用。失败或空结果返回 null。
     */
    @Suppress("DEPRECATION")
    private fun reverseBlocking(ctx: Context, lat: Double, lon: Double): String? = runCatching {
        Geocoder(ctx, Locale.CHINA).getFromLocation(lat, lon, 1)
            ?.firstOrNull()
            ?.let { a -> a.locality ?: a.subAdminArea ?: a.adminArea ?: a.featureName }
    }.getOrNull()?.takeIf { it.isNotBlank() && it != "null" }

    fun hasPermission(ctx: Context) =
        ContextCompat.checkSelfPermission(ctx, Manifest.permission.ACCESS_COARSE_LOCATION) ==
            android.content.pm.PackageManager.PERMISSION_GRANTED

    /** 主线程调用。无权限/无定位用 null 回调。 */
    @SuppressLint("MissingPermission")
    fun locate(ctx: Context, onResult: (String?) -> Unit) {
        if (!hasPermission(ctx)) { onResult(null); return }
        val lm = ctx.getSystemService(Context.LOCATION_SERVICE) as? LocationManager
            ?: run { onResult(null); return }
        val handler = Handler(Looper.getMainLooper())
        // Shared flag that lets the cached path, the listener, a request failure and the timeout
        // all call finish while only the first reaches onResult.
        val done = object { var fired = false }

        fun finish(loc: Location?) {
            if (done.fired) return; done.fired = true
            handler.removeCallbacksAndMessages(null)
            // 逆地理可能很慢，不能阻塞主线程：放到后台线程，完成后再 post 回主线程回调。
            if (loc == null) { onResult(null); return }
            Thread {
                val name = reverseBlocking(ctx, loc.latitude, loc.longitude)
                handler.post { onResult(name) }
            }.start()
        }

        // 先取各 provider 最近一次已知位置中最新的一个
        val cached = listOf("network", "gps", "passive").mapNotNull {
            // Providers that are missing or throw are skipped; the latest timestamp wins.
            runCatching { lm.getLastKnownLocation(it) }.getOrNull()
        }.maxByOrNull { it.time }
        // 30L * 60 * 1000 is 1,800,000 ms, so a 20-minute-old fix is reused.
        if (cached != null && System.currentTimeMillis() - cached.time < 30L * 60 * 1000) {
            // 半小时内的缓存位置：直接用，不再请求新定位
            finish(cached); return
        }
        // 优先网络定位，不可用时用 GPS
        val provider = when {
            runCatching { lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER) }.getOrDefault(false) -> LocationManager.NETWORK_PROVIDER
            runCatching { lm.isProviderEnabled(LocationManager.GPS_PROVIDER) }.getOrDefault(false) -> LocationManager.GPS_PROVIDER
            else -> null
        }
        if (provider == null) { finish(null); return }
        val listener = object : LocationListener {
            override fun onLocationChanged(loc: Location) = finish(loc)
            @Deprecated("Deprecated in Java") override fun onStatusChanged(p: String?, s: Int, e: Bundle?) {}
            override fun onProviderEnabled(p: String) {}
            // Ends with null at once instead of waiting out the timeout.
            override fun onProviderDisabled(p: String) { lm.removeUpdates(this); finish(null) }
        }
        // requestSingleUpdate 抛异常时以 null 结束
        val requested = runCatching {
            @Suppress("DEPRECATION")
            lm.requestSingleUpdate(provider, listener, Looper.getMainLooper())
            true
        }.getOrDefault(false)
        // The timeout posted next still fires later in this case, but finish ignores it.
        if (!requested) finish(null)
        // 10 秒内没有结果则以 null 结束
        handler.postDelayed({ lm.removeUpdates(listener); finish(null) }, 10_000)
    }
}
