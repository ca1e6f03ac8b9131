/*
 * Shows one notification for a freshly parsed result, and tapping it reopens the app's launch
 * activity with the open_pending extra set. It returns without posting when notification
 * permission is missing on Android 13 and later, or when the NotificationManager or launch intent
 * is unavailable. The channel is ensured before the builder refers to it.
 */
package com.dalvanix.wanxiang.core

import android.Manifest
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Build
import androidx.core.app.NotificationCompat
import androidx.core.content.ContextCompat
import com.dalvanix.wanxiang.R
import com.dalvanix.wanxiang.data.ParsedResult

/** 识别结果提醒：「识别结果」渠道发一条通知，点开进入待确认（open_pending）。新结果覆盖旧的。 */
fun notifyParsed(ctx: Context, result: ParsedResult) {
    val app = ctx.applicationContext
    // Android 13+ 没有通知权限时只落暂存，不弹通知。
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU &&
        ContextCompat.checkSelfPermission(app, Manifest.permission.POST_NOTIFICATIONS) != PackageManager.PERMISSION_GRANTED
    ) return
    val nm = app.getSystemService(NotificationManager::class.java) ?: return
    NotificationChannels.ensure(app)
    // 应用的启动入口即 MainActivity（singleTask），它读 open_pending 打开待确认结果。
    val open = (app.packageManager.getLaunchIntentForPackage(app.packageName) ?: return).apply {
        addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP)
        putExtra("open_pending", true)
    }
    // The fixed request code 102 together with FLAG_UPDATE_CURRENT makes later calls reuse one
    // PendingIntent and refresh its extras instead of stacking new ones.
    val pi = PendingIntent.getActivity(app, 102, open, PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE)
    // A result with nothing recognised still notifies, with a generic prompt in place of the
    // summary.
    val text = if (result.hasAnything) result.summary() else "收到运营商回复，点开核对"
    val n = NotificationCompat.Builder(app, NotificationChannels.CH_CAPTURE)
        .setSmallIcon(R.drawable.ic_app)
        .setContentTitle("识别到新数据")
        .setContentText(text)
        .setSubText(result.source)
        .setContentIntent(pi)
        .setAutoCancel(true)
        .build()
    // The fixed id 1003 makes each call replace the previous notification, and runCatching drops
    // any failure from notify so the caller never sees it.
    runCatching { nm.notify(1003, n) }
}
