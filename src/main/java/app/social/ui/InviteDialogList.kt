package app.social.ui

import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

@Composable
fun InviteDialogList(
    friends: ArrayList<Any?>,
    selectedFriends: MutableState<Any?>
) {
    // With no friends left to invite, a short note replaces the list.
    if (friends.isEmpty()) {
        val sp = 12.5.sp
        Text("好友都在群里了", fontSize = sp)
        return
    }
    // The fixed 280dp height keeps the list this size however many friends it holds.
    val modifier = Modifier.height(280.dp)
    LazyColumn(modifier = modifier, content = InviteFriendItems(friends, selectedFriends))
}
