/*
 * Holds one shared composable lambda wrapping ToolsHeaderComposable.INSTANCE, built once when the
 * class loads and reused thereafter.
 */
package app.ui.screens;

import androidx.compose.runtime.internal.ComposableLambda;
import androidx.compose.runtime.internal.ComposableLambdaKt;

public abstract class DialogLambdas {
    public static final ComposableLambda dialogContent1 = ComposableLambdaKt.composableLambdaInstance(1175294625, false, ToolsHeaderComposable.INSTANCE);
}
