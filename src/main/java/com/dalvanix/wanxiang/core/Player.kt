/*
 * Keeps one app-wide MediaPlayer and publishes its status as an immutable State held in Compose
 * state, so UI that reads `state` recomposes on each change. play() tears down any previous
 * player, marks the track as buffering, starts PlaybackService and prepares asynchronously. The
 * prepared listener starts audio, applies the stored volume and launches a ticker that copies the
 * position into state every 400 ms. Every state write goes through editState, which applies it on
 * the main thread. A first playback error re-prepares the same URL once, a second records an error
 * message and drops the player.
 */
package com.dalvanix.wanxiang.core

import android.content.Context
import android.media.AudioAttributes
import android.media.MediaPlayer
import android.os.Handler
import android.os.Looper
import androidx.compose.runtime.mutableStateOf
import com.dalvanix.wanxiang.data.Track
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

object Player {

    /**
     * Position and duration are in MediaPlayer milliseconds; for progress, position 30000 of
     * duration 120000 gives 0.25, and duration 0 gives 0 instead of dividing by zero.
     */
    data class State(
        val track: Track? = null,
        val playing: Boolean = false,
        val buffering: Boolean = false,
        val error: String = "",
        val position: Long = 0L,
        val duration: Long = 0L,
        val volume: Float = 1f,
    ) {
        /** 进度比例 0..1。 */
        val progress: Float
            get() = if (duration > 0) (position.toFloat() / duration).coerceIn(0f, 1f) else 0f
    }

    private var appCtx: Context? = null

    private val stateDelegate = mutableStateOf(State())
    val state: State get() = stateDelegate.value

    private fun setState(s: State) { stateDelegate.value = s }

    // 进度轮询在主线程协程里跑
    private val tickerScope = CoroutineScope(SupervisorJob() + Dispatchers.Main)
    private var ticker: Job? = null

    private var mp: MediaPlayer? = null
    /**
     * Whether the single error retry for the current play() call has been used; play() clears it.
     */
    private var retried = false

    /**
     * If creating the handler throws, this is null and editState applies changes on the calling
     * thread.
     */
    private val mainHandler: Handler? by lazy {
        try { Handler(Looper.getMainLooper()) } catch (_: Throwable) { null }
    }

    /** 在主线程上改 state；不在主线程时经 mainHandler 投递。 */
    private fun editState(block: (State) -> State) {
        val onMain = try {
            Looper.myLooper() != null && Looper.myLooper() == Looper.getMainLooper()
        } catch (_: Throwable) { false }
        if (onMain) {
            setState(block(state))
        } else {
            // The block reads state when it runs, not when posted, so queued edits build on the
            // latest value.
            mainHandler?.post { setState(block(state)) } ?: setState(block(state))
        }
    }

    /** 把进度每 400ms 推一次到 state，让 UI 更新。 */
    private fun startTicker() {
        stopTicker()
        ticker = tickerScope.launch {
            var tick = 0
            while (true) {
                try {
                    // The loop ends once mp is cleared; while paused or still preparing it just
                    // waits.
                    val p = mp ?: break
                    if (p.isPlaying) {
                        val pos = p.currentPosition.toLong()
                        // 每 8 次轮询补一次 duration
                        if (tick % 8 == 0) {
                            // A non-positive duration is skipped so a known duration is not
                            // overwritten with 0.
                            val d = p.duration.toLong().coerceAtLeast(0)
                            if (d > 0) editState { it.copy(duration = d) }
                        }
                        editState { it.copy(position = pos) }
                        tick++
                    }
                } catch (_: Throwable) {}
                delay(400L)
            }
        }
    }

    private fun stopTicker() {
        ticker?.cancel()
        ticker = null
    }

    private fun release() {
        stopTicker()
        // mp is cleared before stopping so the ticker and listeners no longer see the old player.
        val old = mp
        mp = null
        old?.let {
            try { it.stop() } catch (_: Throwable) {}
            try { it.release() } catch (_: Throwable) {}
        }
    }

    fun attach(ctx: Context) {
        appCtx = ctx.applicationContext
    }

    fun isPlayingUrl(url: String) = state.track?.url == url && state.playing

