/*
 * Coroutine body that gathers storage figures. It reads the disk pair from Storage, runs a scan,
 * and returns a Triple of the scan result followed by the pair's first and second values. invoke
 * builds a fresh instance for the caller's continuation and runs the body with Unit. Nothing
 * suspends, so the Triple is returned directly.
 */
package app.ui.screens;

import android.content.Context;

import com.dalvanix.wanxiang.core.Storage;

import kotlin.Pair;
import kotlin.ResultKt;
import kotlin.Triple;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;

public final class DiskScanTask extends SuspendLambda implements Function2<Object, Object, Object> {
    public final Context context;

    @Override
    public final Object invokeSuspend(Object obj) {
        CoroutineSingletons suspended = CoroutineSingletons.COROUTINE_SUSPENDED;
        // A failed resume value is thrown before either Storage call runs.
        ResultKt.throwOnFailure(obj);
        Storage storage = Storage.INSTANCE;
        Context context = this.context;
        Pair disk = storage.disk(context);
        // disk is read before scan. The result packs the scan result with the first and second of the
        // disk value into one Triple.
        return new Triple(storage.scan(context), disk.getFirst(), disk.getSecond());
    }

    public DiskScanTask(Context context, Continuation continuation) {
        super(2, continuation);
        this.context = context;
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        // The scope argument is dropped, and only the context is carried into the new instance.
        Context context = this.context;
        return new DiskScanTask(context, continuation);
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        Continuation monthlyCalendarScaffold = (Continuation) obj2;
        DiskScanTask modalBottomSheet = (DiskScanTask) create((CoroutineScope) obj, monthlyCalendarScaffold);
        Unit unit = Unit.INSTANCE;
        Object invokeSuspend = modalBottomSheet.invokeSuspend(unit);
        return invokeSuspend;
    }
}
