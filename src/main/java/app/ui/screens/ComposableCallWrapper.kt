/*
 * Keeps a variant id, label, color and two untyped slots so one of four screen composables can be
 * called later; each constructor decides which slot holds which argument.
 */
package app.ui.screens

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector

// Calls one of several screen composables again with the arguments it holds.
class ComposableCallWrapper private constructor(
    private val variantId: Int,
    private val label: String,
    private val secondArg: Any?,
    private val color: Long,
    private val lastArg: Any?,
) {

    constructor(icon: ImageVector, label: String, color: Long, onClick: () -> Unit) :
        this(1, label, icon, color, onClick)

    /**
     * Puts the action in secondArg and the modifier in lastArg, the reverse of the other
     * constructors; the else branch reads them that way.
     */
    constructor(label: String, color: Long, modifier: Modifier, action: () -> Unit) :
        this(3, label, action, color, modifier)

    /**
     * The caller picks variantId here; 0 expects extra to be a Modifier, 2 a click lambda.
     */
    constructor(label: String, value: String, color: Long, extra: Any?, variantId: Int) :
        this(variantId, label, value, color, extra)

    @Suppress("UNCHECKED_CAST")
    @Composable
    operator fun invoke() {
        when (variantId) {
            0 -> Stat(label, secondArg as String, Color(color.toULong()), lastArg as Modifier)
            1 -> IconBtn(secondArg as ImageVector, label, Color(color.toULong()), lastArg as () -> Unit)
            2 -> RechargeRow(label, secondArg as String, Color(color.toULong()), lastArg as () -> Unit)
            else -> WaterButton(label, Color(color.toULong()), lastArg as Modifier, secondArg as () -> Unit)
        }
    }
}
