/*
 * Coroutine body that imports downloaded book bytes into local storage. It derives a file name
 * from the catalog entry via OpdsApi.fileNameOf, hands the context, bytes and that name to
 * BookIo.importBytes_0E7RQCE, and returns the outcome boxed in a kotlin Result. Unlike the
 * Unit-returning tasks beside it, invoke returns whatever invokeSuspend produces, so the caller
 * receives that Result object.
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

/**
 * 将书籍字节数据交由 {@link BookIo} 导入的协程 Lambda。
 * <p>
 * 以 OPDS 目录条目推导出的文件名调用导入，并把导入结果包装后返回。
 * </p>
 *
 * @param context 用于访问应用文件系统的上下文
 * @param bytes 书籍的原始字节内容
 * @param entry 书籍的 OPDS 目录条目，用于推导文件名
 */
public final class BookImporter2 extends SuspendLambda implements Function2<Object, Object, Object> {
    public final byte[] $bytes;
    public final OpdsEntry $entry;
    public final Context $context;

    public BookImporter2(final Context $context, final byte[] $bytes, final OpdsEntry $entry, final Continuation completion) {
        super(2, completion);
        this.$context = $context;
        this.$bytes = $bytes;
        this.$entry = $entry;
    }

    @Override
    public final Continuation create(final Object value, final Continuation completion) {
        return new BookImporter2(this.$context, this.$bytes, this.$entry, completion);
    }

    @Override
    public final Object invoke(final Object p1, final Object p2) {
        return ((BookImporter2) create((CoroutineScope) p1, (Continuation) p2)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(final Object $result) {
        CoroutineSingletons suspended = CoroutineSingletons.COROUTINE_SUSPENDED;
        ResultKt.throwOnFailure($result);
        final BookIo io = BookIo.INSTANCE;
        // The file name comes only from the entry; the bytes play no part in choosing it.
        final String fileNameOf = OpdsApi.INSTANCE.fileNameOf(this.$entry);
        Object result = io.importBytes_0E7RQCE(this.$context, this.$bytes, fileNameOf);
        // The raw value from importBytes_0E7RQCE is boxed unchanged in a Result rather than
        // unpacked here, so the caller decides how to read it.
        return new Result(result);
    }
}
