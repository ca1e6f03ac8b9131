package app.social.ui

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import app.compose.ClickAction
import app.ui.actions.PermissionRequestAction
import app.ui.actions.ScreenActionLambda
import app.ui.screens.ComposeSlotContent
import kotlinx.coroutines.CoroutineScope

class ChatMenuContent(
    private val onEdit: ClickAction,
    private val editing: MutableState<Any?>,
    private val onDelete: ClickAction,
    private val deleteFlag: MutableState<Any?>,
    private val onCopy: ClickAction,
    private val scope: CoroutineScope,
    private val menuState: MutableState<Any?>,
    private val title: String,
    private val onPin: ClickAction
){
    /**
     * Four items in fixed order: edit, delete, one labelled from deleteFlag, then pin.
     */
    @Composable
    operator fun ColumnScope.invoke() {
        // Edit, delete and pin share editing and are told apart by 1, 2 and 3.
        DropdownMenuItem(
            text = ButtonStyles.editLabel,
            onClick = PermissionRequestAction(onEdit, editing, 1)
        )
        DropdownMenuItem(
            text = ButtonStyles.deleteLabel,
            onClick = PermissionRequestAction(onDelete, editing, 2)
        )
        // Only this item gets scope, menuState and title, and its label reads deleteFlag.
        DropdownMenuItem(
            text = ComposeSlotContent(deleteFlag, 11),
            onClick = ScreenActionLambda(onCopy, editing, deleteFlag, scope, menuState, title)
        )
        DropdownMenuItem(
            text = ButtonStyles.pinLabel,
            onClick = PermissionRequestAction(onPin, editing, 3)
        )
    }
}
