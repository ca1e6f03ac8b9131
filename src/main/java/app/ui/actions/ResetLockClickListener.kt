/*
 * Confirms an app-lock reset in two dialog steps. The first click opens a confirmation whose
 * positive button is a new instance of this listener with kind 1. The second click does the
 * clearing.
 */
package app.ui.actions

import android.app.AlertDialog
import android.content.DialogInterface
import androidx.compose.runtime.MutableState
import com.dalvanix.wanxiang.MainActivity
import com.dalvanix.wanxiang.core.AppLock

/** Kind 0 asks to confirm the reset; any other kind clears the lock PIN and unlocks. */
internal class ResetLockClickListener(
    private val activity: MainActivity,
    private val lockState: MutableState<Boolean>,
    private val kind: Int,
) : DialogInterface.OnClickListener {
    /**
     * The dialog and the pressed button (d, w) are ignored, so only kind decides what happens.
     */
    override fun onClick(d: DialogInterface, w: Int) {
        when (kind) {
          // "再想想" has a null listener, so backing out here leaves the PIN untouched.
          0 -> AlertDialog.Builder(activity)
            .setTitle("重置应用锁？")
            .setMessage("只清除应用锁密码，待办、便签、账目等数据都会保留。")
            .setNegativeButton("再想想", null)
            .setPositiveButton("重置", ResetLockClickListener(activity, lockState, 1))
            .show()
          else -> { AppLock.clear(activity); lockState.value = false }
        }
    }
}
