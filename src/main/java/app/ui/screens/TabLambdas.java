/*
 * Holds three shared composable lambdas built once at class load, wrapping
 * SearchIconLambda.INSTANCE, GlassCardContent2.INSTANCE and RatingBarContent.ratingRow in that
 * order; each carries its own integer key.
 */
package app.ui.screens;

import androidx.compose.runtime.internal.ComposableLambda;
import androidx.compose.runtime.internal.ComposableLambdaKt;

public abstract class TabLambdas {
    public static final ComposableLambda tabContent1 = ComposableLambdaKt.composableLambdaInstance(1955859961, false, SearchIconLambda.INSTANCE);
    public static final ComposableLambda tabContent2 = ComposableLambdaKt.composableLambdaInstance(1704314990, false, GlassCardContent2.INSTANCE);
    public static final ComposableLambda tabContent3 = ComposableLambdaKt.composableLambdaInstance(-321738715, false, RatingBarContent.ratingRow);
}
