/*
 * Static holder for seven composable lambdas for the music screen, created once when the class
 * loads. They wrap the search icon, the music item lambdas, the subscriptions header, two
 * empty-list messages and the footer. Each has its own fixed key and tracking off, and because
 * every field is static and final, each use shares the same instance.
 */
package app.ui.screens;

import androidx.compose.runtime.internal.ComposableLambda;
import androidx.compose.runtime.internal.ComposableLambdaKt;

public abstract class ComposableLambdas {
    public static final ComposableLambda lambdaA = ComposableLambdaKt.composableLambdaInstance(89952141, false, SearchIconContent.instance);
    public static final ComposableLambda lambdaB = ComposableLambdaKt.composableLambdaInstance(1777218660, false, MusicItemsLambda.musicItemsLambda2);
    public static final ComposableLambda lambdaC = ComposableLambdaKt.composableLambdaInstance(1121581443, false, ComposableSingleton.musicSubscriptionsHeader);
    public static final ComposableLambda lambdaD = ComposableLambdaKt.composableLambdaInstance(1946362435, false, MusicItemsLambda.musicItemsLambda4);
    public static final ComposableLambda lambdaE = ComposableLambdaKt.composableLambdaInstance(1290725218, false, ComposableSingleton.musicNoFavoritesEmpty);
    public static final ComposableLambda lambdaF = ComposableLambdaKt.composableLambdaInstance(1459868993, false, ComposableSingleton.musicNoLocalEmpty);
    public static final ComposableLambda lambdaG = ComposableLambdaKt.composableLambdaInstance(986101210, false, MusicFooterItem.INSTANCE);
}
