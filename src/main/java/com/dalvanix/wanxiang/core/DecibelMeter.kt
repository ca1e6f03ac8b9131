/*
 * Records mono 16-bit PCM at 44100 Hz on an IO coroutine. Each buffer read is turned into a
 * relative dB level and posted to the main thread. -1 is reported once when microphone permission
 * is missing (checked only if a context is given) or when the recorder fails to initialize.
 * Otherwise levels are clamped to 20–110. Cancelling the returned Job ends the loop, and the
 * finally block stops and releases the recorder.
 */
package com.dalvanix.wanxiang.core

import android.Manifest
import android.annotation.SuppressLint
import android.content.Context
import android.content.pm.PackageManager
import android.media.AudioFormat
import android.media.AudioRecord
import android.media.MediaRecorder
import androidx.core.content.ContextCompat
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlin.math.sqrt

/**
 * 分贝仪。
 * 注意：Android 拿不到标定麦克风，显示值是相对值，仅供相对对比。
 */
object DecibelMeter {

    private val mainHandler = android.os.Handler(android.os.Looper.getMainLooper())

    @SuppressLint("MissingPermission")
    @JvmOverloads
    fun loop(scope: CoroutineScope, context: Context? = null, onLevel: (Float) -> Unit): Job = scope.launch(Dispatchers.IO) {
        // 无麦权限时不空等——报 -1
        if (context != null && ContextCompat.checkSelfPermission(context, Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
            // onLevel always runs on the main looper, even though this coroutine runs on IO.
            mainHandler.post { onLevel(-1f) }
            return@launch
        }
        val rate = 44100
        val ch = AudioFormat.CHANNEL_IN_MONO
        val enc = AudioFormat.ENCODING_PCM_16BIT
        val raw = AudioRecord.getMinBufferSize(rate, ch, enc)
        // getMinBufferSize can return a small or error value, so the buffer is at least 4096
        // bytes.
        val bufSize = maxOf(raw, 4096)
        val record = AudioRecord(MediaRecorder.AudioSource.MIC, rate, ch, enc, bufSize)
        if (record.state != AudioRecord.STATE_INITIALIZED) {
            // init 失败：报 -1 表示"不可用"
            mainHandler.post { onLevel(-1f) }
            record.release()
            return@launch
        }
        val shortBuf = ShortArray(2048)
        record.startRecording()
        try {
            while (isActive) {
                val n = record.read(shortBuf, 0, shortBuf.size)
                // Zero or negative counts, including error codes, are skipped and the loop reads
                // again.
                if (n <= 0) continue
                var sum = 0.0
                for (j in 0 until n) {
                    // Dividing by 32768 scales samples to the range [-1, 1).
                    val s = (shortBuf[j] / 32768.0)
                    sum += s * s
                }
                // The 1e-7 floor avoids log10(0). Silence gives -140 + 100 = -40, which is then
                // clamped to 20.
                val rms = sqrt(sum / n).coerceAtLeast(1e-7)
                // Full-scale RMS 1.0 maps to 100. An RMS of 0.01 maps to -40 + 100 = 60.
                val db = (20 * kotlin.math.log10(rms) + 100).toFloat()
                mainHandler.post { onLevel(db.coerceIn(20f, 110f)) }
            }
        } finally {
            // stop may throw, for example if recording never started, so it is wrapped and release
            // still runs.
            runCatching { record.stop() }
            record.release()
        }
    }
}
