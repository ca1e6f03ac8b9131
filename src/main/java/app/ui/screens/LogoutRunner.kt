package app.ui.screens

import com.dalvanix.wanxiang.data.social.Social

// Logs out, then passes "auth" to the callback.
internal class LogoutRunner(
    val callback: (String) -> Unit,
) {
    suspend fun run() {
        Social.logout()
        // Reached only if logout returns without throwing.
        callback("auth")
    }
}
