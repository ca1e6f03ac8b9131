/*
 * Handles a forgotten app-lock PIN in steps. A non-zero kind opens a dialog whose confirm button
 * depends on whether biometrics are available. With biometrics, VerifyIdentityListener passes a
 * kind-0 instance of this class to AppLock.prompt. Without them, ResetLockClickListener starts its
 * own two-step confirmation.
 */
package app.ui.actions

import android.app.AlertDialog
import androidx.compose.runtime.MutableState
import com.dalvanix.wanxiang.MainActivity
import com.dalvanix.wanxiang.core.AppLock
import com.dalvanix.wanxiang.data.AppStore

/** Forgot-PIN flow: kind 0 clears and switches off the app lock; other kinds show the recovery dialog. */
internal class ForgotPasswordAction(
    private val activity: MainActivity,
    private val store: AppStore,
    private val lockState: MutableState<Boolean>,
    private val kind: Int,
) : () -> Unit {
    override fun invoke() {
      when (kind) {
        // The order is clear the stored PIN, turn the setting off in store, then drop the shared
        // lock flag. The ResetLockClickListener path clears the PIN and the flag but does not call
        // store.setAppLock.
        0 -> { AppLock.clear(activity); store.setAppLock(false); lockState.value = false }
        else -> {
          // This is read once so that the message and the positive button always match.
          val canBio = AppLock.canUseBiometric(activity)
          val builder = AlertDialog.Builder(activity)
            .setTitle("忘记口令")
            .setMessage(
                if (canBio) "可以用指纹或面容验证身份。验证通过后仅重置应用锁 PIN 并直接进入，数据全部保留。"
                else "本机没有可用的指纹或面容。验证本机身份后仅重置应用锁 PIN；待办、便签、账目、密码箱等数据都会保留。",
            )
            .setNegativeButton("取消", null)
          // This passes kind 0, so the non-biometric route needs a second confirmation before
          // anything is cleared.
          if (canBio) builder.setPositiveButton("验证身份", VerifyIdentityListener(activity, store, lockState))
          else builder.setPositiveButton("重置应用锁", ResetLockClickListener(activity, lockState, 0))
          // The negative button has a null listener, so cancelling only dismisses the dialog.
          builder.show()
        }
      }
    }
}
