/*
 * Acts as a composable body that draws one of three screens chosen by mode: onboarding for mode 0,
 * a setting switch for mode 1 and a skin card for any other mode. Each public constructor packs
 * its arguments into the same seven generic slots and fixes the mode, and invoke casts the slots
 * back before calling the matching function. The primary constructor is private, so the slot types
 * always agree with the branch that reads them.
 */
package app.ui.actions

import androidx.compose.runtime.Composer
import androidx.compose.runtime.RecomposeScopeImplKt
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.vector.ImageVector
import app.ui.screens.PersonalizeKt
import app.ui.screens.SettingsSetter
import app.ui.theme.SurfaceStyle

/**
 * The shared slots change meaning by mode. enabled holds checked or selected, and in mode 2
 * onClick holds the SurfaceStyle.
 */
class ComposableContent private constructor(
    private val mode: Int,
    private val enabled: Boolean,
    private val onClick: Any,
    private val changedFlags: Int,
    private val first: Any?,
    private val second: Any?,
    private val third: Any?,
) : (Composer, Int) -> Unit {
    /**
     * Mode 1: title, sub and icon fill the three trailing slots, and onChange goes in onClick.
     */
    constructor(
        title: String,
        sub: String,
        checked: Boolean,
        icon: ImageVector,
        onChange: (Boolean) -> Unit,
        changedFlags: Int,
    ) : this(1, checked, onChange, changedFlags, title, sub, icon)

    /**
     * Mode 2: label, modifier and setter fill the three trailing slots.
     */
    constructor(
        preset: SurfaceStyle,
        label: String,
        selected: Boolean,
        modifier: Modifier,
        set: SettingsSetter,
        changedFlags: Int,
    ) : this(2, selected, preset, changedFlags, label, modifier, set)

    /**
     * Mode 0: the three extra onboarding callbacks fill first, second and third.
     */
    constructor(
        enabled: Boolean,
        onClick: (Boolean) -> Unit,
        onNotifyPreview: (Boolean, Boolean) -> Unit,
        onMessageDemo: (Boolean, Boolean) -> Unit,
        onFinish: (Boolean) -> Unit,
        changedFlags: Int,
    ) : this(0, enabled, onClick, changedFlags, onNotifyPreview, onMessageDemo, onFinish)

    override operator fun invoke(composer: Composer, changed: Int) {
        // Uses the flags captured at construction with the lowest bit set, and ignores the changed
        // argument passed to invoke.
        val updateChangedFlags = RecomposeScopeImplKt.updateChangedFlags(changedFlags or 1)
        when (mode) {
            0 -> MainScreensKt.showOnboarding(
                enabled = enabled,
                onClick = onClick as (Boolean) -> Unit,
                onNotifyPreview = first as (Boolean, Boolean) -> Unit,
                onMessageDemo = second as (Boolean, Boolean) -> Unit,
                onFinish = third as (Boolean) -> Unit,
                composer = composer,
                changed = updateChangedFlags
            )

            1 -> PersonalizeKt.settingSwitch(
                title = first as String,
                sub = second as String,
                checked = enabled,
                icon = third as ImageVector,
                onChange = onClick as (Boolean) -> Unit,
                composer = composer,
                changed = updateChangedFlags
            )

            else -> PersonalizeKt.skinCard(
                preset = onClick as SurfaceStyle,
                label = first as String,
                selected = enabled,
                modifier = second as Modifier,
                set = third as SettingsSetter,
                composer = composer,
                changed = updateChangedFlags
            )
        }
    }
}
