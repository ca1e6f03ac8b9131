package app.ui.screens;

import android.content.Context;

import com.dalvanix.wanxiang.core.Storage;

/**
 * Coroutine body that reads the disk figures and scans storage, returning both together.
 */
public final class DiskScanTask extends A1.j_2 implements H1.e_2 {
    public final Context context;

    @Override
    public final Object invokeSuspend(Object obj) {
        z1.a_2 suspended = z1.a_2.COROUTINE_SUSPENDED;
        n2.l_2.J(obj);
        Storage storage = Storage.INSTANCE;
        Context context = this.context;
        u1.i disk = storage.disk(context);
        // disk is read before scan. The result packs the scan result with fields g and h of the
        // disk value into one u1.n_2.
        return new u1.n_2(storage.scan(context), disk.g, disk.h);
    }

    public DiskScanTask(Context context, y1.d_2 continuation) {
        super(2, continuation);
        this.context = context;
    }

    @Override
    public final y1.d_2 create(Object obj, y1.d_2 continuation) {
        Context context = this.context;
        return new DiskScanTask(context, continuation);
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        y1.d_2 monthlyCalendarScaffold = (y1.d_2) obj2;
        DiskScanTask modalBottomSheet = (DiskScanTask) create((R1.B_2) obj, monthlyCalendarScaffold);
        u1.x_2 unit = u1.x_2.a;
        Object invokeSuspend = modalBottomSheet.invokeSuspend(unit);
        return invokeSuspend;
    }
}
