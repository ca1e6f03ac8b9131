/*
 * Coroutine body that clears the app cache through Storage and returns the long it reports, boxed.
 * invoke creates a new instance for the caller's continuation and runs the body once with Unit.
 * Since nothing suspends, the boxed Long is returned directly.
 */
package app.ui.screens;

import android.content.Context;

import com.dalvanix.wanxiang.core.Storage;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;

public final class ClearCacheTask extends SuspendLambda implements Function2<Object, Object, Object> {
    public final Context context;

    @Override
    public final Object invokeSuspend(Object obj) {
        CoroutineSingletons suspended = CoroutineSingletons.COROUTINE_SUSPENDED;
        // A failed resume value is rethrown before the cache is touched.
        ResultKt.throwOnFailure(obj);
        // The long from clearCache is boxed so it can travel back through the Object-typed return.
        return new Long(Storage.INSTANCE.clearCache(this.context));
    }

    public ClearCacheTask(Context context, Continuation continuation) {
        super(2, continuation);
        this.context = context;
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        Context context = this.context;
        return new ClearCacheTask(context, continuation);
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        ClearCacheTask mainScreenScaffold = (ClearCacheTask) create((CoroutineScope) obj, (Continuation) obj2);
        Unit unit = Unit.INSTANCE;
        Object invokeSuspend = mainScreenScaffold.invokeSuspend(unit);
        return invokeSuspend;
    }
}
