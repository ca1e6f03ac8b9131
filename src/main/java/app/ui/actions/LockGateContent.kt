/*
 * Draws the app root every time and, while the shared locked state is true, lays the lock screen
 * over it. The content stays in composition under the overlay, so it keeps its state while locked.
 */
package app.ui.actions

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import com.dalvanix.wanxiang.MainActivity
import com.dalvanix.wanxiang.core.AppLock
import com.dalvanix.wanxiang.data.AppStore
import app.ui.screens.LockScreen
import androidx.activity.compose.BackHandler

/** 真正的内容（受锁保护）+ 上锁时盖一层锁屏遮罩 */
internal class LockGateContent(
    private val store: AppStore,
    private val mainActivity: MainActivity,
    private val lockActivity: MainActivity,
    private val locked: MutableState<Boolean>,
) : @Composable () -> Unit {
    @Composable
    override fun invoke() = Box(Modifier.fillMaxSize()) {
        // The deep route comes from mainActivity, and exiting finishes lockActivity. MainContent
        // passes the same activity for both.
        AppRoot(store, mainActivity.deepRoute, onExit = { lockActivity.finish() })
        // Reading the MutableState here makes the overlay recompose away as soon as any callback
        // sets locked to false.
        if (locked.value) {
            // This handler is enabled and does nothing, so back presses don't reach the content
            // underneath while locked.
            BackHandler(true) {}
            // Unlocking clears the shared flag; biometrics unlock the same way, and forgetting the
            // PIN opens the reset dialog.
            LockScreen(
                onUnlock = { locked.value = false },
                onBiometric = { AppLock.prompt(lockActivity, onSuccess = { locked.value = false }) },
                biometricEnabled = AppLock.biometricEnabled && AppLock.canUseBiometric(lockActivity),
                onForget = ForgotPasswordAction(lockActivity, store, locked, 1),
            )
        }
    }
}
