package app.ui.avatar

import androidx.compose.runtime.Composable

/**
 * Stores the arguments of [stagger] so it can be invoked later as a `@Composable` lambda.
 */
internal class ContentWrapperLambda(private val idx: Int, private val visible: Boolean, private val content: @Composable () -> Unit,) : @Composable () -> Unit { @Composable override fun invoke() { stagger(idx, visible, content) } }
