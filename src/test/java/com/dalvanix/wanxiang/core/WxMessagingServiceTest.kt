/*
 * Checks WxMessagingService's two Firebase Messaging callbacks, called directly on a
 * Robolectric-built service. A data-only message with open=conv becomes a notification on the
 * social channel whose tap opens the conversation deep link in MainActivity. A new token is stored
 * in FcmTokenStore at once and then reaches the social server. The server is polled because that
 * upload happens in the background.
 */
package com.dalvanix.wanxiang.core

import android.app.Application
import android.app.NotificationManager
import androidx.test.core.app.ApplicationProvider
import com.dalvanix.wanxiang.MainActivity
import com.dalvanix.wanxiang.data.social.Api
import com.dalvanix.wanxiang.data.social.Social
import com.google.firebase.messaging.RemoteMessage
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import stubs.KeystoreStub
import stubs.LocalTls
import stubs.SocialServer

/** A push posts a notification opening its deep link; a new token is kept and reported to the social server. */
@RunWith(RobolectricTestRunner::class)
class WxMessagingServiceTest {
    private val app: Application = ApplicationProvider.getApplicationContext()
    /**
     * A getter, so each use builds and creates a new service instance.
     */
    private val service get() = Robolectric.buildService(WxMessagingService::class.java).create().get()

    @Test fun pushOpensTheConversation() {
        // Only data fields are sent: title and body feed the notification, while open and conv
        // choose the target.
        service.onMessageReceived(RemoteMessage.Builder("wx@fcm.googleapis.com")
            .addData("open", "conv").addData("conv", "c42").addData("title", "Bob").addData("body", "在吗").build())
        val n = shadowOf(app.getSystemService(NotificationManager::class.java)).allNotifications.single()
        assertEquals(NotificationChannels.CH_SOCIAL to "Bob", n.channelId to n.extras.getString("android.title"))
        val open = shadowOf(n.contentIntent).savedIntent
        assertEquals("wanxiang://conv/c42", open.dataString)
        assertEquals(MainActivity::class.java.name, open.component!!.className)
    }

    @Test fun newTokenIsStoredAndReported() = runBlocking {
        KeystoreStub.install()
        LocalTls.trustLocal()
        val server = SocialServer(invites = setOf("T-INVITE")).start()
        try {
            Social.init(app)
            Api.setBase(app, server.base.replace("https://", "http://"))
            Social.register("13800000002", null, "Alice", "pw-alice-1", "T-INVITE")
            // With polling stopped, the token report is the only background call this test waits
            // for.
            Social.stopPoll()
            service.onNewToken("tok-1")
            // The token is kept as pending right after onNewToken, before any upload finishes.
            assertEquals("tok-1", FcmTokenStore.pending(app))
            val uid = Social.me.value!!.id
            val until = System.currentTimeMillis() + 5_000
            // The upload runs asynchronously, so the server is checked every 50 ms for up to 5 s;
            // the assertion below turns a timeout into a failure.
            while (server.fcmToken(uid) != "tok-1" && System.currentTimeMillis() < until) Thread.sleep(50)
            assertEquals("tok-1", server.fcmToken(uid))
            // Logout runs while the server is still up; the finally block stops the server even if
            // an assertion fails.
            Social.logout()
        } finally { server.stop() }
    }
}
