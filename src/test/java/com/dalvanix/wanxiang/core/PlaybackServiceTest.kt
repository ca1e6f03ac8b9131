/*
 * Checks that Player.play starts PlaybackService by intent, and that the service, created and
 * started by Robolectric with that same intent, plays the track and posts a foreground
 * notification titled with it. It also checks that the service obeys toggle and stop intents. The
 * shadow media player is told about the URL before play, and the main looper is idled before the
 * playing flag is read.
 */
package com.dalvanix.wanxiang.core

import android.app.Application
import android.app.Notification
import android.content.Intent
import android.os.Looper
import androidx.test.core.app.ApplicationProvider
import com.dalvanix.wanxiang.data.Track
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.util.DataSource

/** Player.play starts the foreground playback service; its PLAY_TOGGLE / PLAY_STOP buttons act on the player. */
@RunWith(RobolectricTestRunner::class)
class PlaybackServiceTest {
    private val app: Application = ApplicationProvider.getApplicationContext()

    @Test fun playStartsTheServiceAndItsButtonsDriveThePlayer() {
        val url = "https://radio.example.org/live.mp3"
        // MediaInfo(60_000, 0) gives the shadow player a 60-second duration and no preparation
        // delay for exactly this data source.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), ShadowMediaPlayer.MediaInfo(60_000, 0))
        Player.play(app, Track("r1", "晨间电台", url = url))
        // Robolectric records startService calls instead of running them, so the service is built
        // by hand below from the captured intent.
        val started = shadowOf(app).nextStartedService
        assertEquals(PlaybackService::class.java.name, started.component!!.className)

        // No start flags, start id 1; the button presses later use start id 2.
        val service = Robolectric.buildService(PlaybackService::class.java, started).create().startCommand(0, 1)
        // Preparation callbacks are posted to the main looper, so it is drained before the playing
        // flag is read.
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(Player.state.playing)
        val shadow = shadowOf(service.get())
        assertEquals("晨间电台", shadow.lastForegroundNotification.extras.getString(Notification.EXTRA_TITLE))

        // Each press reuses the same service instance and hands it a fresh intent carrying only
        // the action.
        fun press(action: String) = service.withIntent(Intent(app, PlaybackService::class.java).setAction(action)).startCommand(0, 2)
        press(PlaybackService.ACTION_TOGGLE)
        assertFalse(Player.state.playing)
        press(PlaybackService.ACTION_STOP)
        assertNull(Player.state.track)
        // Stop must also end the service itself, not only clear the player's track.
        assertTrue(shadow.isStoppedBySelf)
    }
}
