/*
 * Sends one privacy update that holds only friend_verify, set to enabled.
 */
package app.social.ui

import com.dalvanix.wanxiang.data.social.Social

internal class UpdateFriendVerifyTask(
    private val enabled: Boolean,
) {
    suspend fun run() {
        Social.updatePrivacy(mapOf("friend_verify" to enabled))
    }
}
