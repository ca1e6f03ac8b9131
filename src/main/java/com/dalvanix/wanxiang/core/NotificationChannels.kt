/*
 * Registers the app's notification groups and channels with the system: the two groups first, then
 * three channels assigned to them, each with its own importance and lock-screen visibility.
 * Posting code refers to channels by these constant IDs, so ensure has to run before notifications
 * go out on them.
 */
package com.dalvanix.wanxiang.core

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationChannelGroup
import android.app.NotificationManager
import android.content.Context

/**
 * 通知渠道 + 分组管理。
 * 渠道：
 * - GROUP_SOCIAL：社交相关通知（好友消息、好友申请、群公告）
 * - CH_SOCIAL：实际的通知分发渠道（高优先级 + 振动）
 * - CH_CAPTURE：识别结果（运营商回复后提醒），归 GROUP_TOOLS
 * - CH_PLAYBACK：播放通知，归 GROUP_TOOLS（无声）
 */
object NotificationChannels {
    /**
     * Changing an ID creates a separate channel, since the system keeps channel settings per ID.
     */
    const val CH_SOCIAL = "wanxiang_default"
    const val CH_CAPTURE = "capture"
    const val CH_PLAYBACK = "playback"
    const val GROUP_SOCIAL = "wanxiang_social"
    const val GROUP_TOOLS = "wanxiang_tools"

    fun ensure(ctx: Context) {
        val mgr = ctx.getSystemService(NotificationManager::class.java) ?: return
        // 分组
        run {
            // Groups are created before the channels that set group to their IDs.
            val g1 = NotificationChannelGroup(GROUP_SOCIAL, "社交通知")
            mgr.createNotificationChannelGroup(g1)
            val g2 = NotificationChannelGroup(GROUP_TOOLS, "工具提醒")
            mgr.createNotificationChannelGroup(g2)
        }
        // 社交渠道（消息、申请、群公告）
        run {
            val ch = NotificationChannel(CH_SOCIAL, "消息与互动",
                NotificationManager.IMPORTANCE_HIGH).apply {
                description = "好友消息、好友申请、群公告等"
                group = GROUP_SOCIAL
                // Private visibility shows the notification on a secure lock screen with its
                // content hidden.
                lockscreenVisibility = Notification.VISIBILITY_PRIVATE
                enableVibration(true)
            }
            mgr.createNotificationChannel(ch)
        }
        // 识别结果
        run {
            val ch = NotificationChannel(CH_CAPTURE, "识别结果",
                NotificationManager.IMPORTANCE_DEFAULT).apply {
                description = "识别到运营商回复后提醒确认"
                group = GROUP_TOOLS
                lockscreenVisibility = Notification.VISIBILITY_PRIVATE
            }
            mgr.createNotificationChannel(ch)
        }
        // 正在播放
        run {
            val ch = NotificationChannel(CH_PLAYBACK, "正在播放",
                NotificationManager.IMPORTANCE_LOW).apply {
                description = "显示当前电台或歌曲，可直接暂停"
                group = GROUP_TOOLS
                lockscreenVisibility = Notification.VISIBILITY_PUBLIC
                // Low importance plus a null sound keeps playback updates silent, and no badge is
                // shown for them.
                setSound(null, null); setShowBadge(false)
            }
            mgr.createNotificationChannel(ch)
        }
    }
}
