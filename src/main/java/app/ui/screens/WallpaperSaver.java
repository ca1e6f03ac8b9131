/*
 * Coroutine body that saves the image behind a Uri as the wallpaper through ImageIo, using the
 * given Context, and returns whatever saveWallpaper gives back. invoke builds a fresh instance
 * with create for the caller's continuation and runs it with Unit. The body never suspends, so
 * that value is returned directly.
 */
package app.ui.screens;

import android.content.Context;
import android.net.Uri;

import com.dalvanix.wanxiang.core.ImageIo;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;

public final class WallpaperSaver extends SuspendLambda implements Function2<Object, Object, Object> {
    public final Context context;
    public final Uri uri;

    @Override
    public final Object invokeSuspend(Object obj) {
        CoroutineSingletons suspended = CoroutineSingletons.COROUTINE_SUSPENDED;
        // A failed resume value is rethrown here, so saveWallpaper is not called.
        ResultKt.throwOnFailure(obj);
        return ImageIo.INSTANCE.saveWallpaper(this.context, this.uri);
    }

    public WallpaperSaver(Context context, Uri uri, Continuation continuation) {
        super(2, continuation);
        this.context = context;
        this.uri = uri;
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        Context context = this.context;
        // The scope argument is not kept, and context and uri are shared.
        return new WallpaperSaver(context, this.uri, continuation);
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        Continuation calendarMonthGrid = (Continuation) obj2;
        WallpaperSaver countdownApp = (WallpaperSaver) create((CoroutineScope) obj, calendarMonthGrid);
        Unit unit = Unit.INSTANCE;
        Object invokeSuspend = countdownApp.invokeSuspend(unit);
        return invokeSuspend;
    }
}
