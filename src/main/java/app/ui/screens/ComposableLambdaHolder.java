/*
 * Holds two composable lambdas built once when the class loads. Each wraps a ledger button's
 * content from ComposableSingleton under a fixed key.
 */
package app.ui.screens;

import androidx.compose.runtime.internal.ComposableLambda;
import androidx.compose.runtime.internal.ComposableLambdaKt;

public abstract class ComposableLambdaHolder {
    public static final ComposableLambda firstLambda = ComposableLambdaKt.composableLambdaInstance(-1271679638, false, ComposableSingleton.ledgerConfirmButton);
    public static final ComposableLambda secondLambda = ComposableLambdaKt.composableLambdaInstance(-1816552212, false, ComposableSingleton.ledgerTodayButton);
}
