package com.dalvanix.wanxiang.core

import android.Manifest
import android.app.AlarmManager
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Build
import androidx.core.app.NotificationCompat
import androidx.core.content.ContextCompat
import androidx.work.ExistingWorkPolicy
import androidx.work.OneTimeWorkRequestBuilder
import androidx.work.WorkManager
import androidx.work.workDataOf
import com.dalvanix.wanxiang.MainActivity
import com.dalvanix.wanxiang.R
import com.dalvanix.wanxiang.data.Todo
import java.time.LocalDate
import java.time.LocalTime
import java.time.ZoneId
import java.util.concurrent.TimeUnit

/** 万象 · 待办截止日提醒 —— 双通道：
 *
 *  1. WorkManager 延时任务，截止日当天 09:00 到点。
 *  2. 有精确闹钟权限时再挂一个 AlarmManager.setExactAndAllowWhileIdle。
 *
 *  已完成 / 已删除 / 已过期的待办会在下次 [sync] 时取消旧通道。 */
object TodoReminderScheduler {

    fun sync(context: Context, todos: List<Todo>) {
        val ctx = context.applicationContext
        val now = System.currentTimeMillis()
        val targets = todos.asSequence()
            .filter { !it.done && it.due.isNotBlank() }
            .mapNotNull { t -> targetMillis(t.due)?.let { t to it } }
            .filter { it.second > now + TimeUnit.SECONDS.toMillis(10) }
            .toList()
        val newIds = targets.map { it.first.id }.toSet()
        val prefs = ctx.getSharedPreferences("todo_alarm_state", Context.MODE_PRIVATE)
        val oldIds = prefs.getStringSet("scheduled_ids", emptySet()).orEmpty()
        val wm = WorkManager.getInstance(ctx)
        val am: AlarmManager? = ctx.getSystemService(AlarmManager::class.java)

        // 已经过期 / 已完成 / 已删除 → 取消旧通道
        (oldIds - newIds).forEach { id ->
            wm.cancelUniqueWork("todo_reminder_$id")
            // PendingIntent matching ignores extras, so empty title and note still match, and this
            // cancels the alarm that was set with the real ones.
            am?.cancel(alarmPendingIntent(ctx, id, "", ""))
        }

        val canUseExact = canScheduleExact(ctx)
        targets.forEach { (todo, millis) ->
            // ① WorkManager 到点排程
            val data = workDataOf(
                "todo_id" to todo.id,
                "todo_title" to todo.title,
                "todo_note" to todo.note
            )
            val work = OneTimeWorkRequestBuilder<ReminderWorker>()
                .setInputData(data)
                .setInitialDelay(millis - now, TimeUnit.MILLISECONDS)
                .addTag("todo_reminder_".trimEnd('_'))
                .build()
            wm.enqueueUniqueWork("todo_reminder_${todo.id}", ExistingWorkPolicy.REPLACE, work)

            // ② 有精确闹钟权限时再挂一个精确 alarm，防 Doze 漏通知
            if (canUseExact && am != null) {
                am.setExactAndAllowWhileIdle(
                    AlarmManager.RTC_WAKEUP, millis,
                    alarmPendingIntent(ctx, todo.id, todo.title, todo.note)
                )
            }
        }
        // Written last so the stored set matches exactly the reminders just scheduled.
        prefs.edit().putStringSet("scheduled_ids", newIds).apply()
    }

    /** 拿不到 AlarmManager 时不可用；Android 12+ 还要看精确闹钟权限。 */
    private fun canScheduleExact(ctx: Context): Boolean {
        val am = ctx.getSystemService(AlarmManager::class.java) ?: return false
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            // Any failure here counts as no permission, leaving WorkManager as the only channel.
            runCatching { am.canScheduleExactAlarms() }
                .getOrDefault(false)
        } else true
    }

    private fun alarmPendingIntent(
        ctx: Context, todoId: String, title: String, note: String
    ): PendingIntent {
        val intent = Intent(ctx, TodoAlarmReceiver::class.java).apply {
            action = "com.dalvanix.wanxiang.TODO_ALARM"
            putExtra("todo_id", todoId)
            putExtra("todo_title", title)
            putExtra("todo_note", note)
        }
        return PendingIntent.getBroadcast(
            ctx, todoId.hashCode(), intent,
            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
        )
    }

    /** 把 "YYYY-MM-DD" + 用户当前时区 拼成当天 09:00 的 epoch millis；解析失败返回 null。 */
    private fun targetMillis(due: String): Long? = runCatching {
        LocalDate.parse(due).atTime(LocalTime.of(9, 0))
            .atZone(ZoneId.systemDefault()).toInstant().toEpochMilli()
    }.getOrNull()

    /** 弹通知入口 —— 到点后调用。Android 13+ 没有通知权限时直接返回。 */
    internal fun post(
        context: Context,
        id: String,
        title: String,
        note: String
    ) {
        val ctx = context.applicationContext
        // Without notification permission on Android 13+, the reminder is dropped silently.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU &&
            ContextCompat.checkSelfPermission(ctx, Manifest.permission.POST_NOTIFICATIONS)
            != PackageManager.PERMISSION_GRANTED
        ) return
        val nm = ctx.getSystemService(NotificationManager::class.java) ?: return
        NotificationChannels.ensure(ctx)
        // 通道用 IMPORTANCE_HIGH + 振动
        val channel = NotificationChannel(
            "wanxiang_todo_reminder",
            "待办提醒",
            NotificationManager.IMPORTANCE_HIGH
        ).apply {
            description = "截止待办到点提醒"
            group = "wanxiang_tools"
            enableVibration(true)
        }
        // Creates the channel that the builder below names before the notification is posted.
        nm.createNotificationChannel(channel)
        val open = Intent(ctx, MainActivity::class.java).apply {
            flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP
            putExtra("open_todo", true)
        }
        // All reminders share request code 101 and carry the same extra, so one PendingIntent
        // serves every notification.
        val contentIntent = PendingIntent.getActivity(
            ctx, 101, open,
            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
        )
        val msg = note.ifBlank { "截止日到了，记得完成这条待办" }
        val notification = NotificationCompat.Builder(ctx, "wanxiang_todo_reminder")
            .setSmallIcon(R.drawable.ic_app)
            .setContentTitle(title.ifBlank { "待办提醒" })
            .setContentText(msg)
            .setStyle(NotificationCompat.BigTextStyle().bigText(msg))
            .setContentIntent(contentIntent)
            .setAutoCancel(true)
            .setPriority(NotificationCompat.PRIORITY_HIGH)
            .build()
        runCatching { nm.notify(id.hashCode() and 0x7FFFFFFF, notification) }
    }
}
