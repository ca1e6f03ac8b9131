package app.social.ui

import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope
import kotlinx.serialization.json.JsonObject

/**
 * Content for one owner action button. Kind 0 shows the primary action (transfer the owner role)
 * and every other kind shows the secondary one (remove the member).
 */
class GroupActionLambda3(val scope: CoroutineScope, val dialogState: MutableState<JsonObject?>, val groupId: String, val userId: String, val infoState: MutableState<JsonObject?>, val membersState: MutableState<List<JsonObject>>, val errorState: MutableState<String?>, val kind: Int) {
    @Composable
    operator fun invoke() {
        when (kind) {
            // The handler kind follows the button kind, so the primary button always pairs
            // with the transfer and the fallback with the removal.
            0 -> TextButton(onClick = OwnerActionLambda(dialogState, groupId, userId, errorState, infoState, membersState, scope, true)) { Text("转让群主") }
            else -> TextButton(onClick = OwnerActionLambda(dialogState, groupId, userId, errorState, infoState, membersState, scope, false)) { Text("移出群聊") }
        }
    }
}
