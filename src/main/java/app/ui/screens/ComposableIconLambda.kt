/*
 * Packs the arguments of one of three composable calls into shared untyped fields, tagged by a
 * variant number, so that one object can render that call later. Each public constructor fixes the
 * variant and the field layout, and invoke casts the fields back before making the call.
 */
package app.ui.screens

import androidx.compose.foundation.layout.RowScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector

// One holder for quickAction, smallAction and overviewCell; the variant picks which one runs.
private class ComposableIconLambda private constructor(
    private val variant: Int,
    private val label: String,
    private val icon: Any,
    private val tint: Long,
    private val extra: Any,
    private val onClick: () -> Unit
) {
    constructor(icon: ImageVector, label: String, tint: Long, modifier: Modifier, onClick: () -> Unit) : this(0, label, icon, tint, modifier, onClick)

    /**
     * This differs from the variant 0 constructor only in parameter order, with label first, so
     * the argument types decide which variant is built.
     */
    constructor(label: String, icon: ImageVector, tint: Long, modifier: Modifier, onClick: () -> Unit) : this(1, label, icon, tint, modifier, onClick)

    /**
     * The RowScope receiver goes into icon and the value string into extra, which is the layout
     * the else branch casts back.
     */
    constructor(receiver: RowScope, label: String, value: String, tint: Long, onClick: () -> Unit) : this(2, label, receiver, tint, value, onClick)

    @Composable
    operator fun invoke() {
        when (variant) {
            0 -> quickAction(
                icon as ImageVector,
                label,
                Color(tint.toULong()),
                extra as Modifier,
                onClick
            )
            1 -> SmallAction(
                label,
                icon as ImageVector,
                Color(tint.toULong()),
                extra as Modifier,
                onClick
            )
            else -> (icon as RowScope).overviewCell(
                label,
                extra as String,
                Color(tint.toULong()),
                onClick
            )
        }
    }
}
