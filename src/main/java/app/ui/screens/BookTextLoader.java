/*
 * Coroutine body that reads a book's text through BookIo.loadText and hands it back as the
 * coroutine's result. create clones the task around the captured Book, and invoke returns
 * invokeSuspend's value directly, so the loaded text reaches the caller.
 */
package app.ui.screens;

import com.dalvanix.wanxiang.core.BookIo;
import com.dalvanix.wanxiang.data.Book;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;

/**
 * 读取本地书籍正文的协程 Lambda。
 * <p>
 * 通过 {@link BookIo#loadText} 读取书籍正文并返回。
 * </p>
 *
 * @see com.dalvanix.wanxiang.core.BookIo#loadText
 */
public final class BookTextLoader extends SuspendLambda implements Function2<Object, Object, Object> {
    public final Book $book;

    public BookTextLoader(final Book $book, final Continuation completion) {
        super(2, completion);
        this.$book = $book;
    }

    @Override
    public final Object invokeSuspend(final Object $result) {
        CoroutineSingletons suspended = CoroutineSingletons.COROUTINE_SUSPENDED;
        ResultKt.throwOnFailure($result);
        // No suspension happens here: the load runs on whatever dispatcher the caller launched
        // this on, and any exception from loadText propagates to the caller.
        return BookIo.INSTANCE.loadText(this.$book);
    }

    @Override
    public final Continuation create(final Object value, final Continuation completion) {
        return new BookTextLoader($book, completion);
    }

    @Override
    public final Object invoke(final Object p1, final Object p2) {
        return ((BookTextLoader) create((CoroutineScope) p1, (Continuation) p2)).invokeSuspend(Unit.INSTANCE);
    }
}
