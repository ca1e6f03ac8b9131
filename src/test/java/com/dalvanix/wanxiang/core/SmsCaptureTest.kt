/*
 * Drives both capture paths end to end. SmsReceiver gets a hand-built SMS-DELIVER intent, and
 * OmniNotificationListener gets synthetic status-bar notifications. Both tests read the outcome
 * from the AppStore singleton's pending result and from the shadow notification manager. For that
 * reason the store is reset and the notification permission granted before each test instance
 * runs.
 */
package com.dalvanix.wanxiang.core

import android.Manifest
import android.app.Application
import android.app.Notification
import android.app.NotificationManager
import android.os.Process
import android.service.notification.StatusBarNotification
import android.content.Intent
import android.provider.Telephony
import androidx.test.core.app.ApplicationProvider
import com.dalvanix.wanxiang.data.AppStore
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** A carrier SMS or carrier-app notification is parsed into the pending result and announced on the capture channel. */
@RunWith(RobolectricTestRunner::class)
class SmsCaptureTest {
    private val app: Application = ApplicationProvider.getApplicationContext<Application>().also {
        // AppStore is a process-wide singleton, so a result left by another test is cleared first.
        AppStore.of(it).setPending(null)
        shadowOf(it).grantPermissions(Manifest.permission.POST_NOTIFICATIONS)
    }

    /** A 3GPP SMS-DELIVER PDU (no SMSC, UCS2 body). */
    private fun pdu(from: String, body: String): ByteArray {
        // Sender digits are packed as swapped semi-octets with an F pad for an odd count: "10086"
        // becomes "10086F", then bytes 01 80 F6.
        val digits = (if (from.length % 2 == 1) from + "F" else from).chunked(2).map { "${it[1]}${it[0]}".toInt(16).toByte() }
        // UCS2 body: two bytes per character, and the user-data length written below is this
        // array's byte count.
        val ud = body.toByteArray(Charsets.UTF_16BE)
        // The leading zero means no SMSC, the address length counts digits rather than bytes, and
        // the byte after the protocol byte selects UCS2 before the fixed seven-byte time field.
        return byteArrayOf(0x00, 0x04, from.length.toByte(), 0x81.toByte()) + digits.toByteArray() +
            byteArrayOf(0x00, 0x08, 0x52, 0x10, 0x61, 0x21, 0x43, 0x65, 0x23, ud.size.toByte()) + ud
    }

    /**
     * The receiver is invoked directly with the standard pdus and format extras, so no broadcast
     * dispatch is involved.
     */
    private fun deliver(from: String, body: String) = SmsReceiver().onReceive(app,
        Intent(Telephony.Sms.Intents.SMS_RECEIVED_ACTION).putExtra("pdus", arrayOf<Any>(pdu(from, body))).putExtra("format", "3gpp"))

    @Test fun carrierReplyBecomesPendingAndNotifies() {
        val nm = shadowOf(app.getSystemService(NotificationManager::class.java))
        // A blank target number trusts no sender beyond the carriers' own.
        AppStore.of(app).setSmsTarget("")
        // A sender outside the carrier numbers is ignored even though its text holds a balance, so
        // nothing becomes pending.
        deliver("95555", "您的账户余额为58.30元")
        assertNull(AppStore.of(app).data.pending)

        // The same kind of text from a carrier number is parsed, and its source is labelled with
        // the sender.
        deliver("10086", "您的账户余额为58.30元，本月已消费41.70元。")
        val pending = AppStore.of(app).data.pending!!
        assertEquals(58.30, pending.balance!!, 1e-9)
        assertEquals("短信 · 10086", pending.source)
        // single() also shows that the ignored first message posted no notification.
        val n = nm.allNotifications.single()
        assertEquals(NotificationChannels.CH_CAPTURE, n.channelId)
        val open = shadowOf(n.contentIntent).savedIntent
        // The notification's content intent carries open_pending and targets MainActivity.
        assertTrue(open.getBooleanExtra("open_pending", false))
        assertEquals("com.dalvanix.wanxiang.MainActivity", open.component!!.className)
    }

    @Test fun carrierAppNotificationIsCapturedOnce() {
        // The service comes from Robolectric, but its callback is called directly with hand-made
        // StatusBarNotification objects.
        val listener = Robolectric.buildService(OmniNotificationListener::class.java).create().get()
        fun post(pkg: String, text: String) = listener.onNotificationPosted(StatusBarNotification(pkg, pkg, 1, null, 0, 0,
            Notification.Builder(app, "x").setContentTitle("流量提醒").setContentText(text).build(), Process.myUserHandle(), null, 0L))
        // A package not on the carrier list is ignored despite a data figure in its text.
        post("com.example.chat", "剩余流量2GB")
        assertNull(AppStore.of(app).data.pending)
        post("com.sinovatech.unicom.ui", "您本月剩余通用流量2.5GB")
        // GB is counted as 1024 MB: 2.5 × 1024 = 2560.
        assertEquals(2560, AppStore.of(app).data.pending!!.dataLeftMb)
        post("com.sinovatech.unicom.ui", "您本月剩余通用流量2.5GB")
        // The repeated identical notification added no second capture notification.
        assertEquals(1, shadowOf(app.getSystemService(NotificationManager::class.java)).allNotifications.size)
    }
}