    fun pause() {
        val m = mp ?: return
        try {
            if (m.isPlaying) m.pause()
            editState { it.copy(playing = false) }
            stopTicker()
        } catch (_: Throwable) {}
    }

    /** 同一 URL 且播放器仍在时等同于 resume。 */
    fun play(ctx: Context, track: Track, onStart: () -> Unit = {}) {
        attach(ctx)
        // Same URL with a live player resumes from the current position instead of restarting.
        if (state.track?.url == track.url && mp != null) { resume(); return }
        release()
        retried = false
        editState { it.copy(track = track, playing = false, buffering = true, error = "",
            position = 0, duration = 0) }
        PlaybackService.start(ctx)

        val p = MediaPlayer()
        mp = p
        try {
            p.setAudioAttributes(
                AudioAttributes.Builder()
                    .setUsage(AudioAttributes.USAGE_MEDIA)
                    .setContentType(AudioAttributes.CONTENT_TYPE_MUSIC)
                    .build()
            )
            p.setDataSource(track.url)
            p.setOnPreparedListener { prep ->
                mp = prep
                editState { it.copy(playing = true, buffering = false,
                    duration = prep.duration.toLong().coerceAtLeast(0)) }
                prep.start()
                // Volume is applied after start from state, so setVolume calls made before
                // preparation still take effect.
                prep.setVolume(state.volume, state.volume)
                onStart()
                startTicker()
            }
            p.setOnCompletionListener {
                // Position jumps to duration so progress shows 1 at the end.
                editState { it.copy(playing = false, position = it.duration) }
                stopTicker()
            }
            p.setOnErrorListener { _, what, extra ->
                if (!retried) {
                    retried = true
                    editState { it.copy(buffering = true) }
                    // reset returns the player to idle so the data source can be set again; the
                    // same listeners stay attached.
                    try { p.reset(); p.setDataSource(track.url); p.prepareAsync() } catch (_: Throwable) {}
                } else {
                    editState { it.copy(playing = false, buffering = false,
                        error = "这个源暂时连不上（$what/$extra），换一个试试") }
                    try { p.reset(); p.release() } catch (_: Throwable) {}
                    // Only cleared if mp still refers to this player, since a later play() may
                    // have replaced it.
                    if (mp === p) mp = null
                    stopTicker()
                }
                // Returning true marks the error handled, so MediaPlayer does not call the
                // completion listener.
                true
            }
            p.prepareAsync()
        } catch (e: Throwable) {
            editState { it.copy(playing = false, buffering = false,
                error = "无法播放：${e.message ?: "链接不可用"}") }
            try { p.release() } catch (_: Throwable) {}
            if (mp === p) mp = null
        }
    }

    fun resume() {
        val m = mp ?: return
        try {
            if (!m.isPlaying) { m.start(); editState { it.copy(playing = true) }; startTicker() }
        } catch (_: Throwable) {}
    }

    /** 跳到指定毫秒位置。 */
    fun seekTo(ms: Long) {
        val m = mp ?: return
        try {
            // With unknown duration, 5000000000 is not capped here and becomes Int.MAX_VALUE
            // below.
            val max = state.duration.takeIf { it > 0 } ?: Long.MAX_VALUE
            val safe = ms.coerceIn(0L, max)
            // MediaPlayer.seekTo 只接受 int，超出部分截断
            val safeInt = if (safe > Int.MAX_VALUE) Int.MAX_VALUE.toLong() else safe
            m.seekTo(safeInt.toInt())
            // Position is updated at once so the UI does not wait for the next tick.
            editState { it.copy(position = safeInt) }
        } catch (_: Throwable) {}
    }

    fun setVolume(v: Float) {
        // For example, 1.5 becomes 1.0; it is stored even without a player so the next play uses
        // it.
        val vv = v.coerceIn(0f, 1f)
        editState { it.copy(volume = vv) }
        try { mp?.setVolume(vv, vv) } catch (_: Throwable) {}
    }

    fun stop() {
        // State() also resets volume to 1.
        release(); stopTicker(); editState { State() }
        appCtx?.let { PlaybackService.stop(it) }
    }

    /**
     * With no player, resume returns without doing anything.
     */
    fun toggle() { if (state.playing) pause() else resume() }
}
