package app.social.ui

import androidx.compose.runtime.Composer
import androidx.compose.runtime.updateChangedFlags
import androidx.compose.ui.Modifier

// Restart lambda shared by two composables; mode 0 re-invokes otpInput, any other mode contactsScreen.
class ComposableAction : Function2<Composer, Int, Unit> {
    /**
     * Both constructors share these fields with different types, so each cast in invoke must match
     * the constructor that set mode.
     */
    private val mode: Int
    private val actionOrThird: Function<*>
    private val titleOrFirst: Any?
    private val textOrSecond: Any?
    private val contentOrFourth: Function<*>
    private val modifierOrExtra: Any?
    private val enabled: Boolean
    private val iconRes: Int
    private val changedFlags: Int

    /**
     * Mode 0: iconRes is the otpInput step and changedFlags its changed mask.
     */
    constructor(title: String, onClick: Function1<*, *>, content: SuccessCallback, modifier: Modifier, enabled: Boolean, iconRes: Int, secondaryTitle: String, i2: Int) {
        this.titleOrFirst = title
        this.actionOrThird = onClick
        this.contentOrFourth = content
        this.modifierOrExtra = modifier
        this.enabled = enabled
        this.mode = 0
        this.iconRes = iconRes
        this.textOrSecond = secondaryTitle
        this.changedFlags = i2
    }

    /**
     * Mode 1: enabled carries showDialog, modifierOrExtra onThemeClick, iconRes the first changed
     * mask and changedFlags the second.
     */
    constructor(onSignOutClick: () -> Unit, onChangePasswordClick: () -> Unit, onDeleteAccountClick: () -> Unit, primaryAction: Function2<Composer, Int, Unit>, secondaryAction: Boolean, tertiaryAction: () -> Unit, quaternaryAction: Int, i2: Int) {
        this.mode = 1
        this.titleOrFirst = onSignOutClick
        this.textOrSecond = onChangePasswordClick
        this.actionOrThird = onDeleteAccountClick
        this.contentOrFourth = primaryAction
        this.enabled = secondaryAction
        this.modifierOrExtra = tertiaryAction
        this.iconRes = quaternaryAction
        this.changedFlags = i2
    }

    @Suppress("UNCHECKED_CAST")
    override fun invoke(composer: Composer, rawChanged: Int) {
        when (mode) {
            0 -> {
                // OR-ing 0x1 sets the force bit so the restarted call recomposes rather than
                // skips; rawChanged is never read.
                val changed = updateChangedFlags(changedFlags or 0x1)
                val titleText = titleOrFirst as String
                val contentSlot = actionOrThird as Function1<*, *>
                val stepSlot = this.contentOrFourth as SuccessCallback
                val modifierArg = modifierOrExtra as Modifier
                val enabledArg = enabled
                val testTagArg = textOrSecond as String
                AuthKt.otpInput(
                    title = titleText,
                    onChange = contentSlot,
                    onSuccess = stepSlot,
                    modifier = modifierArg,
                    isLoading = enabledArg,
                    step = iconRes,
                    onChangeEmail = testTagArg,
                    composer = composer,
                    changed = changed,
                )
            }
            else -> {
                // The force bit goes on iconRes here, the first mask; changedFlags is passed
                // unchanged as changed1.
                val changed = updateChangedFlags(iconRes or 0x1)
                val onSignOutArg = titleOrFirst as () -> Unit
                val onChangePwdArg = textOrSecond as () -> Unit
                val onDeleteArg = actionOrThird as () -> Unit
                val primaryUi = this.contentOrFourth as Function2<Composer, Int, Unit>
                val showDialogArg = enabled
                val onThemeArg = modifierOrExtra as () -> Unit
                ContactsKt.contactsScreen(onSignOutClick = onSignOutArg, onChangePasswordClick = onChangePwdArg, onDeleteAccountClick = onDeleteArg, primaryUi = primaryUi, showDialog = showDialogArg, onThemeClick = onThemeArg, composer = composer, changed = changed, changed1 = changedFlags)
            }
        }
    }
}
