/*
 * Holds one shared composable lambda wrapping ComposableSingleton.telecomEmptyRecordsText, built
 * once when the class loads and reused afterwards.
 */
package app.ui.screens;

import androidx.compose.runtime.internal.ComposableLambda;
import androidx.compose.runtime.internal.ComposableLambdaKt;

public abstract class ShelfLambdas {
    public static final ComposableLambda shelfContent1 = ComposableLambdaKt.composableLambdaInstance(550510526, false, ComposableSingleton.telecomEmptyRecordsText);
}
