/*
 * Renders a card for editing a friend's remark, with a single-line field bound to noteState and
 * two buttons at the end of a row. Cancel clears the visible state directly. Save launches
 * SaveRemarkCoroutine in the supplied scope with the friend and both states. The caller owns all
 * three pieces of state, so this composable stores nothing of its own.
 */
package app.social.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.dalvanix.wanxiang.data.social.FriendEntity
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

@Composable
fun FriendEditContent(
    noteState: MutableState<String>,
    visible: MutableState<Any?>,
    scope: CoroutineScope,
    friend: FriendEntity,
) {
    // The first padding sits outside the background as a margin, and the second sits inside it.
    // The surface color therefore fills a box inset 16 dp from the edges, and the content starts
    // 18 dp inside that box.
    Column(
        Modifier
            .fillMaxWidth()
            .padding(16.dp)
            .background(MaterialTheme.colorScheme.surface)
            .padding(18.dp),
        verticalArrangement = Arrangement.Top,
    ) {
        Text("编辑好友备注", fontSize = 16.sp, fontWeight = FontWeight.SemiBold)
        Spacer(Modifier.height(12.dp))
        // Each keystroke writes straight into noteState. Whatever was typed stays in the caller's
        // state even after Cancel, because nothing here resets it.
        OutlinedTextField(
            value = noteState.value, onValueChange = { noteState.value = it }, Modifier.fillMaxWidth(),
            label = { ComposableLambdaHolder.remarkLabel() },
            singleLine = true,
        )
        Spacer(Modifier.height(14.dp))
        // Arrangement.End pushes both buttons to the right edge, keeping Cancel before Save.
        Row(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.End) {
            // Setting visible to null is the only way this composable hides the dialog.
            TextButton(onClick = { visible.value = null }) { Text("取消") }
            // Saving runs SaveRemarkCoroutine with the friend and both states; this button does
            // not hide the dialog itself.
            TextButton(onClick = {
                scope.launch { SaveRemarkCoroutine(friend, noteState, visible)() }
            }) { Text("保存") }
        }
    }
}
