/*
 * Holds one recorder and one player as shared state, so only one recording and one playback can
 * exist at a time. start needs the microphone permission, tears down any earlier recorder and
 * playback, and keeps the new recorder only if setup succeeds. stopAndRead then finalizes that
 * recorder, returns the file bytes and deletes the file. play loads a source asynchronously and
 * reports completion or errors through its callback.
 */
package com.dalvanix.wanxiang.core

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.media.MediaPlayer
import android.media.MediaRecorder
import android.os.Build
import androidx.core.content.ContextCompat
import java.io.File

/**
 * 语音留言：录制 m4a（AAC）与播放，基于 MediaRecorder/MediaPlayer。
 */

object VoiceNote {
    private var recorder: MediaRecorder? = null
    private var player: MediaPlayer? = null
    private var currentFile: File? = null

    /** 录音用的临时文件（位于缓存目录）。 */
    fun recordFile(ctx: Context): File = File(ctx.cacheDir, "voice_${System.currentTimeMillis()}.m4a")

    /**
     * True between a successful start and the next stopAndRead.
     */
    fun isRecording(): Boolean = recorder != null

    @Suppress("DEPRECATION")
    fun start(ctx: Context, out: File) {
        // Without permission the call silently does nothing, and isRecording stays false.
        if (ContextCompat.checkSelfPermission(ctx, Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) return
        runCatching { recorder?.stop() }; runCatching { recorder?.release() }
        recorder = null; stopPlay()
        val r = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) MediaRecorder(ctx) else MediaRecorder()
        val ok = runCatching {
            r.setAudioSource(MediaRecorder.AudioSource.MIC)
            r.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4)
            r.setAudioEncoder(MediaRecorder.AudioEncoder.AAC)
            r.setAudioEncodingBitRate(64_000); r.setAudioSamplingRate(44_100)
            r.setOutputFile(out.absolutePath)
            r.prepare(); r.start()
        }.isSuccess
        // If any setup step throws, the new recorder is released and state stays cleared, so a
        // failed start looks like no recording.
        if (ok) { recorder = r; currentFile = out } else runCatching { r.release() }
    }

    /** 停止录制，返回音频字节（失败返回 null）；临时文件随后删除。 */
    fun stopAndRead(): ByteArray? {
        // The finally block releases the recorder and deletes the file whether or not reading
        // worked; if stop throws, for example after too little audio, the result is null.
        val r = recorder ?: return null; val f = currentFile ?: return null
        return try {
            r.stop()
            f.readBytes()
        } catch (e: Exception) {
            null
        } finally {
            runCatching { r.release() }; recorder = null; currentFile = null
            runCatching { f.delete() }
        }
    }

    fun play(url: String, onEnd: () -> Unit) {
        stopPlay()
        try {
            player = MediaPlayer().also { player = it }.apply {
                setDataSource(url); setOnCompletionListener { onEnd(); stopPlay() }
                setOnErrorListener { _, _, _ -> onEnd(); stopPlay(); true }
                // Playback begins from the prepared listener once asynchronous preparation
                // completes.
                prepareAsync(); setOnPreparedListener { start() }
            }
        } catch (e: Exception) {
            // Synchronous failures, such as a bad data source, still call onEnd so the caller can
            // reset its state.
            onEnd(); stopPlay()
        }
    }

    /**
     * Each call is wrapped separately, so stopping an unprepared or already released player does
     * not throw.
     */
    fun stopPlay() { runCatching { player?.stop() }; runCatching { player?.release() }; player = null }
}
