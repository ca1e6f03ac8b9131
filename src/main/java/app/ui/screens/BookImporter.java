/*
 * Coroutine body that imports a downloaded book. The raw bytes are stored through BookIo under the
 * file name that OpdsApi derives from the catalog entry. invoke builds a fresh instance with
 * create and runs the body once with Unit, so the wrapped import result is returned straight to
 * the caller.
 */
package app.ui.screens;

import android.content.Context;

import com.dalvanix.wanxiang.core.BookIo;
import com.dalvanix.wanxiang.core.OpdsApi;
import com.dalvanix.wanxiang.core.OpdsEntry;

import kotlin.Result;
import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;

public final class BookImporter extends SuspendLambda implements Function2<Object, Object, Object> {
    public final Context context;
    /**
     * The downloaded content. create hands the same array reference to the new instance, which
     * then passes it to importBytes.
     */
    public final byte[] bytes;
    public final OpdsEntry entry;

    @Override
    public final Object invokeSuspend(Object obj) {
        CoroutineSingletons suspended = CoroutineSingletons.COROUTINE_SUSPENDED;
        // A failure passed in as the resume value is thrown here, before the import runs.
        ResultKt.throwOnFailure(obj);
        BookIo bookIo = BookIo.INSTANCE;
        Context context = this.context;
        byte[] bytes = this.bytes;
        // The stored file name is taken from the OPDS entry, not from the bytes.
        String fileName = OpdsApi.INSTANCE.fileNameOf(this.entry);
        Object imported = bookIo.importBytes_0E7RQCE(context, bytes, fileName);
        // The import result is wrapped in a Result and passed through invoke to the caller.
        return new Result(imported);
    }

    public BookImporter(Context context, byte[] bytes, OpdsEntry opdsEntry, Continuation continuation) {
        super(2, continuation);
        this.context = context;
        this.bytes = bytes;
        this.entry = opdsEntry;
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        Context monthlyCalendarScaffold = this.context;
        byte[] bytes = this.bytes;
        OpdsEntry entry = this.entry;
        return new BookImporter(monthlyCalendarScaffold, bytes, entry, continuation);
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        Continuation bookItem = (Continuation) obj2;
        BookImporter REFRESH = (BookImporter) create((CoroutineScope) obj, bookItem);
        Unit unit = Unit.INSTANCE;
        Object invokeSuspend = REFRESH.invokeSuspend(unit);
        return invokeSuspend;
    }
}
