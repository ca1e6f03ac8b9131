package app.ui.avatar

import androidx.compose.runtime.Composable

/**
 * Stores the arguments of [Stagger] so it can be invoked later as a `@Composable` lambda.
 */
internal class ContentWrapperLambda(private val idx: Int, private val visible: Boolean, private val content: @Composable () -> Unit,) : @Composable () -> Unit { @Composable override fun invoke() { Stagger(idx, visible, content) } }
