/*
 * Holds one shared composable lambda wrapping SceneTipContent.INSTANCE, built once when the class
 * loads and reused by every caller.
 */
package app.ui.screens;

import androidx.compose.runtime.internal.ComposableLambda;
import androidx.compose.runtime.internal.ComposableLambdaKt;

public abstract class ReaderLambdas {
    public static final ComposableLambda readerContent1 = ComposableLambdaKt.composableLambdaInstance(1877013255, false, SceneTipContent.INSTANCE);
}
