/*
 * While the reveal flag is set, decrypts the secret, waits, then clears both the flag and the
 * plaintext.
 */
package app.ui.screens

import androidx.compose.runtime.MutableState
import com.dalvanix.wanxiang.core.VaultCrypto
import com.dalvanix.wanxiang.data.VaultEntry
import kotlinx.coroutines.delay

/** 显示 12 秒后自动隐藏密钥。 */
private suspend fun SecretRevealEffect(
    vaultEntry: VaultEntry,
    visibleState: MutableState<Boolean>,
    secretState: MutableState<String?>,
) {
    if (visibleState.value) {
        // Decryption is skipped when a plaintext is already held.
        if (secretState.value == null) secretState.value = VaultCrypto.decrypt(vaultEntry.secret)
        // If the coroutine is cancelled during this wait, the reset below never runs.
        delay(12_000)
        visibleState.value = false
        secretState.value = null
    }
}
