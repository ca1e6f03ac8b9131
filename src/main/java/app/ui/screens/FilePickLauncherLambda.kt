/*
 * Turns an integer variant into the single argument passed to a shared, untyped activity-result
 * launcher, so one callable object can start several pickers or a runtime permission request,
 * depending on how it was built.
 */
package app.ui.screens

import android.os.Build
import androidx.activity.result.ActivityResultLauncher

/** Fires [launcher] with the input that belongs to [variant]: MIME types, a permission or nothing. */
class FilePickLauncherLambda(
    val launcher: ActivityResultLauncher<Any?>,
    val variant: Int,
) : () -> Unit {
    override fun invoke() {
        when (variant) {
            0 -> launcher.launch(arrayOf("text/plain", "application/epub+zip", "application/octet-stream"))
            1 -> {
                // From Android 13 the audio media permission is requested; earlier versions ask
                // for external storage read.
                val permission = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) "android.permission.READ_MEDIA_AUDIO" else "android.permission.READ_EXTERNAL_STORAGE"
                launcher.launch(permission)
            }
            2 -> launcher.launch(null)
            3 -> launcher.launch(arrayOf("image/*"))
            4 -> launcher.launch(arrayOf("image/*"))
            5 -> launcher.launch("*/*")
            6 -> launcher.launch("image/*")
            else -> launcher.launch("video/*")
        }
    }
}
