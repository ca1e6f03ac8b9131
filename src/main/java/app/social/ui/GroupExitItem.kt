/*
 * Emits one lazy-list item: a full-width tile with rounded corners and an error-colour tint at 8%
 * alpha, with spacers above and below. Clicking it sets dialogState to true. remember keeps the
 * same click lambda across recompositions. clip comes before clickable so the ripple stays inside
 * the corners. background comes before the vertical padding so the tint fills the padded area.
 */
package app.social.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

// "Leave group" entry at the end of the group info list; a click opens the confirmation.
fun GroupExitItem(
    dialogState: MutableState<Boolean>,
    isOwner: Boolean,
): @Composable LazyItemScope.() -> Unit = {
    Spacer(Modifier.height(20.dp))
    Box(
        Modifier.fillMaxWidth()
            .padding(horizontal = 18.dp)
            .clip(RoundedCornerShape(12.dp))
            .clickable(onClick = remember {
                { dialogState.value = true }
            })
            .background(MaterialTheme.colorScheme.error.copy(alpha = 0.08f))
            .padding(vertical = 13.dp),
        contentAlignment = Alignment.Center,
    ) {
        // Owners see an extra note about transferring ownership first, but the click opens the
        // same dialog whatever the value of isOwner.
        Text(if (isOwner) "退出群聊（需先转让群主）" else "退出群聊",
            color = MaterialTheme.colorScheme.error, fontSize = 13.5.sp)
    }
    Spacer(Modifier.height(40.dp))
}
