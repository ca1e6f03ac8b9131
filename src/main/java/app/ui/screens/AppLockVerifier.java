/*
 * Coroutine body that checks a PIN against the app lock using a given Context, and returns
 * whatever verify returns. invoke builds a fresh copy through create, bound to the caller's
 * continuation, and runs it at once with Unit. The body never suspends, so the verify result comes
 * straight back from invoke.
 */
package app.ui.screens;

import android.content.Context;

import com.dalvanix.wanxiang.core.AppLock;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;

public final class AppLockVerifier extends SuspendLambda implements Function2<Object, Object, Object> {
    public final Context context;
    public final String pin;

    @Override
    public final Object invokeSuspend(Object obj) {
        CoroutineSingletons suspended = CoroutineSingletons.COROUTINE_SUSPENDED;
        // A failed result passed in is rethrown here, before verify runs.
        ResultKt.throwOnFailure(obj);
        return AppLock.INSTANCE.verify(this.context, this.pin);
    }

    public AppLockVerifier(Context context, String str, Continuation continuation) {
        super(2, continuation);
        this.context = context;
        this.pin = str;
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        Context context = this.context;
        String pin = this.pin;
        return new AppLockVerifier(context, pin, continuation);
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        Continuation baseScreenColumn = (Continuation) obj2;
        AppLockVerifier reset = (AppLockVerifier) create((CoroutineScope) obj, baseScreenColumn);
        Unit unit = Unit.INSTANCE;
        Object invokeSuspend = reset.invokeSuspend(unit);
        return invokeSuspend;
    }
}
