/*
 * Builds the app-lock PIN setup dialog as one Compose column with two steps: page 0 takes the PIN
 * and offers a letters toggle and a strength readout, and any other page asks for the PIN again.
 * The page index, letters flag, both text entries and the error message all live in the
 * MutableState holders passed in, so when a handler writes them, the dialog recomposes. Text edits
 * go to PinInputHandler, the letters row to StateAction and the primary button to PinDialogAction.
 * Each of these is created with remember and given the same state holders. The field and the
 * strength line show the `pin` string given to the constructor and do not read pinText.
 */
package app.ui.screens

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import common.StateAction
import app.ui.avatar.pressable

/** Content of the app-lock PIN dialog: the PIN is entered once, then entered again to confirm it. */
class PinSetupContent(
    val pin: String,
    val maxLength: Int,
    val minLength: Int,
    val pageState: MutableState<Int>,
    val allowLetters: MutableState<Boolean>,
    val pinText: MutableState<String>,
    val confirmText: MutableState<String>,
    val errorMessage: MutableState<String>,
    val onCancel: () -> Unit,
    val onConfirm: PinConfirmHandler
) {
    /**
     * Reads the state values while composing, so any change to them from a handler redraws the
     * whole dialog.
     */
    @Composable
    operator fun invoke() {
        Column(
            modifier = Modifier
                .clip(RoundedCornerShape(24.dp))
                .background(MaterialTheme.colorScheme.surface)
                .padding(20.dp)
        ) {
            // The title depends only on the page index: 0 means first entry, and every other value
            // means the confirmation step.
            Text(
                text = if (pageState.value == 0) "设置应用锁口令" else "再输一次确认",
                style = MaterialTheme.typography.titleLarge
            )
            Spacer(modifier = Modifier.height(6.dp))
            Text(
                text = if (pageState.value == 0) {
                    // On page 0 the hint follows allowLetters, promising 6–32 characters with
                    // letters or 4–8 digits. These ranges are fixed text and are not built from
                    // minLength or maxLength.
                    if (allowLetters.value) "6–32 位，可含字母。口令只在本机保存，忘记可用指纹或清数据自救。" else "4–8 位数字。口令只在本机保存，忘记可用指纹或清数据自救。"
                } else {
                    "两次输入要一致。"
                },
                color = MaterialTheme.colorScheme.onSurfaceVariant,
                fontSize = 10.5.sp,
                lineHeight = 16.sp
            )
            Spacer(modifier = Modifier.height(14.dp))
            // Keyed only on maxLength, so the handler is rebuilt when that limit changes. It
            // receives the state holders themselves, not snapshots of their values.
            val onPinChange = remember(maxLength) {
                PinInputHandler(maxLength, allowLetters, pageState, pinText, confirmText, errorMessage)
            }
            // The keyboard follows allowLetters: Password when letters are allowed, NumberPassword
            // otherwise.
            DigitsOnlyPinField(
                pin = pin,
                onPinChange = onPinChange,
                modifier = Modifier.fillMaxWidth(),
                placeholder = if (allowLetters.value) "输入字母或数字" else "输入数字口令",
                keyboardType = if (allowLetters.value) KeyboardType.Password else KeyboardType.NumberPassword,
                autoFocus = true
            )
            // The letters toggle and the strength line exist only on the first page, so neither
            // can be used during confirmation.
            if (pageState.value == 0) {
                Spacer(modifier = Modifier.height(10.dp))
                // With no keys, the action is created once while this branch stays in composition.
                // Leaving page 0 drops it, and coming back creates a new one.
                val toggleLetters = remember {
                    StateAction(allowLetters, pinText, confirmText, errorMessage, 5)
                }
                // pressable sits on the whole row, so tapping the label flips the setting just as
                // tapping the box does.
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .clip(RoundedCornerShape(12.dp))
                        .pressable(onClick = toggleLetters)
                        .padding(vertical = 4.dp),
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    Text(
                        text = "允许字母和数字",
                        modifier = Modifier.weight(1.0f),
                        fontSize = 11.sp
                    )
                    // A hand-drawn checkbox: primary fill with a check mark when letters are on, a
                    // faint onSurface fill at 12% alpha when off.
                    Box(
                        modifier = Modifier
                            .size(18.dp)
                            .clip(RoundedCornerShape(5.dp))
                            .background(
                                if (allowLetters.value) MaterialTheme.colorScheme.primary else MaterialTheme.colorScheme.onSurface.copy(
                                    alpha = 0.12f
                                )
                            ),
                        contentAlignment = Alignment.Center
                    ) {
                        if (allowLetters.value) {
                            Text(
                                text = "✓",
                                color = MaterialTheme.colorScheme.onPrimary,
                                fontSize = 11.sp,
                                fontWeight = FontWeight.Bold
                            )
                        }
                    }
                }
                // The strength readout is hidden until pin has at least one character.
                if (!pin.isEmpty()) {
                    Spacer(modifier = Modifier.height(2.dp))
                    // Longer PINs rate higher; from 6 characters on, any letter also counts as stronger.
                    val label = when {
                        pin.length >= 10 -> "强"
                        pin.length >= 8 -> "较强"
                        // The branches are checked in order. For example, "abc123" (length 6, has
                        // a letter) gets "较强", "123456" gets "中", and any 5-character PIN gets
                        // "弱".
                        pin.length >= 6 && pin.any { !it.isDigit() } -> "较强"
                        pin.length >= 6 -> "中"
                        else -> "弱"
                    }
                    // The counter follows the label after an ideographic space (U+3000). It stays
                    // error-coloured while the length is below minLength: 3/8 with minLength 4 is
                    // red, 4/8 is not.
                    Text(
                        text = "强度：${label}\u3000${pin.length}/$maxLength",
                        color = if (pin.length < minLength) MaterialTheme.colorScheme.error else MaterialTheme.colorScheme.onSurfaceVariant,
                        fontSize = 10.sp
                    )
                }
            }
            val error = errorMessage.value
            // isNotBlank hides an empty or whitespace-only message along with its spacer.
            if (error.isNotBlank()) {
                Spacer(modifier = Modifier.height(6.dp))
                Text(
                    text = error,
                    color = MaterialTheme.colorScheme.error,
                    fontSize = 10.5.sp
                )
            }
            Spacer(modifier = Modifier.height(16.dp))
            Row(modifier = Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.End) {
                TextButtonPrimary(
                    text = "取消",
                    tint = MaterialTheme.colorScheme.onSurfaceVariant,
                    onClick = onCancel
                )
                Spacer(modifier = Modifier.width(16.dp))
                // The button reads "下一步" on page 0 and "完成" on any later page.
                val buttonText = if ((pageState.value as Number).toInt() == 0) "下一步" else "完成"
                // Keyed on minLength and onConfirm, so a new confirm callback yields a new action,
                // while the page, text and error holders stay the ones the dialog reads.
                val onNext = remember(minLength, onConfirm) {
                    PinDialogAction(minLength, onConfirm, pageState, pinText, errorMessage, confirmText, 1)
                }
                TextButtonPrimary(
                    text = buttonText,
                    tint = MaterialTheme.colorScheme.primary,
                    onClick = onNext
                )
            }
        }
    }
}
