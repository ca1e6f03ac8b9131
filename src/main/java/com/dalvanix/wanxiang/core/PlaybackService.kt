/*
 * Runs a foreground service that mirrors Player.state in a notification and sends its buttons back
 * to Player. onCreate creates the channel, goes foreground, then starts a 1.5 s polling loop on
 * the main looper. Each tick and each start command calls refresh, which stops the service once no
 * track is loaded. Otherwise refresh reposts the notification only when the track URL or the
 * playing or buffering flag has changed.
 */
package com.dalvanix.wanxiang.core

import android.app.Notification
import android.app.NotificationManager
import android.app.PendingIntent
import android.app.Service
import android.content.Context
import android.content.Intent
import android.os.Handler
import android.os.IBinder
import android.os.Looper
import androidx.core.app.NotificationCompat
import androidx.core.content.ContextCompat
import com.dalvanix.wanxiang.MainActivity
import com.dalvanix.wanxiang.R

/**
 * 播放前台服务:后台 / 锁屏也持续播放,并在通知栏给出播放控制。
 * 它只做展示 + 把通知按钮的动作转给 Player;播放本身由 Player 持有。
 */
class PlaybackService : Service() {

    companion object {
        private const val ID = 1002
        private const val CHANNEL = "playback"
        const val ACTION_TOGGLE = "com.dalvanix.wanxiang.PLAY_TOGGLE"
        const val ACTION_STOP = "com.dalvanix.wanxiang.PLAY_STOP"

        /**
         * runCatching swallows any failure to start or stop, so callers get no signal either way.
         */
        fun start(ctx: Context) { runCatching { ContextCompat.startForegroundService(ctx, Intent(ctx, PlaybackService::class.java)) } }
        fun stop(ctx: Context) { runCatching { ctx.stopService(Intent(ctx, PlaybackService::class.java)) } }
    }

    private val handler = Handler(Looper.getMainLooper())
    private var lastKey = ""

    override fun onCreate() {
        super.onCreate()
        channel()
        // channel() runs first so the channel exists before the first notification is posted
        // against CHANNEL.
        startForeground(ID, build())
        handler.post(tick)
    }

    override fun onBind(intent: Intent?): IBinder? = null

    override fun onDestroy() {
        // Drops the pending tick so the self-reposting loop does not outlive the service.
        handler.removeCallbacksAndMessages(null)
        super.onDestroy()
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        when (intent?.action) {
            ACTION_TOGGLE -> Player.toggle()
            // Returns early so refresh does not repost a notification for a service that is
            // shutting down. START_NOT_STICKY keeps the system from recreating it.
            ACTION_STOP -> { Player.stop(); stopSelf(); return START_NOT_STICKY }
        }
        refresh()
        return START_STICKY
    }

    private val tick = object : Runnable {
        override fun run() {
            refresh()
            handler.postDelayed(this, 1500)
        }
    }

    private fun refresh() {
        val st = Player.state
        val track = st.track
        // 没有可播内容 → 收掉前台通知,避免常驻通知条
        if (track == null) { stopSelf(); return }
        // Title, artist and error text are not part of the key. A change to them alone shows only
        // after the URL, playing or buffering state also changes.
        val key = "${track.url}|${st.playing}|${st.buffering}"
        if (key != lastKey) {
            lastKey = key
            getSystemService(NotificationManager::class.java)?.notify(ID, build())
        }
    }

    private fun build(): Notification {
        val st = Player.state
        val openApp = PendingIntent.getActivity(
            this, 0,
            Intent(this, MainActivity::class.java).apply { flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP },
            PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT,
        )
        // Request codes 0, 1 and 2, plus distinct actions, stop the three PendingIntents from
        // replacing one another under FLAG_UPDATE_CURRENT.
        val toggle = PendingIntent.getService(
            this, 1, Intent(this, PlaybackService::class.java).setAction(ACTION_TOGGLE),
            PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT,
        )
        val stop = PendingIntent.getService(
            this, 2, Intent(this, PlaybackService::class.java).setAction(ACTION_STOP),
            PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT,
        )
        val title = st.track?.title ?: "万象"
        // Buffering wins over an error, and an error wins over the artist. A blank artist shows
        // the radio label, and a missing track gives an empty line.
        val sub = when {
            st.buffering -> "缓冲中…"
            st.error.isNotBlank() -> st.error
            else -> st.track?.artist?.ifBlank { "网络电台" }.orEmpty()
        }
        return NotificationCompat.Builder(this, CHANNEL)
            .setSmallIcon(R.drawable.ic_launcher_foreground)
            .setContentTitle(title)
            .setContentText(sub)
            .setContentIntent(openApp)
            .setOngoing(st.playing)
            .setOnlyAlertOnce(true)
            .setVisibility(NotificationCompat.VISIBILITY_PUBLIC)
            .addAction(
                if (st.playing) android.R.drawable.ic_media_pause else android.R.drawable.ic_media_play,
                if (st.playing) "暂停" else "播放",
                toggle,
            )
            .addAction(android.R.drawable.ic_menu_close_clear_cancel, "停止", stop)
            .build()
    }

    private fun channel() = NotificationChannels.ensure(applicationContext)
}
