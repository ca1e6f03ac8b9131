/*
 * Sends one privacy update that holds only read_receipt, set to enabled.
 */
package app.social.ui

import com.dalvanix.wanxiang.data.social.Social

internal class UpdateReadReceiptTask(
    private val enabled: Boolean,
) {
    suspend fun run() {
        Social.updatePrivacy(mapOf("read_receipt" to enabled))
    }
}
