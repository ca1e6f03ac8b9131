/*
 * Draws a full-width, single-line outlined search box as a lazy-list item. Its text is held in a
 * MutableState owned by the caller: each keystroke is written into queryState, and that new value
 * is read back on the next recomposition to display the text.
 */
package app.social.ui

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.OutlinedTextField
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

class ContactSearchField(private val queryState: MutableState<String>) {
    @Composable
    operator fun LazyItemScope.invoke() {
        // Reading queryState.value here subscribes this item to the state, so edits made elsewhere
        // also refresh the field.
        val value = queryState.value
        val shape = RoundedCornerShape(12.dp)
        val modifier = Modifier.fillMaxWidth().padding(horizontal = 16.dp, vertical = 4.dp)
        // With no keys, remember keeps one callback instance for as long as this item stays
        // composed.
        val onValueChange = remember { { text: String -> queryState.value = text } }
        OutlinedTextField(
            value = value, onValueChange = onValueChange,
            modifier = modifier,
            placeholder = { ComposableLambdaHolder.contactSearchLabel() }, leadingIcon = { SearchIconSingleton() }, singleLine = true,
            shape = shape,
        )
    }
}
