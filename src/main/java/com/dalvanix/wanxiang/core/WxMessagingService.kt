package com.dalvanix.wanxiang.core

import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import androidx.core.app.NotificationCompat
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import com.dalvanix.wanxiang.MainActivity
import com.dalvanix.wanxiang.R
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch

/**
 * FCM 推送接收入口。
 *
 * 行为：弹系统通知；点通知由深链跳到对应页面。token 更新时缓存并上报。
 */
class WxMessagingService : FirebaseMessagingService() {

    override fun onNewToken(token: String) {
        super.onNewToken(token)
        FcmTokenStore.save(applicationContext, token)
        ioScope.launch {
            FcmPush.report(token)
        }
    }

    override fun onMessageReceived(msg: RemoteMessage) {
        super.onMessageReceived(msg)
        val data = msg.data
        val t = FcmPush.parseData(data)
        // data 优先；缺失时用 notification 块兜底。
        val title = data["title"] ?: msg.notification?.title ?: "万象"
        val body = data["body"] ?: msg.notification?.body ?: "你有一条新消息"
        showNotification(title, body, t)
    }

    private fun showNotification(title: String, body: String, t: FcmPush.Target) {
        // Any unknown open value, and "conv" with a blank conversation id, falls back to the chat
        // list. The id is URI-encoded so it stays a single path segment.
        val deepLink = when (t.open) {
            "conv" -> if (t.conv.isNotBlank()) "wanxiang://conv/${android.net.Uri.encode(t.conv)}"
                      else "wanxiang://chats"
            "moments" -> "wanxiang://moments"
            "friends" -> "wanxiang://friends"
            "security" -> "wanxiang://account"
            else -> "wanxiang://chats"
        }
        val openIntent = Intent(Intent.ACTION_VIEW, android.net.Uri.parse(deepLink), this, MainActivity::class.java)
            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP)
        // The request code depends on the target, so pushes for the same open and conv reuse one
        // PendingIntent, and FLAG_UPDATE_CURRENT refreshes its deep link.
        val pi = PendingIntent.getActivity(
            this, requestCode(t), openIntent,
            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE,
        )
        // The channel is ensured on every notification, before the builder refers to CHANNEL.
        createChannel()
        val notification = NotificationCompat.Builder(this, CHANNEL)
            .setSmallIcon(R.drawable.ic_wx_notify)
            .setContentTitle(title)
            .setContentText(body)
            .setAutoCancel(true)
            .setContentIntent(pi)
            .setPriority(NotificationCompat.PRIORITY_HIGH)
            .setVisibility(NotificationCompat.VISIBILITY_PRIVATE)
            .build()
        val nm = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        // The same per-target code serves as the notification id, so a newer push for the same
        // target replaces the earlier notification instead of stacking.
        nm.notify(requestCode(t), notification)
    }

    /**
     * The sum may wrap on overflow. The mask clears the sign bit, so the code is never negative.
     * Different targets can still share a code when their hashes collide.
     */
    private fun requestCode(t: FcmPush.Target): Int = (t.open.hashCode() + t.conv.hashCode()) and 0x7FFFFFFF

    private fun createChannel() {
        com.dalvanix.wanxiang.core.NotificationChannels.ensure(applicationContext)
    }

    companion object {
        const val CHANNEL = "wanxiang_default"
        /**
         * This is set only by init and holds the application context rather than any caller's
         * context.
         */
        private var appCtx: Context? = null
        // SupervisorJob：单次上报失败不影响同一 scope 内其它任务。
        private val ioScope = CoroutineScope(SupervisorJob() + Dispatchers.IO)

        fun init(ctx: Context) {
            appCtx = ctx.applicationContext
        }

        /** 若有缓存的待上报 FCM token,则在后台上报。 */
        fun reportCachedTokenIfAny() {
            val ctx = globalCtx() ?: return
            val t = FcmTokenStore.pending(ctx) ?: return
            ioScope.launch {
                FcmPush.report(t)
            }
        }

        private fun globalCtx(): Context? = appCtx
    }
}
