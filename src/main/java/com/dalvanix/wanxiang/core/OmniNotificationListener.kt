/*
 * Watches notifications from three carrier app package prefixes, joins their title, text and
 * expanded text, and runs the result through SmsParser with a notification source label. A parse
 * that finds content is stored as the pending result and then announced, unless it repeats the
 * pending one.
 */
package com.dalvanix.wanxiang.core

import android.service.notification.NotificationListenerService
import android.service.notification.StatusBarNotification
import com.dalvanix.wanxiang.data.AppStore
import com.dalvanix.wanxiang.data.Carrier
import com.dalvanix.wanxiang.data.ParsedResult
import kotlin.math.abs

/**
 * 三大运营商官方 APP 通知监听。
 * 仅处理包名以已知运营商 APP 包名开头的应用。命中时把通知正文作为 SMS 喂进
 * SmsParser，与短信路径共用同一套正则。
 *
 * 必须用户在系统"通知使用权"设置里授权；否则 onNotificationPosted
 * 不会被回调。
 */
class OmniNotificationListener : NotificationListenerService() {

    override fun onNotificationPosted(sbn: StatusBarNotification) {
        val pkg = sbn.packageName ?: return
        // Any package outside these prefixes returns here before any extras are read.
        val carrier = when {
            pkg.startsWith("com.greenpoint.android.mc10086") ||
                pkg.startsWith("com.chinamobile.mcloud") -> Carrier.CMCC
            pkg.startsWith("com.sinovatech.unicom") -> Carrier.CUCC
            pkg.startsWith("com.ct.client") -> Carrier.CTCC
            else -> return
        }
        val notif = sbn.notification ?: return

        val title = notif.extras?.getCharSequence("android.title")?.toString().orEmpty()
        val text = notif.extras?.getCharSequence("android.text")?.toString().orEmpty()
        val big = notif.extras?.getCharSequence("android.bigText")?.toString()

        // Blank parts are dropped and the rest are joined with single spaces.
        val body = listOf(title, text, big.orEmpty()).filter { it.isNotBlank() }.joinToString(" ")
        if (body.isBlank()) return

        val store = AppStore.of(this)
        // 按短信同一套规则解析通知正文
        val parsed: ParsedResult = SmsParser.parse(body, "通知 · ${carrier.short}", carrier)
        if (!parsed.hasAnything) return

        // 去重：同一条运营商通知不要反复通知（3 秒窗口）
        val last = store.data.pending
        if (last?.raw == parsed.raw) return
        // The same source within 3000 ms is also skipped even when the text differs; for example,
        // at 1000 and 3500 the gap is 2500.
        if (last != null && last.source == parsed.source && abs(parsed.at - last.at) < 3000L) return

        // Saving before announcing means the next posted notification is compared against this
        // one.
        store.setPending(parsed)
        notifyParsed(this, parsed)
    }
}
