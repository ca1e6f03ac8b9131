package app.ui.screens;

import android.content.Context;

import com.dalvanix.wanxiang.core.Storage;
import com.dalvanix.wanxiang.core.StorageBucket;

/**
 * Coroutine body that clears one storage bucket and yields the Long that Storage.clearBucket
 * returns.
 */
public final class ClearBucketTask extends A1.j_2 implements H1.e_2 {
    public final Context context;
    public final StorageBucket bucket;

    @Override
    public final Object invokeSuspend(Object obj) {
        z1.a_2 suspended = z1.a_2.COROUTINE_SUSPENDED;
        n2.l_2.J(obj);
        // Only the bucket's key is passed, so two buckets with equal keys clear the same data.
        return new Long(Storage.INSTANCE.clearBucket(this.context, this.bucket.getKey()));
    }

    public ClearBucketTask(Context context, StorageBucket storageBucket, y1.d_2 continuation) {
        super(2, continuation);
        this.context = context;
        this.bucket = storageBucket;
    }

    @Override
    public final y1.d_2 create(Object obj, y1.d_2 continuation) {
        Context context = this.context;
        return new ClearBucketTask(context, this.bucket, continuation);
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        y1.d_2 monthlyCalendarScaffold = (y1.d_2) obj2;
        ClearBucketTask clearCache = (ClearBucketTask) create((R1.B_2) obj, monthlyCalendarScaffold);
        u1.x_2 unit = u1.x_2.a;
        Object invokeSuspend = clearCache.invokeSuspend(unit);
        return invokeSuspend;
    }
}
