package com.dalvanix.wanxiang.core

import android.Manifest
import android.app.AlarmManager
import android.app.Application
import android.app.NotificationManager
import android.os.Looper
import androidx.test.core.app.ApplicationProvider
import androidx.work.WorkInfo
import androidx.work.WorkManager
import androidx.work.testing.WorkManagerTestInitHelper
import com.dalvanix.wanxiang.data.Todo
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlarmManager
import java.time.LocalDate
import java.time.ZoneId

/** A due todo gets an exact alarm and unique work at 09:00; whichever fires first posts once and calls off the other. */
@RunWith(RobolectricTestRunner::class)
class TodoReminderSchedulerTest {
    private val app: Application = ApplicationProvider.getApplicationContext()

    @Test fun dueTodoGetsAlarmAndWorkAndEachPathPostsOnce() {
        WorkManagerTestInitHelper.initializeTestWorkManager(app)
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS)
        ShadowAlarmManager.setCanScheduleExactAlarms(true)
        // Tomorrow keeps the 09:00 trigger in the future whenever the test runs, while t3's past
        // date must be skipped.
        val due = LocalDate.now().plusDays(1)
        TodoReminderScheduler.sync(app, listOf(Todo("t1", "交电费", due = due.toString()), Todo("t2", "还书", due = due.toString()), Todo("t3", "旧事", due = "2001-01-01")))

        val am = shadowOf(app.getSystemService(AlarmManager::class.java))
        // Local 09:00 on the due date, converted through the system zone to epoch milliseconds.
        val at = due.atTime(9, 0).atZone(ZoneId.systemDefault()).toInstant().toEpochMilli()
        // Exactly two alarms at that time, so t3 got none.
        assertEquals(listOf(at, at), am.scheduledAlarms.map { it.triggerAtTime })
        val wm = WorkManager.getInstance(app)
        fun work(id: String) = wm.getWorkInfosForUniqueWork("todo_reminder_$id").get().single()
        assertEquals(WorkInfo.State.ENQUEUED, work("t1").state)
        assertTrue(wm.getWorkInfosForUniqueWork("todo_reminder_t3").get().isEmpty())

        // t1: the alarm fires first, reaching TodoAlarmReceiver by its registered action; its work is called off.
        am.scheduledAlarms.first { shadowOf(it.operation).savedIntent.getStringExtra("todo_id") == "t1" }.operation!!.send()
        // Sending the PendingIntent delivers the broadcast on the main looper, which is drained so
        // the receiver runs.
        shadowOf(Looper.getMainLooper()).idle()
        val nm = shadowOf(app.getSystemService(NotificationManager::class.java))
        val n = nm.allNotifications.single()
        assertEquals("wanxiang_todo_reminder" to "交电费", n.channelId to n.extras.getString("android.title"))
        assertTrue(shadowOf(n.contentIntent).savedIntent.getBooleanExtra("open_todo", false))
        // Cancelling unique work leaves the job in CANCELLED state rather than removing it.
        assertEquals(WorkInfo.State.CANCELLED, work("t1").state)

        // t2: the work runs first (ReminderWorker); its alarm is called off.
        WorkManagerTestInitHelper.getTestDriver(app)!!.setInitialDelayMet(work("t2").id)
        assertEquals(2, nm.allNotifications.size)
        // t1's alarm is still listed because sending its PendingIntent by hand does not remove it
        // from the shadow; t2's alarm was cancelled by the worker.
        assertEquals(listOf("t1"), am.scheduledAlarms.map { shadowOf(it.operation).savedIntent.getStringExtra("todo_id") })
    }
}
