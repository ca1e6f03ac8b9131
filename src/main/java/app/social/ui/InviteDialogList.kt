/*
 * Shows a checklist of friends, keeping the selection as a set of friend ids in caller-owned
 * state. An empty list shows a short message and returns early, so no list is drawn. Each row
 * checks whether its id is in the set, and a tap writes back a new set with that id added or
 * removed. This recomposes the rows, so the square marker follows the selection.
 */
package app.social.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.dalvanix.wanxiang.data.social.FriendEntity

@Composable
fun InviteDialogList(
    friends: List<FriendEntity>,
    selectedFriends: MutableState<Set<String>>
) {
    if (friends.isEmpty()) {
        val sp = 12.5.sp
        Text("好友都在群里了", fontSize = sp)
        return
    }
    // The fixed 280dp height keeps the lazy list from asking for unbounded height.
    val modifier = Modifier.height(280.dp)
    LazyColumn(modifier = modifier) {
        // Friend ids serve as item keys, so they must be unique within the list, because Compose
        // rejects duplicate keys.
        items(friends.size, key = { friends[it].id }) { index ->
            val f = friends[index]
            // A tap ticks or unticks the friend.
            val picked = f.id in selectedFriends.value
            Row(
                Modifier.fillMaxWidth()
                    .clickable { selectedFriends.value = if (picked) selectedFriends.value - f.id else selectedFriends.value + f.id }
                    .padding(vertical = 8.dp),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                // The square acts as the tick box. It is primary-coloured when picked and a faint
                // surface tint otherwise.
                Box(
                    Modifier.size(18.dp).clip(RoundedCornerShape(5.dp))
                        .background(if (picked) MaterialTheme.colorScheme.primary else MaterialTheme.colorScheme.onSurface.copy(alpha = 0.1f)),
                )
                Spacer(Modifier.width(10.dp))
                avatarThumb(f.displayName(), 32.dp, 0)
                Spacer(Modifier.width(10.dp))
                Text(f.displayName(), fontSize = 13.5.sp)
            }
        }
    }
}
