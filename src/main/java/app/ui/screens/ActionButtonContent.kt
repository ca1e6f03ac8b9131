/*
 * Button content whose kind picks between two TextButtons, each with a remembered FormResetAction
 * over the same value and flag states; kind 0 is always enabled, any other kind follows the flag.
 */
package app.ui.screens

import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import app.social.ui.AccountSecurityComposables
import app.ui.actions.FormResetAction

private class ActionButtonContent(private val kind: Int, private val valueState: MutableState<String>, private val state: MutableState<Boolean>) {
  @Composable operator fun invoke() {
    when (kind) {
      // remember keeps one action instance for this call site's lifetime in the composition, so
      // recompositions reuse it instead of building a new click handler each time.
      0 -> TextButton(remember { FormResetAction(5, valueState, state) }, content = ComposableLambdaHolder.survivalLambda)
      else -> TextButton(remember { FormResetAction(14, valueState, state) }, enabled = state.value, content = AccountSecurityComposables.firstLambda)
    }
  }
}
