package app.ui.screens;

import android.content.Context;

import com.dalvanix.wanxiang.core.BookIo;
import com.dalvanix.wanxiang.core.OpdsApi;
import com.dalvanix.wanxiang.core.OpdsEntry;

/**
 * Coroutine body that imports downloaded book bytes under a file name derived from an OPDS entry.
 */
public final class BookImporter extends A1.j_2 implements H1.e_2 {
    public final Context context;
    public final byte[] bytes;
    public final OpdsEntry entry;

    @Override
    public final Object invokeSuspend(Object obj) {
        z1.a_2 suspended = z1.a_2.COROUTINE_SUSPENDED;
        n2.l_2.J(obj);
        BookIo bookIo = BookIo.INSTANCE;
        Context context = this.context;
        byte[] bytes = this.bytes;
        // The file name comes from the entry, not from the bytes, so the entry must describe the
        // content that was downloaded.
        String fileName = OpdsApi.INSTANCE.fileNameOf(this.entry);
        Object imported = bookIo.importBytes_0E7RQCE(context, bytes, fileName);
        // The import result is wrapped in u1.k_2 and passed through invoke to the caller.
        return new u1.k_2(imported);
    }

    public BookImporter(Context context, byte[] bytes, OpdsEntry opdsEntry, y1.d_2 continuation) {
        super(2, continuation);
        this.context = context;
        // The array is stored as given and not copied. The caller must not change it before the
        // import runs.
        this.bytes = bytes;
        this.entry = opdsEntry;
    }

    @Override
    public final y1.d_2 create(Object obj, y1.d_2 continuation) {
        Context monthlyCalendarScaffold = this.context;
        byte[] bytes = this.bytes;
        OpdsEntry entry = this.entry;
        return new BookImporter(monthlyCalendarScaffold, bytes, entry, continuation);
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        y1.d_2 bookItem = (y1.d_2) obj2;
        BookImporter REFRESH = (BookImporter) create((R1.B_2) obj, bookItem);
        u1.x_2 unit = u1.x_2.a;
        Object invokeSuspend = REFRESH.invokeSuspend(unit);
        return invokeSuspend;
    }
}
