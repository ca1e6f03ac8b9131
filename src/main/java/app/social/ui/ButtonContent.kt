/*
 * Draws one of three text buttons, chosen by the constructor that built the object: a
 * device-offline button, a phone-change button and a report-submit button. Each constructor puts
 * its arguments into the same loosely typed fields and sets kind. invoke then casts those fields
 * back according to kind, so a field's real type depends on which constructor was used. The caller
 * shares the state objects with the button: the button reads them to decide whether it is enabled,
 * and writes busy or target values into them on click.
 */
package app.social.ui

import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Needed because invoke casts star-projected states and Any? fields back to concrete types, which
 * the compiler cannot check.
 */
@Suppress("UNCHECKED_CAST")
class ButtonContent {
    /**
     * Only the constructors set this: 0 for offline, 1 for phone change and 2 for report. invoke
     * treats any value other than 0 or 1 as report.
     */
    private val kind: Int
    private val firstState: MutableState<*>
    private val secondState: MutableState<*>
    /**
     * Declared as Any? because the report constructor stores a callback here, and fourthState
     * holds a plain String for that kind.
     */
    private val thirdState: Any?
    private val fourthState: Any?
    private val payload: Any?
    private val owner: Any?

    constructor(
        owner: CoroutineScope,
        firstState: MutableState<*>,
        secondState: MutableState<*>,
        thirdState: MutableState<*>,
        fourthState: MutableState<*>,
        payload: String
    ) {
        kind = 0
        this.firstState = firstState
        this.payload = payload
        this.secondState = secondState
        this.owner = owner
        this.thirdState = thirdState
        this.fourthState = fourthState
    }

    /**
     * Here firstState holds the selected Dial and secondState the typed number. thirdState,
     * fourthState and owner hold strings that are checked and forwarded.
     */
    constructor(
        payload: (String, String, String, String) -> Unit,
        firstState: MutableState<*>,
        secondState: MutableState<*>,
        thirdState: MutableState<*>,
        fourthState: MutableState<*>,
        owner: MutableState<*>
    ) {
        // Kind 1: owner is a MutableState holding a string (the recovery code), not a scope.
        kind = 1
        this.payload = payload
        this.firstState = firstState
        this.secondState = secondState
        this.thirdState = thirdState
        this.fourthState = fourthState
        this.owner = owner
    }

    /**
     * Here thirdState is a callback, payload and fourthState are plain strings, firstState holds
     * the report text and secondState the busy flag.
     */
    constructor(
        thirdState: () -> Unit,
        owner: CoroutineScope,
        firstState: MutableState<*>,
        secondState: MutableState<*>,
        payload: String,
        fourthState: String
    ) {
        kind = 2
        this.firstState = firstState
        this.secondState = secondState
        this.owner = owner
        this.thirdState = thirdState
        this.payload = payload
        this.fourthState = fourthState
    }

    @Composable
    operator fun invoke() {
        when (kind) {
            // Device offline: the target is cleared, then the device is kicked and the list
            // reloaded as a busy task (secondState devices, thirdState busy, fourthState error).
            0 -> TextButton(onClick = {
                (firstState as MutableState<Any?>).value = null
                requestCodeIfIdle(
                    owner as CoroutineScope,
                    thirdState as MutableState<Boolean>,
                    fourthState as MutableState<String>,
                    { DeviceListLoader(payload as String, secondState as MutableState<List<kotlinx.serialization.json.JsonObject>>).load() },
                )
            }) { Text("下线") }
            1 -> {
            // Keyed on payload, so recomposition reuses one action until payload changes. The
            // number is sent with its calling code.
            val action = remember(payload) {
                {
                    (payload as (String, String, String, String) -> Unit)(
                        fullNumber(secondState.value as String, firstState.value as Dial),
                        (thirdState as MutableState<*>).value as String,
                        (fourthState as MutableState<*>).value as String,
                        (owner as MutableState<*>).value as String,
                    )
                }
            }
            // Enabled only when the number passes validationError, the third value is exactly six
            // characters, the fourth is not blank and the owner string has at least 16 characters.
            // For example, a five-character third value keeps the button disabled.
            val selected = firstState.value as Dial
            TextButton(
            onClick = action,
            enabled = validationError(secondState.value as String, selected) == null
                    && ((thirdState as MutableState<*>).value as String).length == 6
                    && !((fourthState as MutableState<*>).value as String).isBlank()
                    && ((owner as MutableState<*>).value as String).length >= 16,
        ) { Text("更换") }
        }
            // Report: the busy flag is set before the job is launched, so the UI reflects it
            // straight away.
            else -> TextButton(
            onClick = {
                (secondState as MutableState<Any?>).value = true
                (owner as CoroutineScope).launch {
                    // Runs inside the owner scope. It receives firstState as a read-only State, so
                    // it reads the current report text.
                    ReportSubmitJob(thirdState as () -> Unit, payload as String, fourthState as String, firstState as State<String>)
                }
            },
            enabled = !(firstState.value as String).isBlank() && !(secondState.value as Boolean),
        ) { Text("提交") }
        }
    }

}
