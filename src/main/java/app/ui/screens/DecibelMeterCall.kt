/*
 * Forwards DecibelScreen's named meter-panel arguments to the DecibelMeterContent overload that
 * takes decibel before running.
 */
package app.ui.screens

import android.content.Context
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableFloatState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshots.SnapshotStateList
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job

/** DecibelScreen's argument names for the meter panel. */
@Composable
internal fun ColumnScope.DecibelMeterContent(
    scope: CoroutineScope, context: Context, running: MutableState<Boolean>, decibel: MutableFloatState,
    microphone: MutableState<Job?>, hasPermission: MutableState<Boolean>, samples: SnapshotStateList<Float>,
    permissionLauncher: ManagedActivityResultLauncher<String, Boolean>, permanentlyDenied: Boolean,
) {
    // Only decibel and running swap places. Because a MutableFloatState cannot fill a
    // MutableState<Boolean> parameter, this call resolves to the other signature rather than to
    // this function.
    DecibelMeterContent(scope, context, decibel, running, microphone, hasPermission, samples, permissionLauncher, permanentlyDenied)
}
