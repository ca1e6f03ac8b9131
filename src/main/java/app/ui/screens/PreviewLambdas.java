/*
 * Holds one composable lambda, created at class load under a fixed key, that wraps the calendar's
 * no-countdown text.
 */
package app.ui.screens;

import androidx.compose.runtime.internal.ComposableLambda;
import androidx.compose.runtime.internal.ComposableLambdaKt;

public abstract class PreviewLambdas {
    public static final ComposableLambda pageLambda = ComposableLambdaKt.composableLambdaInstance(176297678, false, ComposableSingleton.calendarNoCountdownText);
}
