/*
 * Wraps one process-wide Android TextToSpeech engine and exposes its readiness, playback flag,
 * current chunk and speech rate as Compose state. Call ensure first: it creates the engine once,
 * queues ready callbacks until init finishes, picks Simplified Chinese or falls back to the
 * default locale, then installs a progress listener. speak queues chunks under utterance ids
 * "c<index>", which the listener parses back into currentChunk and onChunk calls. split produces
 * those chunks from prose, and state writes are funneled to the main thread through onMain.
 */
package com.dalvanix.wanxiang.core

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.speech.tts.TextToSpeech
import android.speech.tts.UtteranceProgressListener
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import java.util.Locale

object Tts {
    var ready by mutableStateOf(false)
        private set
    var speaking by mutableStateOf(false)
        private set
    /**
     * -1 means no chunk is playing.
     */
    var currentChunk by mutableStateOf(-1)
        private set
    var rate by mutableStateOf(1f)
        private set

    private var engine: TextToSpeech? = null
    /**
     * Stops a second engine from being created while the first init is still pending.
     */
    private var initing = false
    private var chunks: List<String> = emptyList()
    private var cursor = 0
    /**
     * Runs on the main thread with the absolute index of each chunk as it starts.
     */
    var onChunk: ((Int) -> Unit)? = null

    private val readyCallbacks = mutableListOf<() -> Unit>()

    private val mainHandler by lazy { runCatching { Handler(Looper.getMainLooper()) }.getOrNull() }

    /**
     * Runs [block] on the main thread; runs it inline when already there or when no main Looper exists.
     */
    private fun onMain(block: () -> Unit) {
        val h = mainHandler
        if (h == null) {
            block()
            return
        }
        // If the Looper check throws, the block is treated as already on the main thread and run
        // inline.
        val onMainLooper = runCatching { Looper.myLooper() == Looper.getMainLooper() }.getOrDefault(true)
        if (onMainLooper) block() else h.post { block() }
    }

    fun ensure(
        context: Context,
        onReady: (() -> Unit)? = null,
    ) {
        if (ready) {
            onMain { onReady?.invoke() }
            return
        }
        // The callback is stored before the initing check, so callers arriving during a pending
        // init are still notified when it finishes.
        if (onReady != null) readyCallbacks.add(onReady)
        if (initing) return
        initing = true
        engine = TextToSpeech(context.applicationContext) { status ->
            onMain {
                initing = false
                val e = engine
                if (status == TextToSpeech.SUCCESS && e != null) {
                    // A thrown error becomes -1, the value of LANG_MISSING_DATA, so it also
                    // triggers the default-locale fallback.
                    val zhResult = runCatching { e.setLanguage(Locale.SIMPLIFIED_CHINESE) }.getOrDefault(-1)
                    if (zhResult == TextToSpeech.LANG_MISSING_DATA || zhResult == TextToSpeech.LANG_NOT_SUPPORTED) {
                        runCatching { e.setLanguage(Locale.getDefault()) }
                    }
                    runCatching { e.setSpeechRate(rate) }
                    ready = true
                    val pending = readyCallbacks.toList()
                    readyCallbacks.clear()
                    pending.forEach { runCatching { it() } }
                    e.setOnUtteranceProgressListener(
                        object : UtteranceProgressListener() {
                            override fun onStart(utteranceId: String?) {
                                // An id such as "c3" yields 3; ids without a number after "c" are
                                // ignored.
                                val idx = utteranceId?.substringAfter("c")?.toIntOrNull() ?: return
                                onMain {
                                    currentChunk = idx
                                    speaking = true
                                    onChunk?.invoke(idx)
                                }
                            }

                            override fun onDone(utteranceId: String?) {
                                val idx = utteranceId?.substringAfter("c")?.toIntOrNull() ?: return
                                onMain {
                                    // Only the last chunk's completion clears playback; with 5
                                    // chunks that is index 4. After stop empties chunks, lastIndex
                                    // is -1, so any completion clears it.
                                    if (idx >= chunks.lastIndex) {
                                        speaking = false
                                        currentChunk = -1
                                    }
                                }
                            }

                            @Deprecated("")
                            override fun onError(utteranceId: String?) {
                                onMain { speaking = false }
                            }

                            override fun onError(
                                utteranceId: String?,
                                errorCode: Int,
                            ) {
                                onMain { speaking = false }
                            }
                        },
                    )
                } else {
                    // Queued callbacks are dropped without being run; initing is already false, so
                    // a later ensure builds a new engine.
                    ready = false
                    readyCallbacks.clear()
                }
            }
        }
    }

    fun shutdown() {
        stop()
        runCatching { engine?.shutdown() }
        engine = null
        onMain { ready = false }
    }

    fun speak(
        parts: List<String>,
        fromChunk: Int = 0,
    ): Boolean {
        val e = engine
        if (!ready || e == null || parts.isEmpty()) return false
        // stop runs before chunks is assigned because it empties chunks.
        stop()
        chunks = parts
        // A fromChunk of 7 with 5 parts becomes 4; a negative one becomes 0.
        cursor = fromChunk.coerceIn(0, parts.lastIndex)
        onMain { speaking = true }
        // Ids carry the absolute index, so fromChunk 2 queues c2, c3 and so on, matching positions
        // in chunks.
        parts.drop(cursor).forEachIndexed { i, line ->
            e.speak(line, TextToSpeech.QUEUE_ADD, null, "c${cursor + i}")
        }
        return true
    }

    fun stop() {
        runCatching { engine?.stop() }
        onMain {
            speaking = false
            currentChunk = -1
        }
        chunks = emptyList()
    }

    fun updateRate(r: Float) {
        // A requested 3.0 becomes 2.0 and 0.2 becomes 0.5; the clamped value is both stored and
        // sent to the engine.
        val clamped = r.coerceIn(0.5f, 2f)
        onMain { rate = clamped }
        runCatching { engine?.setSpeechRate(clamped) }
    }

    /** Split prose into seekable TTS chunks. */
    fun split(
        text: String,
        minLen: Int = 40,
        maxLen: Int = 110,
    ): List<String> {
        val flat = text.replace("[\\r\\n]+".toRegex(), " ").replace("\\s+".toRegex(), " ").trim()
        if (flat.isEmpty()) return emptyList()
        val out = mutableListOf<String>()
        val buf = StringBuilder()
        fun flush() {
            if (buf.isEmpty()) return
            out.add(buf.toString().trim())
            buf.setLength(0)
        }
        for (ch in flat) {
            buf.append(ch)
            // Sentence-ending marks close a chunk only once it holds at least minLen chars; a
            // full-width comma closes one only at maxLen or more.
            if ((ch in "。！？；…" || (ch == '，' && buf.length >= maxLen)) && buf.length >= minLen) {
                flush()
                continue
            }
            if (buf.length >= maxLen) {
                // A full buffer is cut after its last comma, enumeration comma or space; if that
                // cut falls at or before minLen, the whole buffer is emitted instead.
                var cut = buf.lastIndexOfAny(charArrayOf('，', '、', ' '), buf.lastIndex)
                if (cut <= minLen) {
                    flush()
                    continue
                }
                out.add(buf.substring(0, cut + 1).trim())
                buf.delete(0, cut + 1)
            }
        }
        flush()
        // Drops chunks that became empty after trimming.
        return out.filter { !it.isNullOrBlank() }
    }

}
