/*
 * Holds four shared composable lambdas, each wrapping a search label from ComposableSingleton
 * (function, book, tags and ledger), built once when the class loads.
 */
package app.ui.screens;

import androidx.compose.runtime.internal.ComposableLambda;
import androidx.compose.runtime.internal.ComposableLambdaKt;

public abstract class MuyuLambdas {
    /**
     * Each wrapper carries its own distinct integer key as the first argument.
     */
    public static final ComposableLambda muyuSection1 = ComposableLambdaKt.composableLambdaInstance(1638672013, false, ComposableSingleton.searchFunctionLabel);
    public static final ComposableLambda muyuSection2 = ComposableLambdaKt.composableLambdaInstance(1298879158, false, ComposableSingleton.searchBookLabel);
    public static final ComposableLambda muyuSection3 = ComposableLambdaKt.composableLambdaInstance(-36494571, false, ComposableSingleton.searchTagsLabel);
    public static final ComposableLambda muyuSection4 = ComposableLambdaKt.composableLambdaInstance(-1371868300, false, ComposableSingleton.searchLedgerLabel);
}
