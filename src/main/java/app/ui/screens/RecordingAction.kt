/*
 * Serves as a click callback that toggles voice recording through shared Compose state. A tap
 * while recording cancels the stored job and clears the flag. Without permission it opens this
 * app's system settings page when settings is true, and otherwise requests RECORD_AUDIO. Only with
 * permission does it start DecibelMeter.loop, whose levels update decibels and are appended to
 * decibelFlow.
 */
package app.ui.screens

import android.content.Context
import android.content.Intent
import android.net.Uri
import androidx.compose.runtime.MutableFloatState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.activity.result.ActivityResultLauncher
import com.dalvanix.wanxiang.core.DecibelMeter
import kotlin.jvm.internal.Lambda
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job

/**
 * Toggles voice recording: stops a running decibel meter loop, otherwise asks
 * for the microphone permission (or opens the app settings) before starting one.
 */
internal class RecordingAction(
    private val scope: CoroutineScope,
    private val context: Context,
    private val decibels: MutableFloatState,
    private val recording: MutableState<Boolean>,
    private val job: MutableState<Job?>,
    private val permissionGranted: MutableState<Boolean>,
    private val decibelFlow: SnapshotStateList<Float>,
    private val permissionLauncher: ActivityResultLauncher<String>,
    private val settings: Boolean,
) : Function0<Unit> {

    override operator fun invoke() {
        // The stop branch is checked first, so a tap while recording never re-checks the
        // permission.
        if (recording.value) {
            job.value?.cancel()
            job.value = null
            recording.value = false
            return
        }

        if (!permissionGranted.value) {
            if (settings) {
                val intent = Intent("android.settings.APPLICATION_DETAILS_SETTINGS").apply {
                    data = Uri.fromParts("package", context.packageName, null)
                }
                // runCatching swallows a failure such as no activity handling the intent, so the
                // tap then does nothing.
                runCatching { context.startActivity(intent) }
            } else {
                permissionLauncher.launch("android.permission.RECORD_AUDIO")
            }
            return
        }

        recording.value = true
        // The returned job is kept so that the next invocation can cancel it.
        job.value = DecibelMeter.loop(
            scope = scope,
            onLevel = { dB ->
                decibels.floatValue = dB
                decibelFlow.add(dB)
            },
        )
    }
}
