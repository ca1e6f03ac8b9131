package com.dalvanix.wanxiang.core

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import androidx.work.WorkManager

/** 待办精确提醒 —— AlarmManager 到点广播，取消同 id 的 WorkManager 任务后立即弹一条通知。 */
class TodoAlarmReceiver : BroadcastReceiver() {

    override fun onReceive(context: Context, intent: Intent) {
        if (intent.action != "com.dalvanix.wanxiang.TODO_ALARM") return
        val id = intent.getStringExtra("todo_id") ?: return
        // 先取消同 id 的 WorkManager 通道，避免双弹
        runCatching {
            WorkManager.getInstance(context.applicationContext)
                .cancelUniqueWork("todo_reminder_$id")
        }
        // Missing extras become empty strings, and post substitutes default text for blanks.
        val title = intent.getStringExtra("todo_title").orEmpty()
        val note = intent.getStringExtra("todo_note").orEmpty()
        TodoReminderScheduler.post(context.applicationContext, id, title, note)
    }
}
