/*
 * Packs the arguments of otpInput or contactsScreen into one object whose invoke composable
 * replays the call. Each constructor fixes mode and fills every field, so slots of differing types
 * are reused and cast back in invoke according to mode.
 */
package app.social.ui

import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier

// Holds the arguments of one of two composables so the call can be passed around as an object;
// mode 0 calls otpInput, any other mode contactsScreen.
class ComposableAction {
    /**
     * The first constructor sets 0 and the second sets 1; invoke treats any non-zero value as the
     * contactsScreen call.
     */
    private val mode: Int
    private val actionOrThird: Function<*>
    private val titleOrFirst: Any?
    private val textOrSecond: Any?
    private val contentOrFourth: Function<*>
    /**
     * Holds a Modifier in mode 0 and the onOpenDetail lambda in mode 1.
     */
    private val modifierOrExtra: Any?
    private val enabled: Boolean
    /**
     * Mode 1 stores 0 here, and invoke does not read it on that branch.
     */
    private val iconRes: Int

    /**
     * Mode 0: iconRes is the shake count of otpInput.
     */
    constructor(code: MutableState<String>, onComplete: (String) -> Unit, modifier: Modifier, enabled: Boolean, iconRes: Int) {
        this.titleOrFirst = code
        this.actionOrThird = onComplete
        // The non-null slot gets onComplete as well; in mode 0, invoke reads only actionOrThird.
        this.contentOrFourth = onComplete
        this.modifierOrExtra = modifier
        this.enabled = enabled
        this.mode = 0
        this.iconRes = iconRes
        this.textOrSecond = null
    }

    /**
     * Mode 1: enabled carries statusBarPadding and modifierOrExtra onOpenDetail.
     */
    constructor(onBack: () -> Unit, onAddFriend: () -> Unit, onOpenRequests: () -> Unit, onOpenChat: (String, String) -> Unit, statusBarPadding: Boolean, onOpenDetail: () -> Unit) {
        this.mode = 1
        this.titleOrFirst = onBack
        this.textOrSecond = onAddFriend
        this.actionOrThird = onOpenRequests
        this.contentOrFourth = onOpenChat
        this.enabled = statusBarPadding
        this.modifierOrExtra = onOpenDetail
        this.iconRes = 0
    }

    /**
     * The function-type casts are unchecked, but each constructor stores exactly the types its own
     * branch casts back to, so they match while mode and fields are set together.
     */
    @Suppress("UNCHECKED_CAST")
    @Composable
    operator fun invoke() {
        when (mode) {
            0 -> otpInput(
                code = titleOrFirst as MutableState<String>,
                onComplete = actionOrThird as (String) -> Unit,
                modifier = modifierOrExtra as Modifier,
                enabled = enabled,
                shake = iconRes,
            )
            else -> contactsScreen(
                titleOrFirst as () -> Unit,
                textOrSecond as () -> Unit,
                actionOrThird as () -> Unit,
                contentOrFourth as (String, String) -> Unit,
                enabled,
                modifierOrExtra as () -> Unit,
            )
        }
    }
}
