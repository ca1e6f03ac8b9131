/*
 * Coroutine body that empties one storage bucket and returns the number clearBucket reports, boxed
 * as a Long. Storage is given only the bucket's key. invoke makes a new instance through create
 * for the given continuation and runs the body with Unit, so the boxed count is its return value.
 */
package app.ui.screens;

import android.content.Context;

import com.dalvanix.wanxiang.core.Storage;
import com.dalvanix.wanxiang.core.StorageBucket;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;

public final class ClearBucketTask extends SuspendLambda implements Function2<Object, Object, Object> {
    public final Context context;
    public final StorageBucket bucket;

    @Override
    public final Object invokeSuspend(Object obj) {
        CoroutineSingletons suspended = CoroutineSingletons.COROUTINE_SUSPENDED;
        ResultKt.throwOnFailure(obj);
        // clearBucket returns a long, which is boxed because invokeSuspend returns Object. A null
        // bucket fails here on getKey.
        return new Long(Storage.INSTANCE.clearBucket(this.context, this.bucket.getKey()));
    }

    public ClearBucketTask(Context context, StorageBucket storageBucket, Continuation continuation) {
        super(2, continuation);
        this.context = context;
        this.bucket = storageBucket;
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        Context context = this.context;
        // The new instance shares the same context and bucket, and the scope passed in is unused.
        return new ClearBucketTask(context, this.bucket, continuation);
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        Continuation monthlyCalendarScaffold = (Continuation) obj2;
        ClearBucketTask clearCache = (ClearBucketTask) create((CoroutineScope) obj, monthlyCalendarScaffold);
        Unit unit = Unit.INSTANCE;
        Object invokeSuspend = clearCache.invokeSuspend(unit);
        return invokeSuspend;
    }
}
