/*
 * Renders one box of a multi-box code entry. The box shows its digit, or an empty string when the
 * digit is null. It attaches the requester at position idx so other code can move focus to it. It
 * passes every edit straight to the caller's handler, which decides what the box holds.
 */
package app.social.ui

import androidx.compose.foundation.layout.width
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.OutlinedTextField
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

/** One box of the 6-digit code input; "next" on the keyboard moves to the following box. */
@Composable
fun CodeFieldSlot(
    idx: Int,
    digit: Char?,
    focusRequesters: List<FocusRequester>,
    enabled: Boolean,
    onValueChange: (String) -> Unit,
) {
    // idx must be a valid index into focusRequesters, or indexing throws. The keyboard type only
    // requests a numeric keypad, so the raw text, which may be several characters, still reaches
    // onValueChange and is filtered there.
    OutlinedTextField(
        value = digit?.toString() ?: "",
        onValueChange = onValueChange,
        modifier = Modifier.width(46.dp).focusRequester(focusRequesters[idx]),
        enabled = enabled,
        singleLine = true,
        textStyle = TextStyle(fontSize = 18.sp, textAlign = TextAlign.Center),
        keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.NumberPassword, imeAction = ImeAction.Next),
        keyboardActions = KeyboardActions(onNext = FocusNextAction(focusRequesters, idx)),
    )
}
