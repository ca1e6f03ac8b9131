/*
 * Root composable for the activity. It loads the store once, attaches the player, sets the first
 * lock state and adds a lifecycle observer that shares leftAt and locked. It then draws the lock
 * gate inside a theme built from the stored appearance settings.
 */
package app.ui.actions

import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.mutableLongStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.platform.LocalLifecycleOwner
import com.dalvanix.wanxiang.MainActivity
import com.dalvanix.wanxiang.core.AppLock
import com.dalvanix.wanxiang.core.Player
import com.dalvanix.wanxiang.data.AppStore
import app.ui.theme.OmniTheme

internal class MainContent(private val activity: MainActivity) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        // remember keeps a single store instance across recompositions.
        val store = remember { AppStore.of(activity) }
        // This is outside any effect or remember, so it runs on every recomposition.
        Player.attach(activity)
        val data = store.data
        // 启动就先锁着内容；上锁的 app 盖锁屏，没上锁的直接解
        val locked = remember { mutableStateOf(AppLock.isSet(activity) && data.appLock) }
        // 记下退到后台的时刻，回到前台时按需重锁
        val leftAt = remember { mutableLongStateOf(0L) }
        // Keying the effect on this lifecycle means a new owner disposes the old observer before
        // the new one is added.
        val ownerLc = LocalLifecycleOwner.current.lifecycle
        DisposableEffect(ownerLc) {
            // 离开超过 30 秒才重锁（设置页的说明）
            val obs = AppLockObserver(leftAt, activity, store, locked)
            ownerLc.addObserver(obs)
            onDispose { ownerLc.removeObserver(obs) }
        }
        OmniTheme(data.themeMode, data.accent, data.animations, data.skin) {
            LockGateContent(store, activity, activity, locked).invoke()
        }
    }
}
