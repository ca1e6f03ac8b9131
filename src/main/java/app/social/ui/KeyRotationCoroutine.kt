package app.social.ui

import androidx.compose.runtime.MutableState
import com.dalvanix.wanxiang.core.VaultCrypto
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun keyRotationCoroutine(
    statusText: MutableState<String?>,
    resultText: MutableState<String?>
) {
    // The rekey runs off the main thread. Status is emptied rather than nulled.
    val success = withContext(Dispatchers.IO) { VaultCrypto.rekeyAndRewriteLocalData() }
    statusText.value = ""
    resultText.value = if (success) "密钥已轮换，本地数据已重新加密" else "轮换未完成，原数据未改动"
}
