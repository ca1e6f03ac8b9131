/*
 * Marks the pending sheet closed and then starts an activity-result request chosen by kind: kind 0
 * asks for SMS permissions, kinds 1 and 2 open content pickers, and any other kind asks for coarse
 * location. The launcher's input type is Any?, so each branch must match the contract the launcher
 * was registered with.
 */
package app.ui.actions

import android.os.Build
import androidx.compose.runtime.MutableState
import androidx.activity.compose.ManagedActivityResultLauncher

/** Closes the pending sheet and starts [launcher]; `kind` selects the input it is launched with. */
class PermissionRequestAction(
    private val launcher: ManagedActivityResultLauncher<Any?, *>,
    private val pending: MutableState<Any?>,
    private val kind: Int,
) : () -> Unit {
    override fun invoke() {
        when (kind) {
            0 -> {
                pending.value = false
                val list = mutableListOf("android.permission.SEND_SMS", "android.permission.RECEIVE_SMS")
                // The notification permission is added only on API 33 and above, where it is a
                // runtime permission.
                if (Build.VERSION.SDK_INT >= 33) list += "android.permission.POST_NOTIFICATIONS"
                launcher.launch(list.toTypedArray())
            }
            // Kinds 1 and 2 pass a MIME filter: images only, or any type.
            1 -> { pending.value = false; launcher.launch("image/*") }
            2 -> { pending.value = false; launcher.launch("*/*") }
            else -> { pending.value = false; launcher.launch("android.permission.ACCESS_COARSE_LOCATION") }
        }
    }
    // Shortcut for the SMS permission request (kind 0).
    constructor(pending: MutableState<Any?>, launcher: ManagedActivityResultLauncher<Any?, *>) : this(launcher, pending, 0)
}
