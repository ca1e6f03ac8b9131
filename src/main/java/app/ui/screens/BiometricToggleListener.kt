/*
 * Handles a biometric switch change by showing a toast and leaving the state unchanged unless
 * enabled is true and AppLock reports biometrics as usable.
 */
package app.ui.screens

import android.content.Context
import android.widget.Toast
import androidx.compose.runtime.MutableState
import com.dalvanix.wanxiang.core.AppLock

class BiometricToggleListener(
    private val enabled: Boolean,
    private val context: Context,
    private val state: MutableState<Boolean>,
) : (Boolean) -> Unit {
    override fun invoke(it: Boolean) {
        if (!enabled) {
            Toast.makeText(context, "先开启应用锁", Toast.LENGTH_SHORT).show()
        } else if (!AppLock.canUseBiometric(context)) {
            Toast.makeText(context, "先在系统设置里录入指纹或面容（需强生物，否则用口令）", Toast.LENGTH_SHORT).show()
        } else {
            // The UI state and AppLock.biometricEnabled are written together so they stay in step.
            state.value = it
            AppLock.biometricEnabled = it
        }
    }
}
