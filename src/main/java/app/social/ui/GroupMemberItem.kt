/*
 * Draws one row of a lazy group-member list from the member JSON at index: it derives a display
 * name, shows an initial avatar, and adds an owner tag to the row whose id equals toggleSelected.
 * A long click goes to a SelectionToggle and a click goes to a MemberClickAction. The shared
 * states canSelectMember and confirmTransfer are handed to those handlers, together with
 * transferOwnerMode and the member object.
 */
package app.social.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.combinedClickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.CircleShape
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
import com.dalvanix.wanxiang.data.social.getStringField
import kotlinx.serialization.json.JsonObject

@OptIn(androidx.compose.foundation.ExperimentalFoundationApi::class)
@Composable
fun LazyItemScope.GroupMemberItem(groupMembers: List<JsonObject>,index: Int,toggleSelected: String?,canSelectMember: MutableState<Any?>,transferOwnerMode: Boolean,confirmTransfer: MutableState<JsonObject?>) {
        // index must lie within groupMembers, because list indexing throws otherwise.
        val user = groupMembers[index]
        val userId = getStringField(user, "id")
        val nickname = getStringField(user, "nickname")
        // Fall back to the wxid when no nickname is set
        val name = if (nickname.isBlank())
            getStringField(user, "wxid")
        else
            nickname
        // userId is a String and toggleSelected may be null, so a null toggleSelected selects no
        // row; with toggleSelected "u7", only the member with id "u7" is selected.
        val selected = userId == toggleSelected
        val interactionSource = remember { MutableInteractionSource() }
        // Keyed on selected and userId, so this handler is rebuilt when either changes and is
        // reused otherwise; the click handler below is built anew on every composition.
        val selectionToggle = remember(selected, userId) {
            SelectionToggle(selected, userId, canSelectMember, 2)
        }
        val memberClickAction = MemberClickAction(transferOwnerMode,selected,user,confirmTransfer)
        // indication = null draws no press feedback, and the remembered interactionSource stays
        // the same across recompositions.
        val groupMemberModifier = Modifier.fillMaxWidth()
            .combinedClickable(
                interactionSource = interactionSource,
                indication = null,
                onLongClick = selectionToggle,
                onClick = memberClickAction
            )
            .padding(horizontal = 18.dp, vertical = 9.dp)
        Row(
            groupMemberModifier,
            verticalAlignment = Alignment.CenterVertically
        ) {
            Box(
                Modifier
                    .size(38.dp)
                    .clip(CircleShape)
                    .background(MaterialTheme.colorScheme.onSurface.copy(.07f)),
                contentAlignment = Alignment.Center
            ) {
                Text(
                    name.take(1),
                    fontSize = 14.sp
                )
            }
            Spacer(Modifier.width(12.dp))
            // weight(1f) gives the name the remaining width, which pushes the optional owner tag
            // to the end of the row.
            Text(name, modifier = Modifier.weight(1f), fontSize = 14.sp)
            if (selected) {
                Text(
                    "群主",
                    fontSize = 10.5.sp,
                    color = MaterialTheme.colorScheme.primary
                )
            }
        }
}
