/*
 * Static holder for three composable lambdas created at class load. Two wrap OPDS content from
 * ComposableSingleton and one wraps OpdsEmptyItem.instance, each with a fixed key and tracking
 * off.
 */
package app.ui.screens;

import androidx.compose.runtime.internal.ComposableLambda;
import androidx.compose.runtime.internal.ComposableLambdaKt;

public abstract class ComposableLambdaHolder2 {
    public static final ComposableLambda lambdaA = ComposableLambdaKt.composableLambdaInstance(-2028976834, false, ComposableSingleton.opdsAddedLibraryHeader);
    public static final ComposableLambda lambdaB = ComposableLambdaKt.composableLambdaInstance(288361926, false, ComposableSingleton.opdsEmptyDirectory);
    public static final ComposableLambda lambdaC = ComposableLambdaKt.composableLambdaInstance(1235528869, false, OpdsEmptyItem.instance);
}
