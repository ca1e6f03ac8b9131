package app.ui.screens

import android.content.Context
import android.content.pm.PackageManager
import androidx.compose.runtime.MutableState
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.core.content.ContextCompat
import kotlinx.coroutines.Job

class AudioPermissionObserver(private val context: Context, private val hasPermissionState: MutableState<Boolean>, private val captureJobState: MutableState<Job?>, private val listeningState: MutableState<Boolean>) : DefaultLifecycleObserver {
  override fun onStart(owner: LifecycleOwner) {
    // The permission is re-checked on every start, so a grant revoked while the app was away is
    // picked up on return.
    hasPermissionState.value = ContextCompat.checkSelfPermission(context, android.Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED
    // Without the permission, any running capture is cancelled and listening stops. A granted
    // permission never restarts it here.
    if (!hasPermissionState.value) {
      val currentJob = captureJobState.value
      if (currentJob != null) {
        currentJob.cancel()
      }
      captureJobState.value = null
      listeningState.value = false
    }
  }
}
