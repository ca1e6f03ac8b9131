/*
 * Synthesizes one ambient noise stream at a time on a background thread and streams it to an
 * AudioTrack, and separately plays a short synthesized woodfish stroke on a reused static track.
 * start calls stop first, so track, thread and running describe at most one stream. stop clears
 * them at once and queues the joining and releasing of the old ones on a single-thread executor.
 * The woodfish path keeps its own track and throttle time under a separate lock.
 */
package com.dalvanix.wanxiang.core

import android.media.AudioAttributes
import android.media.AudioFormat
import android.media.AudioTrack
import android.os.SystemClock

import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

import kotlin.math.PI
import kotlin.math.exp
import kotlin.math.sin
import kotlin.random.Random

//氛围底噪：按类型实时合成噪声，流式写入 AudioTrack；另有一次性的木鱼音效。
object SoundEngine {
    private const val RATE = 44100
    /**
     * Volatile because the synthesis loop compares it with its own track while start and stop
     * replace it from another thread.
     */
    @Volatile
    private var track: AudioTrack? = null
    private var thread: Thread? = null

    //单线程串行执行停止逻辑，避免并发乱序
    private val stopExecutor: ExecutorService =
        Executors.newSingleThreadExecutor { r ->
            Thread(r, "sound-engine-stop").apply { isDaemon = true }
        }

    @Volatile
    private var running = false

    //当前播放的类型，-1 表示未播放
    var playingType = -1
        private set

    private fun monoPcm16Format(): AudioFormat =
        AudioFormat.Builder()
            .setEncoding(AudioFormat.ENCODING_PCM_16BIT)
            .setSampleRate(RATE)
            .setChannelMask(AudioFormat.CHANNEL_OUT_MONO)
            .build()

    /**
     * Type 0 gives lightly smoothed noise, 1 gives a slowly swelling brown-style noise, and any
     * other value gives a darker smoothed noise.
     */
    fun start(type: Int) {
        stop()
        val minBuf = AudioTrack.getMinBufferSize(
            RATE,
            AudioFormat.CHANNEL_OUT_MONO,
            AudioFormat.ENCODING_PCM_16BIT
        )
        //缓冲至少 1 秒（16 位单声道）
        val bufferBytes = if (minBuf < RATE * 2) RATE * 2 else minBuf
        val t = AudioTrack.Builder()
            .setAudioAttributes(
                AudioAttributes.Builder()
                    .setUsage(AudioAttributes.USAGE_MEDIA)
                    .setContentType(AudioAttributes.CONTENT_TYPE_MUSIC)
                    .build()
            )
            .setAudioFormat(monoPcm16Format())
            .setTransferMode(AudioTrack.MODE_STREAM)
            .setBufferSizeInBytes(bufferBytes)
            .build()
        track = t
        running = true
        playingType = type
        t.play()

        //每次合成半秒样本写入，直到 running 被关闭或写入失败
        val runG = Thread {
            val buf = ShortArray(22050)
            try {
                var brown = 0.0
                var smooth = 0.0
                var phase = 0.0
                // The identity check ends this loop once a later start has installed a new track,
                // even though that start has set running back to true.
                while (running && track === t) {
                    for (i in 0 until 22050) {
                        val white = Random.nextDouble()
                        val v = when (type) {
                            0 -> {
                                // One-pole low-pass: smooth moves 22% of the way toward each new
                                // random value.
                                smooth += (white - smooth) * 0.22
                                smooth * 0.55
                            }
                            1 -> {
                                // Clamped to ±1, then decayed by 0.996 each sample so the walk
                                // does not stay pinned at a limit.
                                brown = (white * 0.02 + brown).coerceIn(-1.0, 1.0) * 0.996
                                //约 0.125 Hz 的缓慢起伏
                                phase += 1.7809482163207444e-05
                                ((sin(phase) * 0.5 + 0.5) * 0.55 + 0.3) * brown * 1.4
                            }
                            else -> {
                                smooth += (white - smooth) * 0.06
                                0.7 * smooth
                            }
                        }
                        // Scaled to 55% of full scale, so a value of 1.0 becomes 18021.
                        buf[i] = (v.coerceIn(-1.0, 1.0) * 32767 * 0.55).toInt().toShort()
                    }
                    try {
                        // The streaming write blocks until there is room, which paces this loop to
                        // playback speed.
                        t.write(buf, 0, 22050)
                    } catch (e: Exception) {
                        break
                    }
                }
            } finally {
                runCatching { t.release() }
            }
        }.apply {
            isDaemon = true
            start()
        }
        thread = runG
    }

