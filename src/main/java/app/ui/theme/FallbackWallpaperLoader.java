/*
 * Coroutine body that delegates to ThemeKt.loadAssetBitmap with the captured context and wallpaper
 * id and returns that Bitmap. It has no suspension points, so it finishes in one invokeSuspend
 * call.
 */
package app.ui.theme;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;

import android.content.Context;
import android.graphics.Bitmap;

public final class FallbackWallpaperLoader extends SuspendLambda implements Function2<CoroutineScope, Continuation<? super Bitmap>, Object> {
    public final Context $context;
    public final String $wallpaperId;

    public FallbackWallpaperLoader(Context context, String str, Continuation continuation) {
        super(2, continuation);
        this.$context = context;
        this.$wallpaperId = str;
    }

    @Override
    public final Continuation create(Object obj, Continuation completion) {
        // Each start gets a fresh instance that holds the same captured context and id, bound to
        // the new completion.
        return new FallbackWallpaperLoader(this.$context, this.$wallpaperId, completion);
    }

    @Override
    public final Object invoke(CoroutineScope coroutineScope, Continuation<? super Bitmap> continuation) {
        // Builds a new instance and runs its body at once with Unit as the resume value.
        return ((FallbackWallpaperLoader) create(coroutineScope, continuation)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        // A failed resume value is rethrown here before any loading is attempted.
        ResultKt.throwOnFailure(result);
        return ThemeKt.loadAssetBitmap(this.$context, this.$wallpaperId);
    }
}
