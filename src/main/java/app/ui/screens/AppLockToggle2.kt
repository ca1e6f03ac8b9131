/*
 * Applies an app-lock switch change: enabling from an unlocked start only raises a confirmation
 * flag; otherwise the value is saved, and disabling also clears biometric unlock.
 */
package app.ui.screens

import androidx.compose.runtime.MutableState
import com.dalvanix.wanxiang.core.AppLock
import com.dalvanix.wanxiang.data.AppStore

class AppLockToggle2(
    private val previousLock: Boolean,
    private val store: AppStore,
    private val showConfirmState: MutableState<Boolean>,
    private val biometricState: MutableState<Boolean>
) : (Boolean) -> Unit {
    override fun invoke(enabled: Boolean) {
        if (enabled && !previousLock) {
            showConfirmState.value = true
            // Returns before saving, leaving the store unchanged.
            return
        }
        store.setAppLock(enabled)
        if (!enabled) {
            AppLock.biometricEnabled = false
            biometricState.value = false
        }
    }
}