    /**
     * Fields are cleared synchronously so a following start can install new ones at once; with
     * nothing playing, no cleanup is queued.
     */
    fun stop() {
        //立即关闭播放标志
        running = false

        //读取当前实例
        val oldThread = thread
        val oldTrack = track

        thread = null
        track = null
        playingType = -1

        //交给后台执行停止操作，避免主线程卡顿
        if (oldThread != null || oldTrack != null) {
            stopExecutor.execute {
                if (oldThread != null) {
                    // Waits at most 400 ms for the synthesis thread to leave its loop before
                    // stopping the track.
                    runCatching { oldThread.join(400L) }
                }
                runCatching {
                    oldTrack?.stop()
                    oldTrack?.release()
                }
            }
        }
    }

    private var lastWoodAt = 0L
    private val woodLock = Any()
    private var woodTrack: AudioTrack? = null

    /**
     * Gain grows with strength: 0 gives 0.35 and 1 gives 0.47.
     */
    fun woodfish(strength: Int = 1) {
        val now = SystemClock.elapsedRealtime()
        synchronized(woodLock) {
            // Strokes within 90 ms of the last accepted one are dropped.
            if (now - lastWoodAt < 90) return
            lastWoodAt = now
        }

        //合成木鱼"笃"声：两路正弦加一小段噪声，指数包络快速衰减
        val sampleCount = (RATE * 0.22).toInt()
        val buf = ShortArray(sampleCount)

        // Fixed seed, so every stroke gets the same noise sequence.
        val noiseSource = Random(7)

        for (i in 0 until sampleCount) {
            val t = i.toDouble() / RATE

            // At t = 0.1 s this is exp(-2.6), about 0.074.
            val env = exp(-t * 26)

            val click =
                sin(2 * PI * 430 * t) * 0.55 +
                        sin(2 * PI * 690 * t) * 0.25

            val noise = noiseSource.nextDouble()

            val burst = exp(-t * 120) * noise * 0.5

            val sample = (click + burst) * env

            val out = sample * (0.35 + 0.12 * strength)

            // Clamped because large strength values can push the scaled sample past the 16-bit
            // range.
            buf[i] = (out * 32767).toInt().coerceIn(Short.MIN_VALUE.toInt(), Short.MAX_VALUE.toInt()).toShort()
        }

        synchronized(woodLock) {
            // The track is created once and reused; each later stroke stops it and rewrites the
            // whole 9702-sample clip.
            var t = woodTrack
            try {
                if (t == null) {
                    t = AudioTrack.Builder()
                        .setAudioAttributes(
                            AudioAttributes.Builder()
                                .setUsage(AudioAttributes.USAGE_ASSISTANCE_SONIFICATION)
                                .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                                .build()
                        )
                        .setAudioFormat(monoPcm16Format())
                        .setTransferMode(AudioTrack.MODE_STATIC)
                        .setBufferSizeInBytes(sampleCount * 2)
                        .build()
                    woodTrack = t
                } else {
                    //先停止当前资源
                    runCatching { t.stop() }
                }

                //重新写入数据
                t.write(buf, 0, sampleCount)
                t.play()
            } catch (e: Throwable) {
                //如果发生异常，释放资源并重置
                if (t != null) {
                    runCatching { t.release() }
                }
                // The next stroke then builds a fresh track.
                woodTrack = null
            }
        }
    }

    fun setVolume(v: Float) {
        runCatching {
            // Applies only to the ambient stream; the woodfish track is unaffected.
            track?.setVolume(v.coerceIn(0f, 1f))
        }
    }
}
