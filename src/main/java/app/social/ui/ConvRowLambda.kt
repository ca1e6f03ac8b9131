package app.social.ui

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.ui.actions.ScreenActionLambda
import com.dalvanix.wanxiang.data.social.ConvEntity
import kotlinx.coroutines.CoroutineScope

// Submit callback of the phone binding form.
fun PhoneBindSubmit(
    scope: CoroutineScope,
    formState: MutableState<*>,
    statusState: MutableState<*>,
    messageState: MutableState<*>,
    busyState: MutableState<*>,
): (String, String, String, String) -> Unit = { phone, code, pw, rec ->
    requestCodeIfIdle(scope, busyState, statusState,
        phoneBind(phone, code, pw, rec, formState, statusState, messageState, null))
}

// One conversation row; clicking is only enabled while a selection exists.
fun ConvRowLambda(
    conversations: List<ConvEntity>,
    selectedIds: MutableState<Set<String>>,
    scope: CoroutineScope,
    selectionState: State<*>,
    errorState: MutableState<*>,
): @Composable LazyItemScope.(Int) -> Unit = { index ->
    val c: ConvEntity = conversations[index]
    val title = if (c.type == "group") c.name.takeIf { it.isNotBlank() } ?: "群聊" else c.peerName.takeIf { it.isNotBlank() } ?: "好友"
    Row(
        Modifier.fillMaxWidth()
            .clickable(enabled = selectedIds.value.isNotEmpty(),
                onClick = ScreenActionLambda(scope, title, selectedIds, selectionState, c, errorState))
            .padding(vertical = 10.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // A blank group name falls back to "群聊", and any non-"group" type with a blank peerName
        // falls back to "好友". The avatar uses that same title. index must lie within
        // conversations, or the lookup throws. Reading selectedIds.value during composition
        // recomposes the row when the selection empties or fills.
        avatarThumb(title, 36.dp)
        Spacer(Modifier.width(10.dp))
        Text(title, fontSize = 13.5.sp)
    }
}
