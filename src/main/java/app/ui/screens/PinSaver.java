/*
 * Coroutine body that stores a PIN by calling AppLock.setPin with the captured Context and PIN
 * string. create builds a fresh copy holding the same two values, and invoke runs the body on that
 * copy and returns Unit.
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

/**
 * PIN 码保存协程 Lambda。
 * <p>
 * 在协程上下文中调用 {@link AppLock#setPin} 保存 PIN。
 * </p>
 *
 * @param ctx Android Context
 * @param pin 要保存的 PIN
 * @see AppLock#setPin
 */
public final class PinSaver extends SuspendLambda implements Function2<Object, Object, Object> {
    public final Context $ctx;
    public final String $pin;

    public PinSaver(final Context $ctx, final String $pin, final Continuation completion) {
        super(2, completion);
        this.$ctx = $ctx;
        this.$pin = $pin;
    }

    @Override
    public final Continuation create(final Object value, final Continuation completion) {
        return new PinSaver(this.$ctx, this.$pin, completion);
    }

    @Override
    public final Object invoke(final Object p1, final Object p2) {
        PinSaver saver = (PinSaver) create((CoroutineScope) p1, (Continuation) p2);
        Unit unit = Unit.INSTANCE;
        saver.invokeSuspend(unit);
        return unit;
    }

    @Override
    public final Object invokeSuspend(final Object $result) {
        CoroutineSingletons suspended = CoroutineSingletons.COROUTINE_SUSPENDED;
        ResultKt.throwOnFailure($result);
        // Unlike the focus and reminder tasks beside it, nothing is caught here: an exception from
        // setPin escapes invokeSuspend and propagates out of invoke to the launching coroutine.
        AppLock.INSTANCE.setPin(this.$ctx, this.$pin);
        return Unit.INSTANCE;
    }
}
