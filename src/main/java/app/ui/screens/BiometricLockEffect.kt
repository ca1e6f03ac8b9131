package app.ui.screens

import androidx.compose.runtime.MutableState
import com.dalvanix.wanxiang.core.AppLock
import kotlinx.coroutines.delay

/**
 * 开了锁且启用了生物识别时：先把 [lockVisible] 置 true，等 350ms 后调用 [onUnlock]，
 * 再把 [lockVisible] 置回 false。
 */
suspend fun BiometricLockEffect(
    lockEnabled: Boolean,
    onUnlock: () -> Unit,
    lockVisible: MutableState<Boolean>
){
    if (lockEnabled && AppLock.biometricEnabled) {
        lockVisible.value = true
        delay(350)
        onUnlock()
        lockVisible.value = false
    }
}
