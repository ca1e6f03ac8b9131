/*
 * Holds the input filter and the button action of the two-page PIN dialog; both share the page,
 * pin, confirm and error states with that dialog. The handler writes filtered text into pin on
 * page 0 or confirm on page 1. The action checks the length on page 0, moves to page 1, and there
 * compares both entries before handing the PIN to onConfirm.
 */
package app.ui.screens

import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.input.KeyboardType
import app.ui.avatar.LinkText
import app.ui.avatar.OmniField

// 应用锁口令对话框（PinSetupContent）的输入与按钮动作。

/** Receives the PIN once both entries match. */
typealias PinConfirmHandler = (String) -> Unit

/** Keeps digits only (or letters and digits when allowed), at most [maxLength], on the current page. */
class PinInputHandler(
    private val maxLength: Int,
    private val allowLetters: MutableState<Boolean>,
    private val page: MutableState<Int>,
    private val pin: MutableState<String>,
    private val confirm: MutableState<String>,
    private val error: MutableState<String>,
) : (String) -> Unit {
    override fun invoke(input: String) {
        // Characters outside the allowed set are dropped before truncating; for example, maxLength
        // 4 without letters turns "12a345" into "1234".
        val clean = input.filter { if (allowLetters.value) it.isLetterOrDigit() else it.isDigit() }.take(maxLength)
        if (page.value == 0) pin.value = clean else confirm.value = clean
        // Any edit clears the previous error text.
        error.value = ""
    }
}

/** 下一步 / 完成: page 0 checks the length and moves on; page 1 checks both entries match, then confirms. */
class PinDialogAction(
    private val minLength: Int,
    private val onConfirm: PinConfirmHandler,
    private val page: MutableState<Int>,
    private val pin: MutableState<String>,
    private val error: MutableState<String>,
    private val confirm: MutableState<String>,
    private val kind: Int,
) : () -> Unit {
    override fun invoke() {
        when {
            page.value == 0 && pin.value.length < minLength -> error.value = "口令至少 $minLength 位"
            // Moving to page 1 empties confirm, so an entry left from an earlier round is never
            // compared.
            page.value == 0 -> { page.value = 1; confirm.value = ""; error.value = "" }
            // A mismatch clears only confirm; pin and page stay, so only the second entry has to
            // be typed again.
            confirm.value != pin.value -> { error.value = "两次输入不一致，再输一次"; confirm.value = "" }
            else -> onConfirm(pin.value)
        }
    }
}

@Composable
fun DigitsOnlyPinField(pin: String, onPinChange: (String) -> Unit, modifier: Modifier, placeholder: String, keyboardType: KeyboardType, autoFocus: Boolean) =
    OmniField(pin, onPinChange, modifier, placeholder, keyboardType = keyboardType, password = true)

@Composable
fun TextButtonPrimary(text: String, tint: Color, onClick: () -> Unit) = LinkText(text, tint, onClick)
