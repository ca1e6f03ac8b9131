/*
 * Renders a toggle row or a lock screen, chosen by kind, with the captured arguments. The first,
 * second and callback fields are loosely typed, and their real types depend on kind. Kinds 0 and 1
 * need two Strings and a Boolean callback. Every other kind needs three plain actions.
 */
package app.ui.screens

import androidx.compose.runtime.Composer
import androidx.compose.runtime.Composable
import app.ui.avatar.SectionTitle
import kotlin.jvm.internal.Lambda
import app.ui.avatar.ConfirmDialog

/**
 * 通用确认 Dialog 的 Lambda 封装，由 kind 决定调用路径。
 */
@Suppress("UNCHECKED_CAST")
class DialogLambda(
    private val first: Any?,
    private val second: Any?,
    private val enabled: Boolean,
    private val onConfirm: Function<*>,
    private val changed: Int,
    private val kind: Int,
) : Lambda<Unit>(2),
    Function2<Composer, Int, Unit> {
    override fun invoke(composer: Composer, flags: Int) {
        // Every branch receives these same flags.
        val updatedFlags = changed or 1
        when (kind) {
            // Kinds 0 and 1 render identically; if kind is paired with the wrong argument types,
            // the casts throw ClassCastException.
            0 -> (@Composable { ToggleRow(
                first as String,
                second as String,
                enabled,
                onConfirm as Function1<Boolean, Unit>,
            ) } as (Composer, Int) -> Unit)(composer,
                updatedFlags,
            )
            1 -> (@Composable { ToggleRow(
                first as String,
                second as String,
                enabled,
                onConfirm as Function1<Boolean, Unit>,
            ) } as (Composer, Int) -> Unit)(composer,
                updatedFlags,
            )
            else -> (@Composable { LockScreen(
                first as Function0<Unit>,
                second as Function0<Unit>,
                enabled,
                onConfirm as Function0<Unit>,
            ) } as (Composer, Int) -> Unit)(composer,
                updatedFlags,
            )
        }
    }
}
