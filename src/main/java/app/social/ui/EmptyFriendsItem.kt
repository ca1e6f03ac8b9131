package app.social.ui

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

// Empty-state row of the contacts list: a hint depending on the search text and an add button.
internal class EmptyFriendsItem(
    val onAddClick: () -> Unit,
    val searchText: MutableState<String>,
) {
    @Composable
    operator fun invoke(p1: LazyItemScope) {
        // Copied to a local so the button action and the label below use the same state object.
        val searchText = searchText
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .padding(40.dp),
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            // A search text of only whitespace counts as blank and shows the no-friends hint. Any
            // other text shows the no-match hint.
            Text(
                if (searchText.value.isBlank()) "还没有好友" else "没有匹配的好友",
                fontSize = 15.sp,
                color = MaterialTheme.colorScheme.onSurfaceVariant,
            )

            // Spacing between the hint and the button.
            Spacer(Modifier.height(10.dp))

            // Only the callback is a key; the state object itself stays the same. With no search
            // text the button adds a friend, otherwise it clears the search.
            val onClick = remember(onAddClick) { { if (searchText.value.isBlank()) onAddClick() else searchText.value = "" } }
            // Both the action and the label read searchText, so the button reacts to the current
            // search text without rebuilding the action.
            Button(
                onClick = onClick,
                shape = RoundedCornerShape(12.dp),
            ) { Text(if (searchText.value.isBlank()) "添加好友" else "清空搜索") }
        }
    }
}
