/*
 * Renders one lazy-list row: a small caption with the friend count. The item scope passed to
 * invoke is not used.
 */
package app.social.ui

import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.dalvanix.wanxiang.data.social.FriendEntity

// Caption with the number of friends (好友) in the contacts list.
internal class FriendCountItem(
    val friends: List<FriendEntity>,
) {
    @Composable
    operator fun invoke(p1: LazyItemScope) {
        // The count is read from the list given at construction, each time this composable
        // recomposes.
        val friends = friends
        // For example, a list of three friends shows 好友 3.
        Text(
            "好友 ${friends.size}",
            modifier = Modifier.padding(start = 20.dp, top = 6.dp, bottom = 6.dp),
            fontSize = 12.sp,
            color = MaterialTheme.colorScheme.onSurfaceVariant,
        )
    }
}
