/*
 * Holds one shared composable lambda that draws the filled person-add icon, passing its text as
 * the content description.
 */
package app.social.ui

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.PersonAdd
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable

class AddFriendIcon2 {
    companion object {
        val instance: @Composable () -> Unit = { Icon(Icons.Filled.PersonAdd, "添加好友") }
    }
}
